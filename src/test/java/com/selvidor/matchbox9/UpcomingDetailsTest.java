/*
 * Opens Upcoming_Details with a match id against the t10b feed, waiting in open until its layout
 * is visible. It checks the header, the date line and both playing elevens for a multi-day and a
 * one-day match. The last test gives no id and checks that no thread throws within about 2 s and
 * that the spinner stays up.
 */
package com.selvidor.matchbox9;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upcoming_Details fills a match (extra "id") from the cricbuzz match feed. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingDetailsTest {
    private TestFeed feed;

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/t10b");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    private static Upcoming_Details open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Upcoming_Details.class).putExtra("id", id);
        Upcoming_Details activity = Robolectric.buildActivity(Upcoming_Details.class, intent).setup().get();
        // Fails the test after 15 s if the layout never becomes visible.
        TestFeed.idleUntil(() -> activity.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(Upcoming_Details activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMatchAndBothPlayingElevens() {
        Upcoming_Details a = open("1001");
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertEquals("2nd Test", text(a, R.id.match_no));
        assertEquals("Test Cup 2023", text(a, R.id.series));
        // A multi-day match shows its start and end dates joined by "-"; match 1002 below shows a
        // single date.
        assertEquals("Wed, Nov 15 2023-Fri, Nov 17 2023", text(a, R.id.date));
        assertEquals("Eden Gardens", text(a, R.id.stadium));
        assertEquals("Kolkata", text(a, R.id.city));
        assertEquals("IND", text(a, R.id.nickname_1));
        assertEquals("AUS", text(a, R.id.nickname_2));
        assertEquals("India (Playing XI) :", text(a, R.id.team_1_playing_xi_txt));
        assertEquals("Rohit Sharma, Virat Kohli", text(a, R.id.team_1_playing_xi));
        // team 2 lists more players than team 1: each name keeps its separator
        assertEquals("Pat Cummins, Steve Smith, Mitchell Starc", text(a, R.id.team_2_playing_xi));
    }

    @Test
    public void oneDayMatchWithEmptySquadShowsOneDateAndNotAnnounced() {
        Upcoming_Details a = open("1002");
        assertEquals("Wed, Nov 15 2023", text(a, R.id.date));
        // An empty team list shows "Not Announced Yet.", while the other team's single name has no
        // trailing separator.
        assertEquals("Not Announced Yet.", text(a, R.id.team_1_playing_xi));
        assertEquals("Pat Cummins", text(a, R.id.team_2_playing_xi));
    }

    @Test
    public void withoutAnIdNothingLoadsAndNothingCrashes() {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on a background thread would not reach JUnit, so a default handler collects
        // it in a thread-safe list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Upcoming_Details.class);
            Upcoming_Details a = Robolectric.buildActivity(Upcoming_Details.class, intent).setup().get();
            long end = System.currentTimeMillis() + 2000;
            // There is no loaded state to wait for, so this idles for up to 2 s and ends early on
            // the first uncaught exception.
            TestFeed.idleUntil(() -> !uncaught.isEmpty() || System.currentTimeMillis() > end);
            // Comparing the list's text makes a failing run print the collected exceptions.
            assertEquals("[]", uncaught.toString());
            assertEquals(View.VISIBLE, a.findViewById(R.id.progress).getVisibility());
        } finally {
            // Restored in finally, so later tests get the previous handler back whether or not the
            // asserts pass.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
