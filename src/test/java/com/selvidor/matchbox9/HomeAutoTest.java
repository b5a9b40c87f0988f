/*
 * Checks the home list shown when the auto home is chosen, using the home_auto data: which matches
 * appear and in what order, the scores and overs drawn for each, the live marker, and that tapping
 * a row opens Live_Line_Auto with the match's id, title and overs. startMain gives the running
 * MainActivity, and the home fragment is found by its tag.
 */
package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.fragmaints_home.Frag_home_auto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The auto home list (Featured_match joined with pliveMatches2) and its tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeAutoTest {
    private TestFeed feed;

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/home_auto");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    @Test
    public void liveThenUpcomingThenRecentWithScoresAndTapOpensLiveLineAuto() {
        MainActivity activity = TestFeed.startMain();
        // The home fragment is registered under the tag "6".
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("6");
        assertTrue(home instanceof Frag_home_auto);
        RecyclerView recycler = home.getView().findViewById(R.id.recycler_featured);
        // The list fills asynchronously, so a non-empty adapter means the joined data has arrived.
        TestFeed.idleUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        // d4 has no pliveMatches2 node, e5 an unknown status: neither is listed
        assertEquals(3, recycler.getAdapter().getItemCount());
        // A large layout size gives all three rows holders before they are read.
        TestFeed.layOut(recycler, 20000);

        View live = recycler.findViewHolderForAdapterPosition(0).itemView;
        View upcoming = recycler.findViewHolderForAdapterPosition(1).itemView;
        View recent = recycler.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("EEE", text(live, R.id.team_1));
        assertEquals("Now Cup", text(live, R.id.series));
        assertEquals("120/3", text(live, R.id.team_1_score));
        // Only the two ends are checked, so the text between the overs figure and "overs" is left
        // free.
        assertTrue(text(live, R.id.team_1_over).startsWith("15.2"));
        assertTrue(text(live, R.id.team_1_over).endsWith("overs"));
        assertEquals("0/0", text(live, R.id.team_2_score)); // no "(" in the feed text
        // The live marker shows on the live row; the upcoming row hides it.
        assertEquals(View.VISIBLE, live.findViewById(R.id.live).getVisibility());
        assertEquals("CCC", text(upcoming, R.id.team_1));
        assertEquals("0/0", text(upcoming, R.id.team_1_score));
        assertEquals(View.GONE, upcoming.findViewById(R.id.live).getVisibility());
        assertEquals("AAA", text(recent, R.id.team_1));
        assertEquals("BBB", text(recent, R.id.team_2));
        assertEquals("250/8", text(recent, R.id.team_1_score));
        assertEquals("251/3", text(recent, R.id.team_2_score));
        assertEquals("BBB won by 7 wickets", text(recent, R.id.extra_bottom));

        // No ad link is set: a tap on the ad opens nothing, so the next start is the row's.
        home.getView().findViewById(R.id.adImg).performClick();
        // The card view is the row's tap target; the intent it starts carries each team's overs as
        // text.
        recent.findViewById(R.id.cardView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Live_Line_Auto.class.getName(), started.getComponent().getClassName());
        assertEquals("a1", started.getStringExtra("id_match"));
        assertEquals("AAA vs BBB", started.getStringExtra("title"));
        assertEquals("50.0", started.getStringExtra("team1over"));
        assertEquals("45.2", started.getStringExtra("team2over"));
    }
}
