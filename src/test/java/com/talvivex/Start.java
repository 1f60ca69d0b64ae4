/*
 * Runs the app to be looked at, not checked. It builds MainActivity on a 360 by 640 dp xhdpi
 * screen with native graphics and waits for the first load, then two more seconds. It then prints
 * the visible language marker, every feed row and each shown drawer text, and draws the whole
 * window into a PNG.
 */
package com.talvivex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvivex.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command runs it. Robolectric, the app's host here, creates
 * AppController and MainActivity from the manifest against the WordPress stand-in, then this
 * prints what the screen holds and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // What the app logs to standard error (its own stack traces) goes to a file.
        System.setErr(new PrintStream(new FileOutputStream("target/start-errors.log")));
        WordPressStub.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        View progress = activity.findViewById(R.id.progress);
        // progress turning GONE marks the end of the first load; the extra two seconds let later
        // responses arrive before anything is printed.
        WordPressStub.await(() -> progress.getVisibility() == View.GONE);
        long end = System.currentTimeMillis() + 2000;
        WordPressStub.await(() -> System.currentTimeMillis() > end);

        // Tests gInd, then gArab, and prints EN otherwise, without checking gEng.
        System.out.println("Toolbar: language marker shown under "
                + (activity.findViewById(R.id.gInd).isShown() ? "ID" : activity.findViewById(R.id.gArab).isShown() ? "AR" : "EN"));
        System.out.println("Feed (" + list.getAdapter().getCount() + " rows):");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + text(row, R.id.tJudul) + " | " + text(row, R.id.tTime) + " | " + text(row, R.id.tCategory));
        }
        System.out.print("Drawer:");
        printShown(activity.findViewById(R.id.fragment_drawer));
        System.out.println();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode lets draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, along with its whole
     * subtree. Each non-empty TextView is printed in brackets; empty TextViews and other leaves
     * print nothing.
     */
    private static void printShown(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.print(" [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
