package com.selvidor.matchbox9;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.FeedServer;

/**
 * Runs the stand-in feed (stubs.FeedServer) in-process for a test, serving
 * the folder dataDir (e.g. src/test/resources/home), and points the JVM's proxy properties at it. The trust store
 * (javax.net.ssl.trustStore, the build's test keystore) is set by surefire's argLine.
 */
public final class TestFeed {
    /**
     * These are exactly the properties start() sets, so stop() clears all of them.
     */
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private final FeedServer server;

    private TestFeed(FeedServer server) {
        this.server = server;
    }

    public static TestFeed start(String dataDir) throws IOException {
        // Port 0 picks a free port. The trust store file also serves as the server's keystore, and
        // "changeit" has to be its password. Without the property the keystore is null and https
        // is answered 502.
        FeedServer server = FeedServer.start(0, Paths.get(dataDir),
                System.getProperty("javax.net.ssl.trustStore"), "changeit");
        String port = String.valueOf(server.port());
        // One port is the proxy for both http and https requests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return new TestFeed(server);
    }

    public void stop() {
        server.stop();
        // The properties are cleared so a later test does not send requests to this closed port.
        for (String p : PROXY_PROPERTIES) System.clearProperty(p);
    }

    /** The node the feed holds at {@code path} of {@code host} (e.g. after the app's PUT), or null. */
    public Object stored(String host, String path) {
        return server.get(host, path);
    }

    /** Runs the (paused) main looper until {@code done}, failing after 15 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            // The looper is idled before each check, so responses posted by background threads get
            // delivered. The sleep gives those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("not done within 15 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing.
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted", e);
            }
        }
    }

    /** Starts MainActivity and waits past its splash until the home fragment (tag "6") is added. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This advances the paused looper 6 s, so the splash's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("6") != null);
        return activity;
    }

    /** The view of the fragment of {@code type} that {@code activity} holds. */
    public static View fragmentView(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment of that type wins. Its view is null if it has not been created.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays {@code recycler} out 1080 px wide and {@code height} px tall, so the rows that fit are bound. */
    public static void layOut(RecyclerView recycler, int height) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, height);
    }

    /** The text of the TextView {@code id} under {@code root}. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Live Volley network threads: each queue runs four until it is stopped. */
    public static long dispatchers() {
        // Every thread in the JVM is counted, so callers compare against a baseline taken earlier.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
