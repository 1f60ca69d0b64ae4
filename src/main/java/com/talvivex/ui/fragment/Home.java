/*
 * Loads up to 20 posts from a WordPress REST endpoint, turns each into a NewsModel and shows them
 * through AdapterFeed in a pull-to-refresh ListView. onCreateView builds the adapter over the
 * arrayList field and starts the first load, and later swipes start further loads. The Volley
 * callbacks run on the main thread: they refill arrayList in place, hide the progress view and
 * stop the refresh spinner. isLoading stops a swipe from queuing another request while one started
 * by a swipe is still pending.
 */
package com.talvivex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment{

    private ListView listView;
    private Context context;

    private boolean isLoading = false;

    private View proses;
    private SwipeRefreshLayout refresh;
    private ArrayList<NewsModel> arrayList = new ArrayList<>();
    private AdapterFeed adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);

        listView = (ListView) view.findViewById(R.id.listView);
        // The adapter wraps arrayList itself, so getList can clear and refill that same list and
        // only needs notifyDataSetChanged to show the result.
        adapter = new AdapterFeed(getActivity(),arrayList);
        listView.setAdapter(adapter);

        proses = view.findViewById(R.id.proses);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isLoading is set after getList returns, which is still before any response
                // arrives, because getList only queues the request; both callbacks clear the flag.
                if(!isLoading){
                    getList();
                    isLoading = true;
                }
            }
        });

        getList();

        return view;
    }

    private void getList(){
        proses.setVisibility(View.VISIBLE);

        // _embed=true makes the API inline the author and featured-media objects under _embedded,
        // and the parsing below reads them from there without further requests.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "https://news.example/wp-json/wp/v2/posts?_embed=true&per_page=20", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.w("response GET",response.toString());

                proses.setVisibility(View.GONE);
                isLoading = false;
                refresh.setRefreshing(false);

                // Each successful response replaces the whole list, so a refresh never duplicates
                // posts.
                arrayList.clear();

                for(int i = 0 ;i<response.length();i++){
                    try {
                        JSONObject object = response.getJSONObject(i);

                        NewsModel model = new NewsModel();
                        model.setTitle(object.getJSONObject("title").optString("rendered"));
                        model.setLink(object.optString("link"));
                        model.setContent(object.getJSONObject("content").optString("rendered"));
                        model.setExcerpt(object.getJSONObject("excerpt").optString("rendered"));

                        // The first item is shown as the headline
                        if(i==0) {
                            // The type follows the index in the response, so if post 0 is dropped
                            // by the catch below, no stored item gets type 0.
                            model.setType(0);
                        }else{
                            model.setType(1);
                        }

                        model.setTime(object.optString("date"));

                        JSONObject _embedded = object.getJSONObject("_embedded");
                        model.setAuthor(_embedded.getJSONArray("author").getJSONObject(0).optString("name"));

                        // optInt yields 0 when featured_media is absent, so such posts get no
                        // image set here.
                        if(object.optInt("featured_media")>0) {
                            // With featured_media set, a missing wp:featuredmedia array,
                            // media_details or sizes object throws, and the whole post is dropped.
                            JSONObject media_object = _embedded.getJSONArray("wp:featuredmedia").getJSONObject(0);
                            // Looks up the medium size, which a small image may lack; optJSONObject
                            // then gives null, so the post is kept. The stored URL is source_url,
                            // not the medium one.
                            media_object.getJSONObject("media_details").getJSONObject("sizes").optJSONObject("medium");
                            model.setImage(media_object.optString("source_url"));
                        }

                        arrayList.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure arrayList is left untouched, so the posts from the last successful
                // load stay on screen.
                Log.w("response GET",error.toString());

                refresh.setRefreshing(false);
                proses.setVisibility(View.GONE);
                isLoading = false;
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                return params;
            }
        };

        // Starts with a 10 s timeout and allows 2 retries at backoff multiplier 1, so the timeout
        // doubles on each retry: 10 s, 20 s, 40 s. That gives up to three attempts and about 70 s
        // before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request,"GET NEWS");
    }
}
