package com.talvivex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvivex.ui.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: starts the WordPress stand-in (stubs/wordpress) once per JVM and MainActivity, lets
 * the main looper run until what Volley and Picasso fetch has arrived, and reads and pulls lists.
 */
public final class WordPressStub {

    private WordPressStub() {
    }

    /**
     * Robolectric loads this class again in each sandbox, but System properties are shared, so the
     * child process is kept there; it exits when this JVM ends and its standard input closes.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperties().containsKey("wordpress.stub")) return;
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/wordpress/WordPress.java", "target/stub/server.p12")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line = out.readLine(); !"ready".equals(line); line = out.readLine()) {
            if (line == null) throw new IllegalStateException("the WordPress stand-in did not start");
            System.out.println(line);
        }
        System.getProperties().put("wordpress.stub", process);
    }

    /** Opens MainActivity as the launcher does and waits for its first page of 20 posts. */
    public static MainActivity startMain() throws Exception {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 20);
        return activity;
    }

    /** Runs the main looper, and Robolectric's clock with it, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The title a list row shows. */
    public static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tJudul)).getText().toString();
    }

    /** A pull to refresh, as SwipeRefreshLayout reports it once the user lets go. */
    public static void pull(SwipeRefreshLayout refresh) {
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }
}
