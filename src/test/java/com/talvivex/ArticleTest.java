/*
 * Robolectric tests that open an article from MainActivity's feed and check what ViewFeed shows.
 * Each test starts MainActivity through WordPressStub, renders a feed row from the adapter and
 * clicks it. It then takes the Intent that click started and builds ViewFeed from that same
 * Intent, so the article screen gets exactly the extras the row sent. Image checks go through
 * await because the picture arrives after setup finishes.
 */
package com.talvivex;

import static com.talvivex.WordPressStub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvivex.ui.MainActivity;
import com.talvivex.ui.ViewFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A feed row opens ViewFeed, which shares the link and goes back up. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        activity = WordPressStub.startMain();
        list = activity.findViewById(R.id.listView);
    }

    /**
     * Renders the row with no recycled view, clicks it and checks that the next started activity
     * is ViewFeed. getNextStartedActivity removes the Intent from Robolectric's queue, so each
     * call sees only the Intent of its own click.
     */
    private ViewFeed open(int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewFeed.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ViewFeed.class, intent).setup().get();
    }

    /**
     * Reads a view's text by id; an id whose view is not a TextView throws ClassCastException.
     */
    private static String text(ViewFeed feed, int id) {
        return ((TextView) feed.findViewById(id)).getText().toString();
    }

    /**
     * Row 0 has a caption. It must appear in tCaption, and the body must not contain Foto:, which
     * proves the caption was taken out of the content text. Sharing must send the post link as
     * plain text, and the up arrow must finish ViewFeed.
     */
    @Test
    public void rowOpensTheArticleWithCaptionTextAndImageThenSharesItsLink() throws Exception {
        ViewFeed feed = open(0);
        assertEquals("Warga Gaza menerima bantuan pangan baru", text(feed, R.id.tJudul));
        assertEquals("5 minutes ago", text(feed, R.id.tTime));
        assertEquals("Palestina", text(feed, R.id.tCategory));
        assertEquals("Palestina", feed.getSupportActionBar().getTitle().toString());
        assertEquals("Foto: antrean bantuan di Rafah", text(feed, R.id.tCaption));
        String content = text(feed, R.id.tvContent);
        assertTrue(content.startsWith("Warga Gaza menerima bantuan pangan baru. Laporan lengkap dari redaksi."));
        assertFalse(content.contains("Foto:"));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.lTime).getVisibility());
        assertEquals(View.GONE, feed.findViewById(R.id.lTime2).getVisibility());
        ImageView image = feed.findViewById(R.id.iContent);
        await(() -> image.getDrawable() != null);

        assertEquals("Share", shadowOf(feed).getOptionsMenu().findItem(R.id.action_share).getTitle().toString());
        shadowOf(feed).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://feedhost.example/2001/", share.getStringExtra(Intent.EXTRA_TEXT));

        // android.R.id.home is the toolbar's up arrow; clicking it must finish this activity, not
        // start another.
        shadowOf(feed).clickMenuItem(android.R.id.home);
        assertTrue(feed.isFinishing());
    }

    /**
     * Row 3 has neither a caption nor an image, so both views must be GONE, not INVISIBLE, and
     * take no space.
     */
    @Test
    public void articleWithoutCaptionOrImageHidesThem() {
        ViewFeed feed = open(3);
        assertEquals("Delegasi ASEAN bertemu di Jakarta", text(feed, R.id.tJudul));
        assertEquals(View.GONE, feed.findViewById(R.id.tCaption).getVisibility());
        assertEquals(View.GONE, feed.findViewById(R.id.iContent).getVisibility());
    }

    /**
     * Row 8 has no featured image, yet iContent must become visible once a drawable loads, here
     * taken from the post's content.
     */
    @Test
    public void articleWithoutAFeaturedImageShowsTheImageInItsContent() throws Exception {
        ViewFeed feed = open(8);
        assertEquals("Ekspor kopi naik dua puluh persen", text(feed, R.id.tJudul));
        ImageView image = feed.findViewById(R.id.iContent);
        await(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    /**
     * Language 1 is chosen first, and the test waits for its 7 rows. Its article uses lTime2 and
     * tCategory2, and lTime is hidden.
     */
    @Test
    public void arabicArticleUsesTheSecondTimeRow() throws Exception {
        activity.findViewById(R.id.iArab).performClick();
        await(() -> list.getAdapter().getCount() == 7);
        ViewFeed feed = open(1);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.lTime2).getVisibility());
        assertEquals(View.GONE, feed.findViewById(R.id.lTime).getVisibility());
        assertEquals("إندونيسيا", text(feed, R.id.tCategory2));
    }
}
