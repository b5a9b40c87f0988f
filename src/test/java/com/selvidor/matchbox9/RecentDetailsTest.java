/*
 * Opens Recent_Details for a recent match against different feed data sets and checks what the
 * Live, Info and Scorecard fragments show. It covers a finished match's summary and innings, the
 * sorry layout after a feed error or a missing scorecard, a Live tab with no match id, and quick
 * repeated scorecard reloads. open starts the feed and the activity and leaves the feed in the
 * shared field for tearDown. texts gathers the text of each TextView under a row, so the scorecard
 * checks can look for values without knowing every view's id.
 */
package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.fragmentView;
import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvidor.matchbox9.fragments_live_activity.Frag_info;
import com.selvidor.matchbox9.fragments_live_activity.Frag_scorecard;
import com.selvidor.matchbox9.recent_details_fragments.Live;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recent_Details (from Recent_list / Matches_list) with its Info, Live and Scorecard tabs. */
@RunWith(RobolectricTestRunner.class)
public class RecentDetailsTest {
    private TestFeed feed;

    @After
    public void tearDown() {
        if (feed != null) feed.stop();
    }

    /**
     * Every activity opened here asks for match 101 of series 9; the data directory decides what
     * the feed answers.
     */
    private Recent_Details open(String data) throws Exception {
        feed = TestFeed.start(data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Recent_Details.class);
        intent.putExtra("id_match", "101");
        intent.putExtra("id_series", "9");
        intent.putExtra("from", "recent");
        return Robolectric.buildActivity(Recent_Details.class, intent).setup().get();
    }

    /**
     * Depth-first walk appending each TextView's text in child order, whether or not it is
     * visible; out is shared across the recursion.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void finishedMatchShowsSummaryInfoAndScorecard() throws Exception {
        Recent_Details activity = open("src/test/resources/recent");

        View live = fragmentView(activity, Live.class);
        // The scrollview turning VISIBLE shows that the Live tab has bound its data.
        TestFeed.idleUntil(() -> live.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        assertEquals("Australia vs India", text(live, R.id.match_name));
        assertEquals("251/4", text(live, R.id.team_1_score));
        assertEquals("48.2", text(live, R.id.team_1_overs));
        assertEquals("250/6", text(live, R.id.team_2_score));
        assertEquals("50", text(live, R.id.team_2_overs));
        assertEquals("Australia won by 6 wkts", text(live, R.id.live_line));

        View info = fragmentView(activity, Frag_info.class);
        TestFeed.idleUntil(() -> info.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("India won the toss and opt to bat", text(info, R.id.toss));
        assertEquals("Wankhede Stadium", text(info, R.id.stadium));
        assertEquals("Mumbai", text(info, R.id.city));

        View scorecard = fragmentView(activity, Frag_scorecard.class);
        RecyclerView recycler = scorecard.findViewById(R.id.recycler_view_main_scoreboard);
        // Two children are expected, one per innings in this data set.
        TestFeed.idleUntil(() -> recycler.getAdapter() != null && recycler.getChildCount() == 2);
        // Innings are shown newest first.
        List<String> second = new ArrayList<>();
        // Position 0 holds Australia's innings and position 1 holds India's.
        texts(recycler.findViewHolderForAdapterPosition(0).itemView, second);
        List<String> first = new ArrayList<>();
        texts(recycler.findViewHolderForAdapterPosition(1).itemView, first);

        assertTrue(second.toString(), second.contains("Australia"));
        // The extras line is the total followed by its parts: 0 + 3 + 2 + 2 = 7 here, and 4 + 2 +
        // 5 + 1 = 12 for India below.
        assertTrue(second.toString(), second.contains("7  b 0, lb 3, nb 2, p 2"));
        // Strike rates and economies are shown with two decimals, such as 200.00 and 7.00.
        assertTrue(second.toString(), second.contains("Steve Smith") && second.contains("200.00"));
        assertTrue(second.toString(), second.contains("Virat Kohli") && second.contains("7.00"));

        assertTrue(first.toString(), first.contains("India") && first.contains("250/6 (50)"));
        assertTrue(first.toString(), first.contains("12  b 4, lb 2, nb 5, p 1"));
        assertTrue(first.toString(), first.contains("Rohit Sharma") && first.contains("150.00")
                && first.contains("c Smith b Cummins"));
        assertTrue(first.toString(), first.contains("Virat Kohli") && first.contains("125.00"));
        assertTrue(first.toString(), first.contains("Pat Cummins") && first.contains("6.00"));

        // Opening the innings on top, taller than the screen, leaves the one below it laid out.
        View top = recycler.findViewHolderForAdapterPosition(0).itemView;
        // The toggle expands the top row's data_layout.
        top.findViewById(R.id.toggle).performClick();
        TestFeed.idleUntil(() -> top.findViewById(R.id.data_layout).getVisibility() == View.VISIBLE);
        // Both innings still have views after the expansion, so the lower one was not dropped from
        // the layout.
        assertEquals(2, recycler.getChildCount());
    }

    @Test
    public void scorecardFeedErrorShowsSorry() throws Exception {
        // recent_error makes the scorecard request fail.
        Recent_Details activity = open("src/test/resources/recent_error");
        View scorecard = fragmentView(activity, Frag_scorecard.class);
        TestFeed.idleUntil(() -> scorecard.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        // The spinner must stop as well; the sorry layout appearing is not enough.
        assertEquals(View.GONE, scorecard.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void liveTabWithoutAMatchIdLoadsNothingAndDoesNotCrash() throws Exception {
        // The intent below carries no extras, so the Live tab has no match id to request.
        feed = TestFeed.start("src/test/resources/recent");
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Saved so the finally block can restore the process-wide handler for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Only the Live tab's own failures count here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // Matching by prefix also counts frames from Live's nested and anonymous classes,
            // whose names start with Live's name.
            if (Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(Live.class.getName()))) uncaught.add(e);
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Recent_Details.class);
            Recent_Details activity = Robolectric.buildActivity(Recent_Details.class, intent).setup().get();
            View live = fragmentView(activity, Live.class);
            long end = System.currentTimeMillis() + 2000;
            // Stops waiting at the first recorded failure or after two seconds of wall-clock time.
            TestFeed.idleUntil(() -> !uncaught.isEmpty() || System.currentTimeMillis() > end);
            // Comparing with "[]" puts any caught exceptions into the failure message.
            assertEquals("[]", uncaught.toString());
            // With nothing loaded, the progress view stays VISIBLE.
            assertEquals(View.VISIBLE, live.findViewById(R.id.progress).getVisibility());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void scorecardMissingAtFirstShowsSorryThenLoadsWhenItsTabOpens() throws Exception {
        // recent_none has no scorecard for the match, so the first load shows the sorry layout.
        Recent_Details activity = open("src/test/resources/recent_none");
        View scorecard = fragmentView(activity, Frag_scorecard.class);
        TestFeed.idleUntil(() -> scorecard.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, scorecard.findViewById(R.id.progress).getVisibility());

        // The match is published by the time the Scorecard tab is opened.
        feed.stop();
        // The feed is restarted on the full data set, while the test keeps the fragment view it
        // found earlier.
        feed = TestFeed.start("src/test/resources/recent");
        ((ViewPager) activity.findViewById(R.id.container4)).setCurrentItem(2, false);
        RecyclerView recycler = scorecard.findViewById(R.id.recycler_view_main_scoreboard);
        TestFeed.idleUntil(() -> recycler.getAdapter() != null && recycler.getChildCount() == 2);
        // The sorry layout must be hidden again once rows load.
        assertEquals(View.GONE, scorecard.findViewById(R.id.sorry_layout).getVisibility());
        // The last row starts open, the others closed.
        assertEquals(View.GONE, recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.data_layout).getVisibility());
        assertEquals(View.VISIBLE, recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.data_layout).getVisibility());
    }

    @Test
    public void scorecardOpenedTwiceQuicklyShowsEachInningsOnce() throws Exception {
        Recent_Details activity = open("src/test/resources/recent");
        View scorecard = fragmentView(activity, Frag_scorecard.class);
        RecyclerView recycler = scorecard.findViewById(R.id.recycler_view_main_scoreboard);
        // The first load completes before any tab change, so only the reloads are under test.
        TestFeed.idleUntil(() -> recycler.getAdapter() != null && recycler.getChildCount() == 2);

        // To the Scorecard tab, back and to it again: each visit reloads it.
        ViewPager pager = activity.findViewById(R.id.container4);
        pager.setCurrentItem(2, false);
        // Going to page 1 and back to page 2 at once makes the second reload start before the
        // first answer is handled.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        // Both reloads' requests are answered before the app takes either answer in.
        for (int step = 0; step < 2; step++) {
            // Real-time sleep lets both answers arrive while the main looper is not run, so the
            // idle that follows handles them together, which is where duplicate rows would appear.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two items, not four: the later answer must replace the list, not add to it.
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("Australia", text(recycler.findViewHolderForAdapterPosition(0).itemView, R.id.team_name));
        assertEquals("India", text(recycler.findViewHolderForAdapterPosition(1).itemView, R.id.team_name));
    }
}
