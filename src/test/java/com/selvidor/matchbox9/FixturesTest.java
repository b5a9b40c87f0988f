/*
 * Checks the Upcoming and Recent lists of the Fixtures tab against prepared data directories: row
 * contents and order, the 50-row cap, dates under another locale, dropping of rows that fail to
 * parse, the error path, row recycling, and leaving the app early. Each test starts a feed on one
 * directory through fixtures, which also opens the tab. loaded waits for a list's spinner to go,
 * row lays the list out before reading a holder, and tap clicks a view and returns the intent it
 * started.
 */
package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvidor.matchbox9.fragments_matches.Frag_recent;
import com.selvidor.matchbox9.fragments_matches.Frag_upcoming;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Fixtures tab's Upcoming and Recent lists from sch_calendar.json, and their taps. */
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
        // The tab is the fragment tagged "3"; its two child fragments are the Upcoming and Recent
        // lists, and waiting for both keeps loaded from missing one.
        TestFeed.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("3")
                .getChildFragmentManager().getFragments().size() == 2);
        return activity;
    }

    /** The tab's list, once its load has finished (its progress hidden). */
    private static RecyclerView loaded(MainActivity activity, Class<?> tab) {
        for (Fragment f : activity.getSupportFragmentManager().findFragmentByTag("3").getChildFragmentManager().getFragments()) {
            // Children are matched by class, so the order in which they were added does not
            // matter.
            if (!tab.isInstance(f)) continue;
            // A hidden progress view marks the end of the load, whether it succeeded or failed.
            TestFeed.idleUntil(() -> f.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
            return f.getView().findViewById(R.id.recycler);
        }
        // Reached only when no child fragment is of the requested class.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static View row(RecyclerView recycler, int position) {
        // A large size of 20000 lets rows past the first screen be laid out;
        // findViewHolderForAdapterPosition returns null for a row that has no holder.
        TestFeed.layOut(recycler, 20000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tap(MainActivity activity, View view) {
        view.performClick();
        // Robolectric records started intents instead of launching them, so each tap's target is
        // read from here.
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
        // The date shows weekday, day, short month and year.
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

        // A row has two tap targets: match_layout opens the match's detail screen and
        // series_layout opens the series screen.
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
        // Exactly 50 rows shows that the cap is reached, not merely kept.
        assertEquals(50, loaded(activity, Frag_upcoming.class).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "fr")
    public void listsReadTheFeedsEnglishDatesOnAFrenchDevice() throws Exception {
        MainActivity activity = fixtures("fixtures");
        assertEquals(1, loaded(activity, Frag_upcoming.class).getAdapter().getItemCount());
        RecyclerView recent = loaded(activity, Frag_recent.class);
        assertEquals(2, recent.getAdapter().getItemCount());
        // Parsing still succeeds, and the shown date uses French day and month names.
        assertEquals("lun., 05 févr. 2001", text(row(recent, 0), R.id.date));
    }

    @Test
    public void aRowThatFailsToParseCostsOnlyThatRow() throws Exception {
        MainActivity activity = fixtures("fixtures_bad");
        RecyclerView upcoming = loaded(activity, Frag_upcoming.class);
        // Each list keeps exactly one row, so a row that fails to parse is dropped without taking
        // the good rows with it.
        assertEquals(1, upcoming.getAdapter().getItemCount());
        assertEquals("EEE", text(row(upcoming, 0), R.id.team_1));
        RecyclerView recent = loaded(activity, Frag_recent.class);
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals("CCC", text(row(recent, 0), R.id.team_1));
    }

    @Test
    public void feedErrorStopsTheSpinnersWithAMessage() throws Exception {
        // This data has no sch_calendar.json, so the feed answers 404.
        MainActivity activity = fixtures("home_choice_auto");
        // Upcoming ends with an adapter of zero items while Recent never gets an adapter; both
        // spinners are hidden, since loaded waits for that.
        assertEquals(0, loaded(activity, Frag_upcoming.class).getAdapter().getItemCount());
        assertNull(loaded(activity, Frag_recent.class).getAdapter());
        assertEquals("Problem with your connection, restart app to see fixtures.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRowsDateShowsAgainAfterScrollingBack() throws Exception {
        MainActivity activity = fixtures("fixtures_many");
        for (Class<?> tab : new Class<?>[] {Frag_upcoming.class, Frag_recent.class}) {
            RecyclerView recycler = loaded(activity, tab);
            // A short 600-pixel list makes the 5000-pixel scroll push the first row off screen, so
            // its holder is recycled and bound again on the way back.
            TestFeed.layOut(recycler, 600);
            recycler.scrollBy(0, 5000);
            recycler.scrollBy(0, -5000);
            View first = recycler.findViewHolderForAdapterPosition(0).itemView;
            // The tab's class name labels a failure so it shows which list broke.
            assertEquals(tab.getSimpleName(), View.VISIBLE, first.findViewById(R.id.date).getVisibility());
        }
    }

    @Test
    public void leavingBeforeTheFixturesArriveDoesNotCrash() throws Exception {
        feed = TestFeed.start("src/test/resources/fixtures");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper's clock by six seconds so delayed start-up work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A layout pass of the Fixtures tab makes its lists and starts their loads; run by hand,
        // it leaves their replies waiting until the app has been left.
        Fragment fixtures = controller.get().getSupportFragmentManager().findFragmentByTag("3");
        fixtures.getView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(2, fixtures.getChildFragmentManager().getFragments().size());
        // One real second gives the feed time to answer both loads before the activity is torn
        // down.
        Thread.sleep(1000);
        // The activity is destroyed with those replies still unprocessed.
        controller.pause().stop().destroy();
        // Idling two more real seconds delivers the replies to the destroyed screen; the test
        // passes if none of them throws.
        long end = System.currentTimeMillis() + 2000;
        TestFeed.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
