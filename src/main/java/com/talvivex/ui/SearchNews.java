/*
 * Searches posts on the host picked by the stored language, using text typed in the toolbar, and
 * lists the parsed results. The keyboard search action and the search icon both require at least 3
 * characters of trimmed text before getList runs. getList encodes the query, builds the URL,
 * fetches one JSON array and replaces the shared list with its items. There is no paging or
 * refresh, and the toolbar's up button closes the screen.
 */
package com.talvivex.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvivex.AppController;
import com.talvivex.R;
import com.talvivex.adapter.AdapterFeed;
import com.talvivex.model.NewsModel;
import com.talvivex.util.Variable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNews extends AppCompatActivity {

    private ImageView iSearch;
    private EditText tSearch;
    private ListView listView;
    private Toolbar mToolbar;
    // LISTVIEW
    private AdapterFeed adapter;
    /**
     * Shared with the adapter and refilled in place by each successful search.
     */
    private ArrayList<NewsModel> arrayList = new ArrayList<>();
    public ProgressDialog mProgressDialog;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);
        context = getApplicationContext();

        initComponent();
        // setUpToolbar configures the action bar that initComponent sets from the toolbar, so it
        // must run after it.
        setUpToolbar();

    }

    private void initComponent(){

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        iSearch = (ImageView) mToolbar.findViewById(R.id.iSearch);
        tSearch = (EditText) mToolbar.findViewById(R.id.tSearch);

        listView = (ListView)findViewById(R.id.listView);
        adapter = new AdapterFeed(this, arrayList);
        listView.setAdapter(adapter);

        setSupportActionBar(mToolbar);

        tSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false and keep their default handling. This path leaves the keyboard open, while
                // the icon hides it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The check uses trimmed text: "  ab " has length 2 and is refused. getList
                    // itself reads and sends the untrimmed text.
                    if (tSearch.getText().toString().trim().length()<3){
                        Toast.makeText(getApplicationContext(),"Min 3 Character",Toast.LENGTH_SHORT).show();
                    }else {
                        getList();
                    }
                    return true;
                }
                return false;
            }
        });

        iSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same 3-character rule; the keyboard is hidden before the search starts.
                if (tSearch.getText().toString().trim().length()<3){
                    Toast.makeText(getApplicationContext(),"Min 3 Character",Toast.LENGTH_SHORT).show();
                }else {
                    hideSoftKeyboard();
                    getList();
                }
            }
        });

    }

    private void setUpToolbar() {
        // Clears the title and shows the up arrow, which onOptionsItemSelected turns into
        // finish().
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen; super still runs for every item.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one search and replaces the results; only the first page of 20 is requested, with no
     * paging.
     */
    public void getList(){

        showProgressDialog();

        String url = "";

        String query = tSearch.getText().toString();
        try {
            // Encodes the query for a URL, for example "a b&c" becomes "a+b%26c"; if encoding
            // throws, the raw text is kept.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Same three hosts as the main feed, with the encoded text added as the search parameter.
        switch (Variable.getBahasa(context)){
            case 0:
                url = "https://feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20&search="+query;
                break;
            case 1:
                url = "https://ar.feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20&search="+query;
                break;
            case 2:
                url = "https://en.feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20&search="+query;
                break;
        }

        Log.w("URL",url);

        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET,
                url, null,
                new com.android.volley.Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.w("response GET", response.toString());

                        hideProgressDialog();

                        // Earlier results are dropped on every successful reply, and the
                        // adapter is told at once, so an empty reply leaves no stale rows.
                        arrayList.clear();
                        adapter.notifyDataSetChanged();

                        if (response.length() > 0) {

                            for (int i = 0; i < response.length(); i++) {

                                try {
                                    JSONObject object = response.getJSONObject(i);
                                    NewsModel model = new NewsModel();

                                    JSONObject objTitle = object.getJSONObject("title");
                                    model.setTitle(objTitle.optString("rendered"));

                                    model.setLink(object.optString("link"));

                                    JSONObject objContent = object.getJSONObject("content");
                                    model.setContent(objContent.optString("rendered"));

                                    JSONObject objExcerpt = object.getJSONObject("excerpt");
                                    model.setExcerpt(objExcerpt.optString("rendered"));

                                    // Results never use the first-row types; language 1 gets 3,
                                    // the others 1.
                                    if (Variable.getBahasa(context)==1) {
                                        model.setType(3);
                                    }else {
                                        model.setType(1);
                                    }
                                    model.setTime(object.optString("date"));

                                    JSONObject objEmb = object.getJSONObject("_embedded");

                                    JSONArray arrAuthor = objEmb.getJSONArray("author");
                                    JSONObject objAuthor = arrAuthor.getJSONObject(0);
                                    model.setAuthor(objAuthor.optString("name"));

                                    // Image URLs come from media_details.sizes here: the thumbnail
                                    // size fills image and thumbnail, the full size fills imgFull.
                                    // If any of these objects is missing, the whole item is
                                    // skipped through the catch below.
                                    if (object.optInt("featured_media") > 0) {
                                        JSONArray arrFeatured = objEmb.getJSONArray("wp:featuredmedia");
                                        JSONObject objFeatured = arrFeatured.getJSONObject(0);
                                        JSONObject objPicture = objFeatured.getJSONObject("media_details");
                                        JSONObject objSizes = objPicture.getJSONObject("sizes");
                                        JSONObject objThumbnail = objSizes.getJSONObject("thumbnail");
                                        JSONObject objFull = objSizes.getJSONObject("full");

                                        String pathThumbnail = objThumbnail.optString("source_url");
                                        String pathFull = objFull.optString("source_url");

                                        model.setImage(pathThumbnail);
                                        model.setThumbnail(pathThumbnail);
                                        model.setImgFull(pathFull);
                                    }

                                    // Category is the first term of the first group; a missing or
                                    // empty array throws and skips the item.
                                    JSONArray arrCat = objEmb.getJSONArray("wp:term");
                                    JSONArray arrCat2 = arrCat.getJSONArray(0);
                                    JSONObject objCat = arrCat2.getJSONObject(0);
                                    model.setCategory(objCat.optString("name"));

                                    arrayList.add(model);

                                } catch (JSONException e) {
                                    // A bad item is only logged; the remaining results still load.
                                    e.printStackTrace();
                                }
                            }

                            adapter.notifyDataSetChanged();
                            // Only a non-empty reply scrolls to the top; an empty one leaves the
                            // list cleared above.
                            listView.smoothScrollToPosition(0);

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On failure the previous results stay on screen; only the dialog is dismissed.
                Log.w("response GET", error.toString());

                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // 10 second timeout, 2 retries and default backoff give up to three attempts; the tag
        // matches the feed requests.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, "GET NEWS");

    }

    /**
     * Made once, not cancellable, and reused for every search.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismisses only a showing dialog, so an early or repeated call does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideSoftKeyboard() {
        // Hides the keyboard tied to the search field's window; flags 0 sets no extra hide
        // conditions.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(tSearch.getWindowToken(), 0);
    }

}
