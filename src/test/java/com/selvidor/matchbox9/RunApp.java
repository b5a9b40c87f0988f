// The README's run, not a test: its name does not end in Test, so `mvn test` skips it; it runs with
//   mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
// It starts the stand-in feed on stubs/data, starts MainActivity under Robolectric, waits past the splash
// until the home list has rows, and prints the texts the screen shows, top to bottom.
package com.selvidor.matchbox9;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fixed screen size gives the layout passes real view tops, which print sorts by.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RunApp {
    @Test
    public void run() throws Exception {
        TestFeed feed = TestFeed.start("stubs/data");
        try {
            MainActivity activity = TestFeed.startMain();
            // Tag "6" is the home fragment.
            RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("6").getView()
                    .findViewById(R.id.recycler_featured);
            // The adapter fills before any row is laid out, so the rows are waited for in a second
            // step.
            TestFeed.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            // The rows' rates arrive next; idleFor also runs the layout passes that lay out the rows.
            TestFeed.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return list.getChildCount() > 0;
            });
            StringBuilder out = new StringBuilder("---- " + activity.getString(R.string.app_name) + ": the screen ----\n");
            print(activity.getWindow().getDecorView(), out);
            System.out.print(out);
        } finally {
            feed.stop();
        }
    }

    /** Visible TextViews, depth-first, each group's children from top to bottom (layout order within a row). */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) return; // the splash fades out by alpha
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            // Blank texts are skipped and newlines flattened, so each view prints as one line.
            if (!text.isEmpty()) out.append(text.replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
            // Siblings are ordered by screen position, not by child order; List.sort is stable, so
            // views with equal tops keep their child order.
            children.sort(Comparator.comparingInt(View::getTop));
            for (View child : children) print(child, out);
        }
    }
}
