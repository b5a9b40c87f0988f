package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvidor.matchbox9.fragments_matches.Frag_recent;
import com.selvidor.matchbox9.fragments_matches.Frag_upcoming;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the Fixtures tab's Upcoming and Recent lists from sch_calendar.json, and their taps. */
@RunWith(RobolectricTestRunner.class)
public class FixturesTest {
    private TestFeed feed;

    @After
    public void tearDown() {
        feed.stop();
    }

    /** Starts the app on data {@code dir} and opens the Fixtures tab. */
    private MainActivity fixtures(String dir) throws Exception {
        feed = TestFeed.start("src/test/resources/" + dir);
        MainActivity activity = TestFeed.startMain();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_matches);
        TestFeed.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("3")
                .getChildFragmentManager().getFragments().size() == 2);
        return activity;
    }

    /** The tab's list, once its load has finished (its progress hidden). */
    private static RecyclerView loaded(MainActivity activity, Class<?> tab) {
        for (Fragment f : activity.getSupportFragmentManager().findFragmentByTag("3").getChildFragmentManager().getFragments()) {
            if (!tab.isInstance(f)) continue;
            TestFeed.idleUntil(() -> f.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
            return f.getView().findViewById(R.id.recycler);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static View row(RecyclerView recycler, int position) {
        TestFeed.layOut(recycler, 20000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tap(MainActivity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void upcomingAndRecentListsAndTheirTaps() throws Exception {
        MainActivity activity = fixtures("fixtures");
        RecyclerView upcoming = loaded(activity, Frag_upcoming.class);
        RecyclerView recent = loaded(activity, Frag_recent.class);

        // Upcoming: only the future match of a series category without "1"
        assertEquals(1, upcoming.getAdapter().getItemCount());
        View next = row(upcoming, 0);
        assertEquals("EEE", text(next, R.id.team_1));
        assertEquals("FFF", text(next, R.id.team_2));
        assertEquals("Future Series", text(next, R.id.series));
        assertEquals("Mon, 05 Jan 2099", text(next, R.id.date));
        assertEquals("EEE vs FFF, 1st T20 · New Ground", text(next, R.id.extra_top));

        // Recent: finished matches with a result, newest first
        assertEquals(2, recent.getAdapter().getItemCount());
        View newest = row(recent, 0);
        assertEquals("CCC", text(newest, R.id.team_1));
        assertEquals("DDD won by 2 wkts", text(newest, R.id.extra_bottom));
        assertEquals("Old Series", text(newest, R.id.series));
        View older = row(recent, 1);
        assertEquals("AAA", text(older, R.id.team_1));
        assertEquals("AAA won by 5 runs", text(older, R.id.extra_bottom));

        Intent details = tap(activity, older.findViewById(R.id.match_layout));
        assertEquals(Recent_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("id_match"));
        assertEquals("11", details.getStringExtra("id_series"));
        assertEquals("recent", details.getStringExtra("from"));

        Intent upcomingDetails = tap(activity, next.findViewById(R.id.match_layout));
        assertEquals(Upcoming_Details.class.getName(), upcomingDetails.getComponent().getClassName());
        assertEquals("201", upcomingDetails.getStringExtra("id"));

        Intent series = tap(activity, next.findViewById(R.id.series_layout));
        assertEquals(Series.class.getName(), series.getComponent().getClassName());
        assertEquals("12", series.getStringExtra("id"));
        assertEquals("Future Series", series.getStringExtra("name"));
    }

    @Test
    public void upcomingShowsAtMostFiftyMatches() throws Exception {
        MainActivity activity = fixtures("fixtures_many");
        assertEquals(50, loaded(activity, Frag_upcoming.class).getAdapter().getItemCount());
    }
}
