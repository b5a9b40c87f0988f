/*
 * Checks that MainActivity's Live tab lists only the live featured matches, or shows noLive when
 * there are none. liveTab starts the feed on a directory, launches the main activity, selects the
 * Live item, finds the tab by tag "2" and waits for its adapter before laying the list out. No
 * @Before starts the feed here, so every test must call liveTab before tearDown runs; otherwise
 * feed is still null when tearDown stops it.
 */
package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Live tab lists only live featured matches, or shows noLive. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {
    private TestFeed feed;
    private MainActivity activity;

    @After
    public void tearDown() {
        feed.stop();
    }

    /** Starts the app on data {@code dir}, opens the Live tab and waits for its first list. */
    private View liveTab(String dir) throws Exception {
        feed = TestFeed.start("src/test/resources/" + dir);
        activity = TestFeed.startMain();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_live);
        // The Live tab's fragment is registered under tag "2".
        View tab = activity.getSupportFragmentManager().findFragmentByTag("2").getView();
        RecyclerView recycler = tab.findViewById(R.id.recycler_featured);
        TestFeed.idleUntil(() -> recycler.getAdapter() != null);
        // The list is laid out at a height of 20000 before the tests read rows by adapter
        // position.
        TestFeed.layOut(recycler, 20000);
        return tab;
    }

    @Test
    public void listsOnlyLiveMatchesAndTapOpensLiveLineAuto() throws Exception {
        View tab = liveTab("live_tab");
        RecyclerView recycler = tab.findViewById(R.id.recycler_featured);
        // Only the two live matches get rows; the feed's other featured matches are left out.
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.noLive).getVisibility());
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        View second = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("CCC", text(first, R.id.team_1));
        assertEquals("120/3", text(first, R.id.team_1_score));
        assertEquals(View.VISIBLE, first.findViewById(R.id.live).getVisibility());
        assertEquals("GGG", text(second, R.id.team_1));
        assertEquals("Also Now Cup", text(second, R.id.series));

        // Tapping the second row's layout starts Live_Line_Auto with that match's id and a "team
        // vs team" title.
        second.findViewById(R.id.layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Live_Line_Auto.class.getName(), started.getComponent().getClassName());
        assertEquals("d4", started.getStringExtra("id_match"));
        assertEquals("GGG vs HHH", started.getStringExtra("title"));
    }

    @Test
    public void noLiveShowsWhenNoFeaturedMatchIsLive() throws Exception {
        View tab = liveTab("live_tab_none");
        RecyclerView recycler = tab.findViewById(R.id.recycler_featured);
        // With no live match the adapter is empty and the noLive view is shown instead of rows.
        assertEquals(0, recycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noLive).getVisibility());
    }
}
