package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.fragmaints_home.Frag_home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Frag_home lists Featured/.json (Retrofit) with rates from legacy liveMatches/{mamaID}; a tap opens Live_Line. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    private TestFeed feed;

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/home_list");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    @Test
    public void rowsPerMatchAndTapOpensLiveLine() {
        MainActivity activity = TestFeed.startMain();
        // Home is held under tag "6"; if the tag changes, getView is called on null and the test
        // fails with a NullPointerException, not an assertion.
        View home = activity.getSupportFragmentManager().findFragmentByTag("6").getView();
        RecyclerView recycler = home.findViewById(R.id.recycler_featured);
        // The list comes from a request, so rows are only counted once the adapter is set.
        TestFeed.idleUntil(() -> recycler.getAdapter() != null);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // Rows that are not laid out have no view holder, so the list gets a large size to bind
        // all three.
        TestFeed.layOut(recycler, 10000);
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        View second = recycler.findViewHolderForAdapterPosition(1).itemView;
        View third = recycler.findViewHolderForAdapterPosition(2).itemView;

        // team_left "2": the second team is shown first, with its own score and overs.
        assertEquals("AUS", text(first, R.id.team_1));
        assertEquals("120/3", text(first, R.id.team_1_score));
        assertEquals("15.2 over", text(first, R.id.team_1_over));
        assertEquals("IND", text(first, R.id.team_2));
        assertEquals("150/6", text(first, R.id.team_2_score));
        assertEquals("Australia need 31 runs in 28 balls", text(first, R.id.extra_bottom));
        // Target reached: extra_or_target "extra" shows the extra text.
        assertEquals("ENG", text(second, R.id.team_2));
        assertEquals("141/5", text(second, R.id.team_2_score));
        assertEquals("ENG won by 5 wickets", text(second, R.id.extra_bottom));
        // team_left "1": the feed order stays, each team beside its own score and overs.
        assertEquals("ENG", text(third, R.id.team_1));
        assertEquals("211/3", text(third, R.id.team_1_score));
        assertEquals("55.4 over", text(third, R.id.team_1_over));
        assertEquals("AUS", text(third, R.id.team_2));
        assertEquals("0/0", text(third, R.id.team_2_score));
        assertEquals("0 over", text(third, R.id.team_2_over));
        // Rates from liveMatches/A1; A0 has none.
        TestFeed.idleUntil(() -> text(first, R.id.favorite).equals("AUS"));
        assertEquals("45", text(first, R.id.rate_1));
        assertEquals("47", text(first, R.id.rate_2));
        // "----" is what a row shows when its match has no rates.
        TestFeed.idleUntil(() -> text(second, R.id.favorite).equals("----"));

        // No ad link is set: a tap on the ad opens nothing, so the next start is the row's.
        home.findViewById(R.id.adImg).performClick();
        first.findViewById(R.id.cardView).performClick();
        // This returns the earliest start not yet taken. Had the ad started anything, that start
        // would come back here instead of Live_Line.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Live_Line.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("id_series"));
        assertEquals("2001", started.getStringExtra("id_match"));
        assertEquals("AUS vs IND", started.getStringExtra("title"));
        assertEquals("live_line", started.getStringExtra("from"));
    }

    /** A second start in the same process lists each match once; a comma-decimal locale keeps the chase line. */
    @Test
    @Config(qualifiers = "de")
    public void startedAgainOnACommaLocaleListsEachMatchOnceWithItsChaseLine() {
        // The first start only loads. A count of 3 on the second start, not 6, shows no match was
        // added twice.
        homeList(TestFeed.startMain());
        RecyclerView recycler = homeList(TestFeed.startMain());
        assertEquals(3, recycler.getAdapter().getItemCount());
        TestFeed.layOut(recycler, 10000);
        // 31 is IND's 150, plus one to pass it, less AUS's 120. Under "de" the decimal separator
        // is a comma, and this line must still read the same.
        assertEquals("Australia need 31 runs in 28 balls", text(recycler.findViewHolderForAdapterPosition(0).itemView, R.id.extra_bottom));
    }

    private static RecyclerView homeList(MainActivity activity) {
        RecyclerView recycler = TestFeed.fragmentView(activity, Frag_home.class).findViewById(R.id.recycler_featured);
        TestFeed.idleUntil(() -> recycler.getAdapter() != null);
        return recycler;
    }
}
