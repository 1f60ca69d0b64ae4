/*
 * Robolectric tests of what can be used outside MainActivity: the Home and NewsPalestine fragments
 * hosted in a bare FragmentActivity, AdapterCategory driven directly, and AppController's shared
 * request queue. setUp only calls WordPressStub.start, so the one test that needs MainActivity
 * starts it itself.
 */
package com.talvivex;

import static com.talvivex.WordPressStub.await;
import static com.talvivex.WordPressStub.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.android.volley.toolbox.StringRequest;
import com.talvivex.adapter.AdapterCategory;
import com.talvivex.model.CatModel;
import com.talvivex.ui.MainActivity;
import com.talvivex.ui.fragment.Home;
import com.talvivex.ui.fragment.NewsPalestine;
import com.talvivex.util.Variable;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the app offers callers: two fragments, AdapterCategory and AppController. */
@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {

    @Before
    public void setUp() throws Exception {
        WordPressStub.start();
    }

    /**
     * Builds a plain FragmentActivity, adds the fragment to its content view and returns the
     * fragment's listView. commitNow runs the transaction at once, so getView is already set on
     * the next line; a plain commit would leave it null there.
     */
    private static ListView host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.listView);
    }

    /**
     * Home lists 20 rows with view type 0 for the first. A row click sends the post link in the
     * extra named link. A pull must show proses at once, then hide it when the reload ends, and
     * the count must still be 20, not grown.
     */
    @Test
    public void homeListsTheLatestPostsAndRefreshes() throws Exception {
        Home home = new Home();
        ListView list = host(home);
        await(() -> !title(list, 0).isEmpty());
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals("Warga Gaza menerima bantuan pangan baru", title(list, 0));
        list.getAdapter().getView(0, null, list).performClick();
        Intent article = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals("https://news.example/2001/", article.getStringExtra("link"));

        SwipeRefreshLayout refresh = home.getView().findViewById(R.id.refresh);
        View progress = home.getView().findViewById(R.id.proses);
        WordPressStub.pull(refresh);
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void newsPalestineListsCategoryTwelveOfTheStoredSite() throws Exception {
        // NewsPalestine reads its site from the stored URL, so the URL is set before the fragment
        // is hosted.
        Variable.setURL(RuntimeEnvironment.getApplication(), "https://feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
        ListView list = host(new NewsPalestine());
        await(() -> !title(list, 0).isEmpty());
        // 5 rows are expected, and the first and fifth titles pin both ends of the list.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Warga Gaza menerima bantuan pangan baru", title(list, 0));
        assertEquals("Anak-anak Gaza belajar di tenda", title(list, 4));
    }

    /**
     * AdapterCategory is built directly over two CatModel rows. Row 1 stores the language's
     * category URL and the category title. Row 0 stores the site's plain posts URL with no
     * category and brings back 20 rows. Over an empty list the adapter still reports one row,
     * rendered GONE.
     */
    @Test
    public void adapterCategoryRowsStoreTheLanguagesUrlAndReloadTheFeed() throws Exception {
        MainActivity activity = WordPressStub.startMain();
        ListView list = activity.findViewById(R.id.listView);
        ArrayList<CatModel> categories = new ArrayList<>();
        // Each pair is an id followed by a name; the ids are strings, as CatModel stores them.
        for (String[] c : new String[][]{{"0", "Home"}, {"220", "Palestina"}}) {
            CatModel category = new CatModel();
            category.setId(c[0]);
            category.setName(c[1]);
            categories.add(category);
        }
        AdapterCategory adapter = new AdapterCategory(activity, categories);

        adapter.getView(1, null, list).performClick();
        assertEquals(Variable.URL_CATEGORY("220"), Variable.getURL(activity));
        assertEquals("Palestina", Variable.getCategory(activity));
        await(() -> list.getAdapter().getCount() == 7);

        adapter.getView(0, null, list).performClick();
        assertEquals("https://newsportal.example/wp-json/wp/v2/posts?_embed=true&per_page=20", Variable.getURL(activity));
        await(() -> list.getAdapter().getCount() == 20);

        AdapterCategory empty = new AdapterCategory(activity, new ArrayList<>());
        assertEquals(1, empty.getCount());
        assertEquals(View.GONE, empty.getView(0, null, list).getVisibility());
    }

    @Test
    public void appControllerSharesOneQueueTagsRequestsCancelsByTagAndKeepsCookies() {
        // Cancelling before any queue exists must leave mRequestQueue null, so cancelling does not
        // create the queue.
        AppController app = AppController.getInstance();
        app.cancelPendingRequests(AppController.TAG);
        assertNull(ReflectionHelpers.getField(app, "mRequestQueue"));

        // The first getRequestQueue call creates the queue, and the second must return the same
        // object.
        assertSame(app.getRequestQueue(), app.getRequestQueue());
        StringRequest untagged = new StringRequest("https://feedhost.example/", null, null);
        StringRequest empty = new StringRequest("https://feedhost.example/", null, null);
        StringRequest tagged = new StringRequest("https://feedhost.example/", null, null);
        // A request added with no tag, or with an empty tag, must get AppController.TAG; an
        // explicit tag is kept as it is.
        app.addToRequestQueue(untagged);
        app.addToRequestQueue(empty, "");
        app.addToRequestQueue(tagged, "GET NEWS");
        assertEquals(AppController.TAG, untagged.getTag());
        assertEquals(AppController.TAG, empty.getTag());
        assertEquals("GET NEWS", tagged.getTag());

        // Cancelling by GET NEWS must cancel only the request with that tag. The default
        // CookieHandler must be a CookieManager.
        app.cancelPendingRequests("GET NEWS");
        assertTrue(tagged.isCanceled());
        assertFalse(untagged.isCanceled() || empty.isCanceled());
        assertTrue(CookieHandler.getDefault() instanceof CookieManager);
    }
}
