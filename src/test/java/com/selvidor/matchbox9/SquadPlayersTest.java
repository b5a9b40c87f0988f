/*
 * Drives the squad screen and the player profile against the feed served from
 * src/test/resources/t10b, which TestFeed starts before each test and stops after it. Each test
 * builds an activity from an Intent with string extras. It then loops the paused main looper
 * through TestFeed.idleUntil until the views reach a loaded or failed state. One test also counts
 * Volley's network threads to check that the profile's request queues stop, even when the screen
 * is left early.
 */
package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.fragmentView;
import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.fragments_palyers.Frag_batting;
import com.selvidor.matchbox9.fragments_palyers.Frag_bowling;
import com.selvidor.matchbox9.fragments_palyers.Frag_info;

import java.time.Year;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A team's squad (Squad_Details) and a player's profile (Players). */
@RunWith(RobolectricTestRunner.class)
public class SquadPlayersTest {
    private TestFeed feed;

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/t10b");
    }

    @After
    public void tearDown() {
        // stop also clears the four proxy properties, so nothing after this test is routed to the
        // closed port.
        feed.stop();
    }

    @Test
    public void squadListsPlayersAndTapOpensPlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Squad_Details.class)
                .putExtra("id", "2").putExtra("name", "India").putExtra("series_id", "77");
        Squad_Details activity = Robolectric.buildActivity(Squad_Details.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The adapter is only checked after it is set, and a holder at position 2 means three rows
        // are bound. The count below then rules out more rows.
        TestFeed.idleUntil(() -> recycler.getAdapter() != null && recycler.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        View row = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Virat Kohli", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // Tapping row 1 must start Players with that row's player_id and name; Robolectric records
        // the Intent instead of launching it.
        row.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Players.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("player_id"));
        assertEquals("Virat Kohli", started.getStringExtra("name"));
    }

    @Test
    public void playerTabsShowInfoAndEachFormatOrDash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Players.class)
                .putExtra("player_id", "12").putExtra("name", "Virat Kohli");
        Players activity = Robolectric.buildActivity(Players.class, intent).setup().get();
        // fragmentView throws if a fragment is not yet added, so all three tabs must exist right
        // after setup(). The wait then needs all three layouts visible.
        View info = fragmentView(activity, Frag_info.class);
        View batting = fragmentView(activity, Frag_batting.class);
        View bowling = fragmentView(activity, Frag_bowling.class);
        TestFeed.idleUntil(() -> info.findViewById(R.id.layout).getVisibility() == View.VISIBLE
                && batting.findViewById(R.id.layout).getVisibility() == View.VISIBLE
                && bowling.findViewById(R.id.layout).getVisibility() == View.VISIBLE);

        assertEquals("Virat Kohli", text(info, R.id.name));
        assertEquals("Batsman", text(info, R.id.role));
        assertEquals("Right-handed Bat", text(info, R.id.batting_style));
        assertEquals("Right-arm medium", text(info, R.id.bowling_style));
        // The expected age follows the clock: in 2025 it is 2025 − 1988 = 37, giving "(37 years)".
        // Only the part from '(' onward is compared.
        String age = "(" + (Year.now().getValue() - 1988) + " years)";
        assertEquals(age, text(info, R.id.born).substring(text(info, R.id.born).indexOf('(')));

        assertEquals("8676", text(batting, R.id.test_runs));
        assertEquals("49.29", text(batting, R.id.test_avg));
        // A format with no figures in the feed data shows "-" instead of a number, in batting and
        // bowling alike.
        assertEquals("-", text(batting, R.id.odi_runs));
        assertEquals("-", text(batting, R.id.ipl_matches));

        assertEquals("5", text(bowling, R.id.odi_wickets));
        assertEquals("1/13", text(bowling, R.id.odi_bbi));
        assertEquals("-", text(bowling, R.id.test_wickets));
        assertEquals("-", text(bowling, R.id.t20_matches));
    }

    @Test
    public void tabQueuesEndAndLeavingBeforeTheProfileArrivesIsSafe() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Players.class)
                .putExtra("player_id", "12").putExtra("name", "Virat Kohli");
        // Baseline count of NetworkDispatcher threads, so threads left running by earlier code are
        // not counted.
        long before = TestFeed.dispatchers();
        Bundle state = new Bundle();
        Robolectric.buildActivity(Players.class, intent).setup().saveInstanceState(state);
        // Each tab's request queue ends once its request is done.
        TestFeed.idleUntil(() -> TestFeed.dispatchers() <= before);

        // Started again from its saved state, the screen's tabs load at once; it is left as soon
        // as their queues run, before the main looper has delivered a response.
        ActivityController<Players> controller = Robolectric.buildActivity(Players.class, intent).create(state).start();
        // Polls for up to 1500 × 10 ms = 15 s until 12 more dispatchers are alive, which is three
        // queues of four threads as TestFeed.dispatchers counts them. It goes on without failing
        // if that never happens.
        for (int i = 0; i < 1500 && TestFeed.dispatchers() < before + 12; i++) Thread.sleep(10);
        // Destroyed without idling the main looper first, so any response is delivered only after
        // the activity is gone. The next wait then needs every queue to stop anyway.
        controller.stop().destroy();
        TestFeed.idleUntil(() -> TestFeed.dispatchers() <= before);
    }

    @Test
    public void missingIdsEndTheSpinners() {
        Intent squad = new Intent(RuntimeEnvironment.getApplication(), Squad_Details.class)
                .putExtra("id", "2").putExtra("name", "India");
        Squad_Details activity = Robolectric.buildActivity(Squad_Details.class, squad).setup().get();
        TestFeed.idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);

        // No player_id extra: the info tab must hide its spinner, and the two stats tabs must show
        // their sorry layouts.
        Intent player = new Intent(RuntimeEnvironment.getApplication(), Players.class).putExtra("name", "Virat Kohli");
        Players players = Robolectric.buildActivity(Players.class, player).setup().get();
        View info = fragmentView(players, Frag_info.class);
        View batting = fragmentView(players, Frag_batting.class);
        View bowling = fragmentView(players, Frag_bowling.class);
        TestFeed.idleUntil(() -> info.findViewById(R.id.progress).getVisibility() == View.GONE
                && batting.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE
                && bowling.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
    }
}
