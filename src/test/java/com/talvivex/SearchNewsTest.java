/*
 * Robolectric tests of SearchNews, started the same way MainActivity starts it. setUp clicks the
 * toolbar's iSearch, takes the started Intent and builds SearchNews from it. A search runs from
 * the keyboard's search action or from SearchNews's own iSearch icon. Results fill listView, and
 * mProgressDialog, read directly from the activity, shows while a search runs.
 */
package com.talvivex;

import static com.talvivex.WordPressStub.await;
import static com.talvivex.WordPressStub.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talvivex.ui.MainActivity;
import com.talvivex.ui.SearchNews;
import com.talvivex.ui.ViewFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The toolbar's search opens SearchNews, which searches the current language's site. */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsTest {

    private SearchNews search;
    private EditText query;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        MainActivity main = WordPressStub.startMain();
        main.findViewById(R.id.iSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchNews.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchNews.class, intent).setup().get();
        query = search.findViewById(R.id.tSearch);
        list = search.findViewById(R.id.listView);
    }

    /**
     * gaza returns 4 rows, and each title is checked case-insensitively. The await also waits for
     * the progress dialog to close, so the list is final. The first row opens ViewFeed with its
     * title in judul and its link in link, and the up arrow finishes SearchNews.
     */
    @Test
    public void keyboardSearchListsMatchesThatOpenTheArticle() throws Exception {
        query.setText("gaza");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getCount() == 4 && !search.mProgressDialog.isShowing());
        for (int i = 0; i < 4; i++) {
            assertTrue(title(list, i).toLowerCase().contains("gaza"));
        }
        list.getAdapter().getView(0, null, list).performClick();
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewFeed.class.getName(), article.getComponent().getClassName());
        assertEquals("Warga Gaza menerima bantuan pangan baru", article.getStringExtra("judul"));
        assertEquals("https://feedhost.example/2001/", article.getStringExtra("link"));

        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }

    @Test
    public void iconSearchesTheCurrentLanguagesSite() throws Exception {
        // The icon searches the site of the current language, language 0 here, and returns exactly
        // 1 match.
        query.setText("asean jakarta");
        search.findViewById(R.id.iSearch).performClick();
        await(() -> !title(list, 0).isEmpty());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Delegasi ASEAN bertemu di Jakarta", title(list, 0));
    }

    /**
     * The first search must show a row, so the later GONE check proves that a row already shown is
     * hidden when nothing matches.
     */
    @Test
    public void aSearchWithNoMatchLeavesNoStaleRow() throws Exception {
        query.setText("gaza");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getChildAt(0).getVisibility() == View.VISIBLE);
        query.setText("tidak ada");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getChildAt(0).getVisibility() == View.GONE);
    }

    /**
     * " ab " is 4 characters before trimming and 2 after, so the toast proves the length is
     * checked after trimming. The keyboard and the icon each show a toast, making 2 in all.
     * mProgressDialog stays null because no search starts.
     */
    @Test
    public void underThreeCharactersShowsAToastAndSendsNothing() {
        query.setText(" ab ");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Min 3 Character", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.iSearch).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(search.mProgressDialog);
    }
}
