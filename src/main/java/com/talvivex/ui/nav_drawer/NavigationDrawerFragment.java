/*
 * Builds the navigation drawer menu and turns its taps into a feed selection for the host
 * activity. onCreateView attaches AdapterCat over arrayList to a RecyclerView and calls
 * getCategory. getCategory first runs cekBahasa, which shows one of three menu blocks by the value
 * of Variable.getBahasa, and then queues a Volley GET whose response appends categories to
 * arrayList. Each menu item stores a posts URL through Variable.setURL and then calls showList,
 * which closes the drawer and calls MainActivity.getList. The host must call setup() before
 * openDrawer, closeDrawer, showList or onConfigurationChanged, because the drawer layout, drawer
 * view and toggle are assigned there.
 */
package com.talvivex.ui.nav_drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvivex.AppController;
import com.talvivex.R;
import com.talvivex.adapter.AdapterCat;
import com.talvivex.adapter.ExpandableListAdapter;
import com.talvivex.model.CatModel;
import com.talvivex.ui.MainActivity;
import com.talvivex.util.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Application context, set in onCreate and again in onCreateView. Every Variable call, the
     * database removals and the click listeners read it, so it is usable only after onCreate.
     */
    Context context;

    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    /**
     * Category rows handed to AdapterCat in onCreateView. The response listener in getCategory
     * appends to this list and then calls notifyDataSetChanged on that adapter, and clearList
     * empties it.
     */
    private ArrayList<CatModel> arrayList = new ArrayList<>();
    private int page = 1;
    private RecyclerView listView;
    private AdapterCat adapter;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    /**
     * Both are assigned only in setup(). closeDrawer and the delayed open in openDrawer use them
     * without a null check, while isDrawerOpen tolerates a null layout.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * The three menu blocks. cekBahasa makes at most one of them visible, and for value 1 it shows
     * none of them.
     */
    private View lEnglish;
    private View lIndo;
    private View lArab;

    /**
     * Kept so that cekBahasa, which runs from getCategory and may be called again by the host, can
     * find the menu views after onCreateView has returned.
     */
    private View rootView;

    /**
     * Expanded state of each collapsible child group, one flag per group across the three blocks.
     * All start false, so the first tap on an arrow shows its group and the next tap hides it. The
     * flags live on the fragment, so running a setup method again keeps each group's state.
     */
    private boolean isIindoShow = false;
    private boolean isIinterShow = false;
    private boolean isIartikelShow = false;

    private boolean isEinterShow = false;
    private boolean isEartikelShow = false;

    private boolean isAinterShow = false;
    private boolean isAartikelShow = false;

    public NavigationDrawerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself; passing true would make it a child of container before that happens.
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);

        context = getActivity().getApplicationContext();

        // The RecyclerView and adapter must exist before getCategory runs below, because cekBahasa
        // sets listView's visibility and the response listener notifies adapter.
        listView = (RecyclerView) view.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(layoutManager);
        adapter = new AdapterCat(getActivity(), arrayList);
        listView.setAdapter(adapter);

        lEnglish = view.findViewById(R.id.lEnglish);
        lIndo = view.findViewById(R.id.lIndo);
        lArab = view.findViewById(R.id.lArab);

        // Stored for cekBahasa, which passes it to the setup methods so they can look up their
        // menu items.
        rootView = view;

        // Runs last so that every view above is in place. It both chooses the visible menu block
        // and starts the category request.
        getCategory();

        return view;
    }

    /**
     * Removes the two named databases through the application context. Context.deleteDatabase
     * returns false instead of failing when a database does not exist, and that result is ignored
     * here.
     */
    private void deleteDatabase() {
        context.deleteDatabase("pin_agenda");
        context.deleteDatabase("bookmark_feed");
    }

    /**
     * Closes the drawer, then casts the host to MainActivity and calls getList. The host must
     * therefore be a MainActivity, and setup() must already have run for closeDrawer to work.
     */
    private void showList(){
        closeDrawer();
        ((MainActivity)getActivity()).getList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application context is stored so the field does not hold the activity instance.
        // getActivity() is called here, so the fragment must be attached at this point.
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    /**
     * Replaces the toggle that setup() created. onConfigurationChanged and the posted syncState
     * use whichever instance is stored when they run, while the drawer keeps the listener
     * registered in setup().
     */
    public void setActionBarDrawerToggle(ActionBarDrawerToggle mActionBarDrawerToggle) {
        this.mActionBarDrawerToggle = mActionBarDrawerToggle;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Looks up this fragment's container by id in the activity layout. When that container
        // sits inside a ScrimInsetsFrameLayout, the parent is used instead, because DrawerLayout
        // opens and closes the view that is its drawer child, not a view nested inside it.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        if((mFragmentContainerView.getParent()instanceof ScrimInsetsFrameLayout))
            mFragmentContainerView=(View)mFragmentContainerView.getParent();
        mDrawerLayout = drawerLayout;
        // Colours the status bar area that DrawerLayout draws behind, using colorPrimaryDark.
        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        // Links the toolbar's navigation button to the drawer; the two string resources describe
        // the open and closed states for accessibility. Its overrides refresh the options menu
        // each time the drawer finishes opening or closing.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // This callback can arrive after the fragment has been detached, when
                // getActivity() would return null, so it returns early in that case.
                if (!isAdded()) return;
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) return;
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // syncState sets the toolbar indicator to the drawer's current open or closed
                // position.
                mActionBarDrawerToggle.syncState();
            }
        });

        // setDrawerListener keeps a single listener, so calling setup() again replaces the
        // previous toggle as the drawer's listener.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }

    public void openDrawer(){
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The drawer opens 200 ms later, using the layout
        // and drawer view that are stored at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.openDrawer(mFragmentContainerView);
            }
        }, 200);

    }

    public void closeDrawer(){
        // Needs setup() first, because mDrawerLayout is null until then.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public boolean isDrawerOpen() {
        // Returns false rather than throwing when setup() has not run yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void clearList(){
        // The adapter shares this list but is not notified here, so the RecyclerView keeps its old
        // rows until the next notifyDataSetChanged. Clearing also lets the next response add the
        // fixed first entry again. A category request still in flight is cancelled, so its answer
        // does not fill the list before the next one adds the same categories again.
        AppController.getInstance().cancelPendingRequests("GET CAT");
        arrayList.clear();
    }

    public void getCategory(){

        // Runs first so that the visible menu block matches the same Variable.getBahasa value that
        // picks the request host below.
        cekBahasa();

        String url = "";
        // Each of the values 0, 1 and 2 selects a different host. per_page=50 asks the categories
        // endpoint for up to 50 entries in one page, and only that one page is requested.
        switch (Variable.getBahasa(context)){
            case 0 : url = "https://site.example/wp-json/wp/v2/categories?per_page=50";
                break;
            case 1 : url = "https://ar.site.example/wp-json/wp/v2/categories?per_page=50";
                break;
            case 2 : url = "https://en.site.example/wp-json/wp/v2/categories?per_page=50";
                break;
        }

        // A GET with no JSON body. Volley delivers both listeners on the main thread, so they can
        // touch arrayList and adapter directly.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray response) {
                        // display response
                        Log.w("response GET", response.toString());

                        // The fixed first entry, with id "0", a fixed name and no parent, is added
                        // only while the list is empty. A response after clearList gets it again,
                        // but two responses in a row do not duplicate it.
                        if(arrayList.size() == 0){
                            CatModel catModel = new CatModel();
                            catModel.setId("0");
                            catModel.setName("الأخبار الرئيسية");
                            arrayList.add(catModel);
                        }


                        // Categories are appended only when the response holds more than 10 items.
                        // For example, 50 items give 51 rows with the fixed entry first. With 10
                        // or fewer items, nothing from the response is added and
                        // notifyDataSetChanged is not called.
                        if(response.length()>10){

                            for(int i = 0; i < response.length(); i++){

                                try {
                                    // getJSONObject throws JSONException when an element is not an
                                    // object. The catch prints the stack trace and the loop moves
                                    // on, so a bad element drops only its own row.
                                    JSONObject object = response.getJSONObject(i);
                                    CatModel catModel = new CatModel();
                                    // optString returns an empty string for a missing key instead
                                    // of throwing, and turns a numeric id into its decimal text,
                                    // so 12 becomes "12".
                                    catModel.setId(object.optString("id"));
                                    catModel.setName(object.optString("name"));
                                    catModel.setParent(object.optString("parent"));
                                    arrayList.add(catModel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // One notify covers the whole batch after the loop.
                            adapter.notifyDataSetChanged();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // log the error
                        Log.w("response GET", error.toString());
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so no headers are added beyond Volley's own.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        // DefaultRetryPolicy grows the timeout by the backoff multiplier on each retry. With 10000
        // ms, 2 retries and the default multiplier of 1, the attempts wait 10 s, 20 s and then 40
        // s before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(request, "GET CAT");
    }


    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        for(int i = 0; i<arrayList.size();i++){
            new CatModel();
        }
    }

    public void cekBahasa(){

        // Only 0, 1 and 2 change the screen. Any other value leaves the blocks as they are and
        // attaches no listeners.
        switch (Variable.getBahasa(context)){
            case 0 :
                setupIndo(rootView);
                break;
            case 1 :
                setupArab(rootView);
                break;
            case 2 :
                setupEnglish(rootView);
                break;
        }
    }

    public void setupIndo(View rootView){

        // Only the lIndo block stays visible, and the fetched category list is hidden.
        lEnglish.setVisibility(View.GONE);
        lArab.setVisibility(View.GONE);
        lIndo.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // These lookups use the parameter, which cekBahasa fills from the rootView field. Each
        // call attaches new listeners to the same views, and setOnClickListener replaces the
        // earlier ones.
        View iHome = rootView.findViewById(R.id.iHome);
        View iPalestine = rootView.findViewById(R.id.iPalestine);
        View iIndo = rootView.findViewById(R.id.iIndo);
        final View iChildIndo = rootView.findViewById(R.id.iChildIndo);
        View iNasional = rootView.findViewById(R.id.iNasional);
        View iDaerah = rootView.findViewById(R.id.iDaerah);
        View iInternasional = rootView.findViewById(R.id.iInternasional);
        final View iChildInter = rootView.findViewById(R.id.iChildInter);
        View iTimurTengah = rootView.findViewById(R.id.iTimurTengah);
        View iAfrika = rootView.findViewById(R.id.iAfrika);
        View iAmerika = rootView.findViewById(R.id.iAmerika);
        View iAsia = rootView.findViewById(R.id.iAsia);
        View iAustralia = rootView.findViewById(R.id.iAustralia);
        View iEropa = rootView.findViewById(R.id.iEropa);
        View iEkonomi = rootView.findViewById(R.id.iEkonomi);
        View iPendidikan = rootView.findViewById(R.id.iPendidikan);
        View iWawancara = rootView.findViewById(R.id.iWawancara);
        View iArtikel = rootView.findViewById(R.id.iArtikel);
        final View iChildArtikel = rootView.findViewById(R.id.iChildArtikel);
        View iFeature = rootView.findViewById(R.id.iFeature);
        View iOpini = rootView.findViewById(R.id.iOpini);
        View iTausiyah = rootView.findViewById(R.id.iTausiyah);
        View iMuslimah = rootView.findViewById(R.id.iMuslimah);
        View iTokoh = rootView.findViewById(R.id.iTokoh);
        View iTadabbur = rootView.findViewById(R.id.iTadabbur);
        View iDoa = rootView.findViewById(R.id.iDoa);
        View iArrowIndo = rootView.findViewById(R.id.iArrowIndo);
        View iArrowInter = rootView.findViewById(R.id.iArrowInter);
        View iArrowArtikel = rootView.findViewById(R.id.iArrowArtikel);
        View iRamadan = rootView.findViewById(R.id.iRamadan);
        View iAsean = rootView.findViewById(R.id.iAsean);

        // Each arrow flips its flag and shows or hides its child group. The flag, not the view's
        // current visibility, decides which way it goes.
        iArrowIndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isIindoShow){
                    isIindoShow = false;
                    iChildIndo.setVisibility(View.GONE);
                }else {
                    isIindoShow = true;
                    iChildIndo.setVisibility(View.VISIBLE);
                }
            }
        });

        iArrowInter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isIinterShow){
                    isIinterShow = false;
                    iChildInter.setVisibility(View.GONE);
                }else {
                    isIinterShow = true;
                    iChildInter.setVisibility(View.VISIBLE);
                }
            }
        });

        iArrowArtikel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isIartikelShow){
                    isIartikelShow = false;
                    iChildArtikel.setVisibility(View.GONE);
                }else {
                    isIartikelShow = true;
                    iChildArtikel.setVisibility(View.VISIBLE);
                }
            }
        });

        iHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores a fixed posts URL on the host that getCategory uses for value 0, asking
                // for 20 posts per page with embedded resources. Like every item here, it stores
                // the URL before calling showList, so the URL is already set when
                // MainActivity.getList is called.
                Variable.setURL(context, "https://site.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                showList();
            }
        });

        iPalestine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category items pass a category id as text to Variable.URL_CATEGORY and
                // differ only in that id. Changing an id changes which category the item opens.
                Variable.setURL(context, Variable.URL_CATEGORY("220"));
                showList();
            }
        });

        iIndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("221"));
                showList();
            }
        });

        iNasional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("228"));
                showList();
            }
        });

        iDaerah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("229"));
                showList();
            }
        });

        iInternasional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("222"));
                showList();
            }
        });

        iTimurTengah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("230"));
                showList();
            }
        });

        iAfrika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("588"));
                showList();
            }
        });

        iAmerika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("233"));
                showList();
            }
        });

        iAsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("519"));
                showList();
            }
        });

        iAustralia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("234"));
                showList();
            }
        });

        iEropa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("232"));
                showList();
            }
        });

        iEkonomi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("622"));
                showList();
            }
        });

        iPendidikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("225"));
                showList();
            }
        });

        iWawancara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("226"));
                showList();
            }
        });

        iArtikel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("227"));
                showList();
            }
        });

        iFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("236"));
                showList();
            }
        });

        iOpini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("237"));
                showList();
            }
        });

        iTausiyah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("235"));
                showList();
            }
        });

        iMuslimah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("765"));
                showList();
            }
        });

        iTokoh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("581"));
                showList();
            }
        });

        iTadabbur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("790"));
                showList();
            }
        });

        iDoa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("2613"));
                showList();
            }
        });

        iRamadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("7772"));
                showList();
            }
        });

        iAsean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY("34356"));
                showList();
            }
        });
    }

    public void setupEnglish(View rootView){

        // Shows only lEnglish and hides the fetched list. Its items build URLs with
        // Variable.URL_CATEGORY3, so an id that also appears in setupIndo is handed to
        // URL_CATEGORY3 here rather than URL_CATEGORY.
        lEnglish.setVisibility(View.VISIBLE);
        lArab.setVisibility(View.GONE);
        lIndo.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        View eHome = rootView.findViewById(R.id.eHome);
        View eIndo = rootView.findViewById(R.id.eIndo);
        View ePalestine = rootView.findViewById(R.id.ePalestine);
        View eTimurTengah = rootView.findViewById(R.id.eTimurTengah);
        View eInternasional = rootView.findViewById(R.id.eInternasional);
        View eAfrika = rootView.findViewById(R.id.eAfrika);
        View eAmerika = rootView.findViewById(R.id.eAmerika);
        View eAsia = rootView.findViewById(R.id.eAsia);
        View eAustralia = rootView.findViewById(R.id.eAustralia);
        View eEropa = rootView.findViewById(R.id.eEropa);
        View eArtikel = rootView.findViewById(R.id.eArtikel);
        View eOpini = rootView.findViewById(R.id.eOpini);
        View eReligious = rootView.findViewById(R.id.eReligious);
        View eMiracle = rootView.findViewById(R.id.eMiracle);
        View eExlusive = rootView.findViewById(R.id.eExlusive);

        // This block has two collapsible groups, driven by isEinterShow and isEartikelShow.
        final View eChildInter = rootView.findViewById(R.id.eChildInter);
        final View eChildArtikel= rootView.findViewById(R.id.eChildArtikel);

        View eArrowInter= rootView.findViewById(R.id.eArrowInter);
        View eArrowArtikel= rootView.findViewById(R.id.eArrowArtikel);

        View eRamadan= rootView.findViewById(R.id.eRamadan);
        View eAsean= rootView.findViewById(R.id.eAsean);

        // Uses the same flip rule as the arrows in setupIndo, with its own flags, so each block's
        // groups are tracked separately.
        eArrowInter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEinterShow){
                    isEinterShow = false;
                    eChildInter.setVisibility(View.GONE);
                }else {
                    isEinterShow = true;
                    eChildInter.setVisibility(View.VISIBLE);
                }
            }
        });

        eArrowArtikel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEartikelShow){
                    isEartikelShow = false;
                    eChildArtikel.setVisibility(View.GONE);
                }else {
                    isEartikelShow = true;
                    eChildArtikel.setVisibility(View.VISIBLE);
                }
            }
        });

        eHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the posts URL on the host that getCategory uses for value 2, again 20 per
                // page with embedded resources.
                Variable.setURL(context, "https://en.site.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                showList();
            }
        });

        eIndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each item below stores Variable.URL_CATEGORY3 for its id and then calls
                // showList.
                Variable.setURL(context, Variable.URL_CATEGORY3("221"));
                showList();
            }
        });

        ePalestine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("220"));
                showList();
            }
        });

        eTimurTengah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("230"));
                showList();
            }
        });

        eInternasional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("222"));
                showList();
            }
        });

        eAfrika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("1048"));
                showList();
            }
        });

        eAmerika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("233"));
                showList();
            }
        });

        eAsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("498"));
                showList();
            }
        });

        eAustralia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("234"));
                showList();
            }
        });

        eEropa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("232"));
                showList();
            }
        });

        eArtikel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("775"));
                showList();
            }
        });

        eOpini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("237"));
                showList();
            }
        });

        eReligious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("2296"));
                showList();
            }
        });

        eMiracle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("873"));
                showList();
            }
        });

        eExlusive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("1225"));
                showList();
            }
        });

        eRamadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("24051"));
                showList();
            }
        });

        eAsean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY3("24902"));
                showList();
            }
        });


    }

    private void setupArab(View rootView){
        // Hides all three static blocks and shows the RecyclerView of fetched categories instead,
        // so lArab stays hidden. The a-prefixed views are still looked up in rootView and wired.
        lEnglish.setVisibility(View.GONE);
        lArab.setVisibility(View.GONE);
        lIndo.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        View aHome = rootView.findViewById(R.id.aHome);
        View aIndo = rootView.findViewById(R.id.aIndo);
        View aPalestine = rootView.findViewById(R.id.aPalestine);
        View aTimurTengah = rootView.findViewById(R.id.aTimurTengah);
        View aInternasional = rootView.findViewById(R.id.aInternasional);
        View aAsia = rootView.findViewById(R.id.aAsia);
        View aAustralia = rootView.findViewById(R.id.aAustralia);
        View aAmerika = rootView.findViewById(R.id.aAmerika);
        View aEropo = rootView.findViewById(R.id.aEropo);
        View aIqro = rootView.findViewById(R.id.aIqro);
        View aEkonomi = rootView.findViewById(R.id.aEkonomi);
        View aArtikel = rootView.findViewById(R.id.aArtikel);
        View aAlquran = rootView.findViewById(R.id.aAlquran);
        View aTausiyah = rootView.findViewById(R.id.aTausiyah);
        View aOpini = rootView.findViewById(R.id.aOpini);

        // Groups toggled through isAinterShow and isAartikelShow, using the same flip rule as the
        // other blocks.
        final View aChildInter = rootView.findViewById(R.id.aChildInter);
        final View aChildArtikel = rootView.findViewById(R.id.aChildArtikel);

        View aArrowArtikel = rootView.findViewById(R.id.aArrowArtikel);
        View aArrowInter = rootView.findViewById(R.id.aArrowInter);

        View aAsean = rootView.findViewById(R.id.aAsean);

        aArrowInter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAinterShow){
                    isAinterShow = false;
                    aChildInter.setVisibility(View.GONE);
                }else {
                    isAinterShow = true;
                    aChildInter.setVisibility(View.VISIBLE);
                }
            }
        });

        aArrowArtikel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAartikelShow){
                    isAartikelShow = false;
                    aChildArtikel.setVisibility(View.GONE);
                }else {
                    isAartikelShow = true;
                    aChildArtikel.setVisibility(View.VISIBLE);
                }
            }
        });

        aHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the posts URL on the host that getCategory uses for value 1, with the
                // same paging and embedding as the other home items.
                Variable.setURL(context, "https://ar.site.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                showList();
            }
        });

        aIndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items here use Variable.URL_CATEGORY2, and each passes its own id. Some ids
                // differ from those of the same-named items in the other blocks, for example aIndo
                // and iIndo.
                Variable.setURL(context, Variable.URL_CATEGORY2("1980"));
                showList();
            }
        });

        aPalestine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("499"));
                showList();
            }
        });

        aTimurTengah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("230"));
                showList();
            }
        });

        aInternasional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("4078"));
                showList();
            }
        });

        aAsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("519"));
                showList();
            }
        });

        aAustralia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("2089"));
                showList();
            }
        });

        aAmerika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("233"));
                showList();
            }
        });

        aEropo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("232"));
                showList();
            }
        });

        aIqro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("20139"));
                showList();
            }
        });

        aEkonomi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("55"));
                showList();
            }
        });

        aArtikel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("63"));
                showList();
            }
        });

        aAlquran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("66"));
                showList();
            }
        });

        aTausiyah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("64"));
                showList();
            }
        });

        aOpini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Variable.setURL(context, Variable.URL_CATEGORY2("65"));
                showList();
            }
        });

        aAsean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the rest, stores the URL built from its id and then calls showList.
                Variable.setURL(context, Variable.URL_CATEGORY2("1"));
                showList();
            }
        });


    }

}
