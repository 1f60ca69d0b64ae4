/*
 * Robolectric tests of MainActivity as a whole, each starting in language 0 from the activity that
 * WordPressStub.startMain returns. They check the URL and language stored through Variable, which
 * language markers and drawer groups are visible, the adapter's view types for each language, and
 * how the list grows as pages are added. One check reads the private field isEndOfList through
 * ReflectionHelpers, so renaming that field breaks the test without a compile error.
 */
package com.talvivex;

import static com.talvivex.WordPressStub.await;
import static com.talvivex.WordPressStub.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.talvivex.ui.MainActivity;
import com.talvivex.util.Variable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity: start, language switch, pull to refresh, paging, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        activity = WordPressStub.startMain();
        list = activity.findViewById(R.id.listView);
    }

    /**
     * The first two rows of language 0 have view types 0 and 1, while the same rows under Arabic
     * get 2 and 3, so view types differ by language as well as by layout.
     */
    @Test
    public void startListsLanguageZerosFeedUnderTheIndonesianMenu() {
        assertEquals("https://feedhost.example/wp-json/wp/v2/posts?_embed=true&per_page=20", Variable.getURL(activity));
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertEquals("Warga Gaza menerima bantuan pangan baru", title(list, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lIndo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gInd).getVisibility());
    }

    @Test
    public void arabicButtonLoadsTheArabicSiteAndItsCategories() throws Exception {
        // Switching to language 1 stores 1 through Variable and waits for both the 7-row feed and
        // the 15 categories. gInd becomes INVISIBLE rather than GONE, lIndo becomes GONE, and the
        // category RecyclerView is shown.
        activity.findViewById(R.id.iArab).performClick();
        RecyclerView categories = activity.findViewById(R.id.fragment_drawer).findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 7 && categories.getAdapter().getItemCount() == 15);
        assertEquals(1, Variable.getBahasa(activity));
        assertEquals(2, list.getAdapter().getItemViewType(0));
        assertEquals(3, list.getAdapter().getItemViewType(1));
        assertEquals("وصول مساعدات غذائية إلى غزة", title(list, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gArab).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gInd).getVisibility());
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lIndo).getVisibility());
    }

    /**
     * The Arabic choice is kept in SharedPreferences, so a fresh MainActivity starts in Arabic.
     * The await accepts 15 or more categories on purpose, so that a second load adding each
     * category again would still be caught by the exact check below.
     */
    @Test
    public void restartKeepsTheStoredLanguageAndListsEachCategoryOnce() throws Exception {
        activity.findViewById(R.id.iArab).performClick();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView arabic = restarted.findViewById(R.id.listView);
        RecyclerView categories = restarted.findViewById(R.id.fragment_drawer).findViewById(R.id.listView);
        await(() -> arabic.getAdapter().getCount() == 7 && categories.getAdapter().getItemCount() >= 15);
        // Deadline one second ahead; the await below runs until the wall clock passes it, giving
        // late responses time to arrive.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        // Exactly 15 after the wait means the categories were listed once, not appended twice.
        assertEquals(15, categories.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.gArab).getVisibility());
    }

    @Test
    public void englishButtonLoadsTheEnglishSite() throws Exception {
        activity.findViewById(R.id.iEng).performClick();
        await(() -> list.getAdapter().getCount() == 5);
        assertEquals("Food aid reaches northern Gaza", title(list, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gEng).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lEnglish).getVisibility());
    }

    /**
     * setSelection(19) reaches the last of 20 rows, which adds page two and brings the count to
     * 25. A pull then reloads page one and replaces the list, so the count falls back to 20 and
     * does not grow to 45.
     */
    @Test
    public void pullToRefreshReloadsPageOne() throws Exception {
        list.setSelection(19);
        await(() -> list.getAdapter().getCount() == 25);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        WordPressStub.pull(refresh);
        await(() -> !refresh.isRefreshing());
        assertEquals(20, list.getAdapter().getCount());
    }

    /**
     * Page two holds 5 rows, positions 20 to 24. Selecting row 24 asks for page three, which is
     * empty and sets isEndOfList; the count must then stay at 25.
     */
    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilOneIsEmpty() throws Exception {
        list.setSelection(19);
        await(() -> list.getAdapter().getCount() == 25);
        assertEquals("Hujan lebat diperkirakan sepekan ke depan", title(list, 24));
        list.setSelection(24);
        await(() -> ReflectionHelpers.<Boolean>getField(activity, "isEndOfList"));
        assertEquals(25, list.getAdapter().getCount());
    }

    /**
     * iAfrika's section has no posts, so the first child must be hidden instead of showing a row
     * from the previous feed.
     */
    @Test
    public void aSectionWithNoPostsLeavesNoStaleRow() throws Exception {
        activity.findViewById(R.id.iAfrika).performClick();
        await(() -> list.getChildAt(0).getVisibility() == View.GONE);
    }

    /**
     * The stored URL is pointed at a path whose request fails. The list must keep its 20 rows, and
     * progress must be GONE.
     */
    @Test
    public void aFailingRequestKeepsTheListAndClearsTheLoadingState() throws Exception {
        Variable.setURL(activity, "https://feedhost.example/wp-json/wp/v2/missing?_embed=true");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        WordPressStub.pull(refresh);
        await(() -> !refresh.isRefreshing());
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // isLoading was cleared too: a pull that it blocked would never stop refreshing.
        WordPressStub.pull(refresh);
        await(() -> !refresh.isRefreshing());
    }

    @Test
    public void backClosesAnOpenDrawerElseFinishes() throws Exception {
        // The drawer is opened without animation, so it is fully open at once. The first back must
        // close it and leave the activity running; only the second back, with the drawer already
        // closed, finishes the activity.
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        drawer.openDrawer(Gravity.START, false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Robolectric draws no frames, so the drawer's slide is stepped as a frame would.
        await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
