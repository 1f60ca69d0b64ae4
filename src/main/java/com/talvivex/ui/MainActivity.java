/*
 * Shows a feed of posts that is fetched as JSON arrays from one of three hosts, picked by a stored
 * language value, and lets the user page through it. onCreate sets up the toolbar buttons, the
 * list, pull-to-refresh and the drawer, then cekBahasa loads page 1 for the stored language. A
 * language button stores its choice and URL and reloads. getList replaces the list with page 1.
 * Scrolling to the bottom calls getListReload, which appends the next page. These paths share
 * page, preLast, isEndOfList and isLoading. Each reply item becomes a NewsModel whose type selects
 * its row layout.
 */
package com.talvivex.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.talvivex.ui.nav_drawer.NavigationDrawerFragment;
import com.talvivex.util.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    private NavigationDrawerFragment mNavigationDrawerFragment;

    // LISTVIEW
    private ListView listView;
    private AdapterFeed adapter;
    /**
     * Backing list shared with the adapter: getList clears and refills it and getListReload
     * appends to it, both in place, before notifying the adapter.
     */
    private ArrayList<NewsModel> arrayList = new ArrayList<>();
    /**
     * Checked only by the pull-to-refresh listener, which sets it just after starting getList.
     * Either listener of either loader clears it, so a second pull during a load is ignored.
     */
    private boolean isLoading = false;
    private String url = "";
    /**
     * Next page number for getListReload. getList sets it to 2 once page 1 arrives, each non-empty
     * reload adds one, and an empty reload sets it back to 1.
     */
    int page = 1;
    /**
     * Set when a reload returns an empty array; onScroll then stops paging until getList clears
     * it.
     */
    private boolean isEndOfList = false;
    /**
     * Item count at which paging last fired. It keeps one list end from starting several reloads,
     * and getList, or a failed reload, sets it back to 0.
     */
    private int preLast = 0;
    public ProgressDialog mProgressDialog;
    private Context context;
    private View proses;
    private SwipeRefreshLayout refresh;
    /**
     * True while a pull-to-refresh load runs, so getList skips the progress dialog and the swipe
     * spinner shows instead; both getList listeners clear it.
     */
    private boolean isFromRefresh = false;
    private ImageView iBahasa,iEng,iArab;
    private View iSearch;
    /**
     * Markers for the chosen language, one made visible at a time: gInd for 0, gArab for 1 and
     * gEng for 2.
     */
    private View gEng,gArab,gInd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();

        // cekBahasa uses the views found in initComponent and the drawer fragment set in
        // setUpNavigation, so it has to run after both.
        initComponent();

        setUpNavigation();

        cekBahasa();

    }

    private void cekBahasa(){
        // Language values 0, 1 and 2 each store their host's posts URL, load page 1, have the
        // drawer clear and refetch its categories, and show the matching marker. Any other value
        // matches no case, so nothing loads and no marker changes.
        switch (Variable.getBahasa(getApplicationContext())){
            case 0:
                Variable.setURL(context, "https://feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                getList();
                mNavigationDrawerFragment.clearList();
                mNavigationDrawerFragment.getCategory();
                gInd.setVisibility(View.VISIBLE);
                gArab.setVisibility(View.INVISIBLE);
                gEng.setVisibility(View.INVISIBLE);
                break;
            case 1:
                Variable.setURL(context, "https://ar.feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                getList();
                mNavigationDrawerFragment.clearList();
                mNavigationDrawerFragment.getCategory();
                gInd.setVisibility(View.INVISIBLE);
                gArab.setVisibility(View.VISIBLE);
                gEng.setVisibility(View.INVISIBLE);
                break;
            case 2:
                Variable.setURL(context, "https://en.feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                getList();
                mNavigationDrawerFragment.clearList();
                mNavigationDrawerFragment.getCategory();
                gInd.setVisibility(View.INVISIBLE);
                gArab.setVisibility(View.INVISIBLE);
                gEng.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initComponent() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        iBahasa = (ImageView) mToolbar.findViewById(R.id.iBahasa);
        iEng = (ImageView) mToolbar.findViewById(R.id.iEng);
        iArab = (ImageView) mToolbar.findViewById(R.id.iArab);
        gInd = mToolbar.findViewById(R.id.gInd);
        gArab = mToolbar.findViewById(R.id.gArab);
        gEng = mToolbar.findViewById(R.id.gEng);

        iSearch = mToolbar.findViewById(R.id.iSearch);
        iSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,SearchNews.class));
            }
        });

        // Unlike cekBahasa, each language button also stores the new language and resets the
        // category to "HOME" before reloading, so cekBahasa picks the same host on the next
        // launch.
        iBahasa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setBahasa(context,0);
                Variable.setURL(context, "https://feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                Variable.setCategory(context,"HOME");
                getList();
                mNavigationDrawerFragment.clearList();
                mNavigationDrawerFragment.getCategory();
                gInd.setVisibility(View.VISIBLE);
                gArab.setVisibility(View.INVISIBLE);
                gEng.setVisibility(View.INVISIBLE);
            }
        });

        // Same steps as the button above, with language 1 and its host.
        iArab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setBahasa(context,1);
                Variable.setURL(context, "https://ar.feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                Variable.setCategory(context,"HOME");
                getList();
                mNavigationDrawerFragment.clearList();
                mNavigationDrawerFragment.getCategory();
                gInd.setVisibility(View.INVISIBLE);
                gArab.setVisibility(View.VISIBLE);
                gEng.setVisibility(View.INVISIBLE);
            }
        });

        // Same steps again, with language 2 and its host.
        iEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setBahasa(context,2);
                Variable.setURL(context, "https://en.feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                Variable.setCategory(context,"HOME");
                getList();
                mNavigationDrawerFragment.clearList();
                mNavigationDrawerFragment.getCategory();
                gInd.setVisibility(View.INVISIBLE);
                gArab.setVisibility(View.INVISIBLE);
                gEng.setVisibility(View.VISIBLE);
            }
        });



        listView = (ListView)findViewById(R.id.listView);
        // The adapter reads arrayList directly; setAdapter later swaps in a new adapter over the
        // same list.
        adapter = new AdapterFeed(this, arrayList);
        listView.setAdapter(adapter);

        proses  = mToolbar.findViewById(R.id.progress);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 through getList, which replaces the list
                // rather than adding to it.
                if (!isLoading) {
                    page = 1;
                    isFromRefresh = true;
                    getList();
                    isLoading = true;
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem is one past the last visible row. With firstVisibleItem 15,
                // visibleItemCount 5 and totalItemCount 20 it is 20, so the bottom is on screen.
                // An empty list gives 0 == 0, but preLast is then 0 too, so nothing fires.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) { //to avoid multiple calls for last item
                        if (isEndOfList) return;
                        Log.d("Last", "Last");
                        // With 20 rows preLast becomes 20, and later scroll events at that same
                        // end do nothing until the list grows, say to 40, or the load fails.
                        preLast = lastItem;
                        // Paging only starts once more than 10 items are loaded, so a first page
                        // of 10 or fewer never pages on. preLast is still set above, so that end
                        // is not checked again.
                        if (arrayList.size()>10) {
                            getListReload();
                        }
                    }
                }
            }

        });

    }

    private void setUpNavigation() {
        // The fragment comes from the layout through the platform fragment manager and gets the
        // drawer layout and toolbar; getList and cekBahasa rely on this field being set.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);

        // Ensures the drawer starts closed.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first and finishes the activity only when the drawer is
        // closed; returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("back key pressed", "Back key pressed");
            if (mNavigationDrawerFragment.isDrawerOpen()) {
                mNavigationDrawerFragment.closeDrawer();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads page 1 of the stored URL and replaces the whole list with it. Resetting isEndOfList,
     * page and preLast first lets scrolling page again from 2.
     */
    public void getList(){
        isEndOfList = false;
        page = 1;preLast = 0;
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        }
        // A pull-to-refresh shows its own spinner, so the dialog is skipped then.
        if (!isFromRefresh)showProgressDialog();

        Log.w("getList", Variable.getURL(context)+"&page="+String.valueOf(page));

        // The request always asks for page 1. The stored URL already holds a query string, so the
        // page is joined with &.
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET,
                Variable.getURL(context)+"&page="+String.valueOf(1), null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.w("response GET", response.toString());

                        proses.setVisibility(View.GONE);
                        isFromRefresh = false;
                        hideProgressDialog();
                        isLoading = false;
                        refresh.setRefreshing(false);

                        // The whole list is replaced here, so items from earlier pages are
                        // dropped, and the adapter is told at once, so an empty reply leaves no
                        // stale rows.
                        arrayList.clear();
                        adapter.notifyDataSetChanged();
                        // Page 1 is now loaded, so the next reload asks for page 2.
                        page = 2;

                        // An empty reply leaves the list empty and skips setAdapter and the
                        // scroll.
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

                                    // the first item gets its own layout type
                                    if (Variable.getBahasa(context) == 1) {
                                        // Language 1 uses types 2 and 3, the others 0 and 1; in
                                        // language 2, for example, row 0 is type 0 and every later
                                        // row type 1.
                                        if (i == 0) {
                                            model.setType(2);
                                        } else {
                                            model.setType(3);
                                        }
                                    } else {
                                        if (i == 0) {
                                            model.setType(0);
                                        } else {
                                            model.setType(1);
                                        }
                                    }

                                    model.setTime(object.optString("date"));

                                    // getJSONObject and getJSONArray throw JSONException when a
                                    // key or index is missing, and the catch below turns that into
                                    // skipping this one item; optString and optInt fall back to
                                    // defaults instead.
                                    JSONObject objEmb = object.getJSONObject("_embedded");

                                    JSONArray arrAuthor = objEmb.getJSONArray("author");
                                    JSONObject objAuthor = arrAuthor.getJSONObject(0);
                                    model.setAuthor(objAuthor.optString("name"));

                                    // optInt gives 0 when featured_media is missing, so such posts
                                    // get no image fields.
                                    if (object.optInt("featured_media") > 0) {
                                        JSONArray arrFeatured = objEmb.getJSONArray("wp:featuredmedia");
                                        JSONObject objFeatured = arrFeatured.getJSONObject(0);

                                        // Both paths read the same source_url, so image, thumbnail
                                        // and full image all get one URL.
                                        String pathThumbnail = objFeatured.optString("source_url");
                                        String pathFull = objFeatured.optString("source_url");

                                        model.setImage(pathFull);
                                        model.setThumbnail(pathThumbnail);
                                        model.setImgFull(pathFull);
                                    }

                                    // Category is the name of the first term in the first term
                                    // group; a missing or empty array throws and skips the item.
                                    JSONArray arrCat = objEmb.getJSONArray("wp:term");
                                    JSONArray arrCat2 = arrCat.getJSONArray(0);
                                    JSONObject objCat = arrCat2.getJSONObject(0);
                                    model.setCategory(objCat.optString("name"));

                                    arrayList.add(model);

                                } catch (JSONException e) {
                                    // Only the failing item is dropped; the loop goes on with the
                                    // rest.
                                    e.printStackTrace();
                                }
                            }

                            // Rebinds the list to a fresh adapter over the refilled list, then
                            // scrolls back to the top.
                            MainActivity.this.setAdapter();
                            listView.smoothScrollToPosition(0);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the current list stays as it was; only the indicators and flags are
                // reset.
                Log.w("response GET", error.toString());

                refresh.setRefreshing(false);
                isFromRefresh = false;
                proses.setVisibility(View.GONE);
                hideProgressDialog();
                isLoading = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both overrides return empty maps, so the request adds no headers or params of
                // its own.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams()  {
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // 10 second timeout, 2 retries and Volley's default backoff multiplier, so one call can
        // make up to three attempts.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared app queue under the same tag the reload uses.
        AppController.getInstance().addToRequestQueue(jsObjRequest, "GET NEWS");

    }

    /**
     * Fetches page number page of the stored URL and appends its items; onScroll calls it once per
     * list end.
     */
    public void getListReload(){

        // A reload always shows the blocking dialog.
        showProgressDialog();

        Log.w("getListreload", Variable.getURL(context)+"?page="+String.valueOf(page));

        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET,
                Variable.getURL(context)+"&page="+String.valueOf(page), null,
                new com.android.volley.Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.w("response GET", response.toString());

                        proses.setVisibility(View.GONE);
                        hideProgressDialog();isLoading = false;
                        refresh.setRefreshing(false);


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

                                    // Appended items never take the first-row types 0 or 2;
                                    // language 1 gets 3, the others 1.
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

                                    if (object.optInt("featured_media") > 0) {
                                        JSONArray arrFeatured = objEmb.getJSONArray("wp:featuredmedia");
                                        JSONObject objFeatured = arrFeatured.getJSONObject(0);

                                        String pathThumbnail = objFeatured.optString("source_url");
                                        String pathFull = objFeatured.optString("source_url");

                                        model.setImage(pathFull);
                                        model.setThumbnail(pathThumbnail);
                                        model.setImgFull(pathFull);
                                    }

                                    JSONArray arrCat = objEmb.getJSONArray("wp:term");
                                    JSONArray arrCat2 = arrCat.getJSONArray(0);
                                    JSONObject objCat = arrCat2.getJSONObject(0);
                                    model.setCategory(objCat.optString("name"));

                                    arrayList.add(model);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The adapter is notified in place; no new adapter is set and no
                            // scroll is made, so the position holds.
                            adapter.notifyDataSetChanged();

                            // After page 2 loads, page becomes 3; the longer list gives onScroll a
                            // new end to fire at.
                            page=page+1;
                        } else {
                            // An empty page marks the end, so onScroll stops calling this until
                            // getList resets isEndOfList.
                            page = 1;
                            isEndOfList = true;
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Log.w("response GET", error.toString());

                refresh.setRefreshing(false);
                proses.setVisibility(View.GONE);
                hideProgressDialog();
                isLoading = false;
                // Clearing preLast lets the next scroll event at the same end retry. page is
                // unchanged, so the same page is asked for again.
                preLast = 0;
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest, "GET NEWS");

    }

    /**
     * One dialog is made on first use and reused. The user cannot cancel it, so only
     * hideProgressDialog removes it.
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
        // Dismisses only a showing dialog, so a repeated call or one before any show does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Replaces the adapter field, so later notifyDataSetChanged calls in getListReload reach this
     * new adapter.
     */
    private void setAdapter(){
        adapter = new AdapterFeed(this, arrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
