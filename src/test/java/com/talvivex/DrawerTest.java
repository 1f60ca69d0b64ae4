/*
 * Robolectric tests of the drawer. Clicking a fixed menu entry or a category row must store the
 * matching feed URL through Variable and reload MainActivity's list. Each test starts MainActivity
 * through WordPressStub. The counts 7, 20, 5, 2 and 1 are the row totals expected for each feed,
 * so each await watches the adapter count to know that the new feed has replaced the old one.
 */
package com.talvivex;

import static com.talvivex.WordPressStub.await;
import static com.talvivex.WordPressStub.title;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvivex.ui.MainActivity;
import com.talvivex.util.Variable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's menus pick the feed MainActivity lists. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        activity = WordPressStub.startMain();
        list = activity.findViewById(R.id.listView);
    }

    /**
     * The URL is stored as soon as the entry is clicked, before any response arrives, so it is
     * asserted before the await. All 7 Palestina rows must carry that category label. The arrow
     * toggles its group: the first click shows iChildInter, the second sets it back to GONE.
     */
    @Test
    public void indonesianEntriesLoadTheirCategoryAndArrowsToggleGroups() throws Exception {
        activity.findViewById(R.id.iPalestine).performClick();
        assertEquals(Variable.URL_CATEGORY("220"), Variable.getURL(activity));
        await(() -> list.getAdapter().getCount() == 7);
        for (int i = 0; i < 7; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Palestina", ((TextView) row.findViewById(R.id.tCategory)).getText().toString());
        }

        View children = activity.findViewById(R.id.iChildInter);
        activity.findViewById(R.id.iArrowInter).performClick();
        assertEquals(View.VISIBLE, children.getVisibility());
        activity.findViewById(R.id.iArrowInter).performClick();
        assertEquals(View.GONE, children.getVisibility());

        // iHome returns the list to the 20-row home feed and stores the plain posts URL with no
        // category.
        activity.findViewById(R.id.iHome).performClick();
        await(() -> list.getAdapter().getCount() == 20);
        assertEquals("https://site.example/wp-json/wp/v2/posts?_embed=true&per_page=20", Variable.getURL(activity));
    }

    /**
     * Language 2 must be selected first, so eAsia builds its URL with URL_CATEGORY3, the English
     * site's builder.
     */
    @Test
    public void englishEntriesLoadTheEnglishSitesCategory() throws Exception {
        activity.findViewById(R.id.iEng).performClick();
        await(() -> list.getAdapter().getCount() == 5);
        activity.findViewById(R.id.eAsia).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Variable.URL_CATEGORY3("498"), Variable.getURL(activity));
        assertEquals("Asian ministers meet on trade", title(list, 0));
    }

    @Test
    public void arabicCategoryRowsLoadTheirPostsAndRowZeroAllPosts() throws Exception {
        activity.findViewById(R.id.iArab).performClick();
        // The category RecyclerView shares the id listView with the feed list, so it is looked up
        // inside fragment_drawer.
        RecyclerView categories = activity.findViewById(R.id.fragment_drawer).findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 7 && categories.getAdapter().getItemCount() == 15);
        // The RecyclerView is measured and laid out by hand at 800 by 2000 pixels so the rows read
        // below get view holders. findViewHolderForAdapterPosition returns null for a row that was
        // never laid out.
        categories.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 800, 2000);
        TextView first = categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tName);
        assertEquals("الأخبار الرئيسية", first.getText().toString());

        // Only row 0 has a fixed place, so the Palestine row is found by its name. If no row
        // matches, palestine stays -1 and the click below fails.
        int palestine = -1;
        for (int i = 1; i < 15; i++) {
            View row = categories.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tName)).getText().toString().equals("فلسطين")) palestine = i;
        }
        categories.findViewHolderForAdapterPosition(palestine).itemView.performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(Variable.URL_CATEGORY2("499"), Variable.getURL(activity));

        // Row 0 is the all-posts entry: it stores the Arabic site's plain posts URL with no
        // category and lists 7 rows again.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> list.getAdapter().getCount() == 7);
        assertEquals("https://ar.newsportal.example/wp-json/wp/v2/posts?_embed=true&per_page=20", Variable.getURL(activity));
    }
}
