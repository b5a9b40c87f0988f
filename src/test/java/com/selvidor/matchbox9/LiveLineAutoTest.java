/*
 * Tests Live_Line_Auto's Live, Info and Scorecard tabs against data served from directories under
 * src/test/resources. setUp starts the feed first, then builds the activity with the extras a list
 * row passes. Each test waits with TestFeed.idleUntil for the asynchronous answers before it
 * asserts. The scorecard tests stop the feed partway through and start another directory, so that
 * the data appears to arrive late. Because the feed field is reassigned each time, tearDown stops
 * whichever feed is current.
 */
package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.fragmentView;
import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.selvidor.matchbox9.fragments_live_activity_auto.Frag_info_auto;
import com.selvidor.matchbox9.fragments_live_activity_auto.Frag_live_line_auto;
import com.selvidor.matchbox9.fragments_live_activity_auto.Frag_scorecard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Live_Line_Auto (from Frag_home_auto / featured_auto_list) on the cricket-exchange feeds. */
@RunWith(RobolectricTestRunner.class)
public class LiveLineAutoTest {
    /**
     * Holds the current feed; tests that swap directories reassign it, so tearDown always stops
     * the last one started.
     */
    private TestFeed feed;
    /**
     * Built once per test in setUp; tests that need other extras build a second activity from a
     * copy of its intent.
     */
    private Live_Line_Auto activity;

    @Before
    public void setUp() throws Exception {
        // The feed is started before the activity is built, so any request sent during setup()
        // already has data to answer it.
        feed = TestFeed.start("src/test/resources/live_line_auto");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Live_Line_Auto.class);
        intent.putExtra("id_match", "m7");
        intent.putExtra("title", "IND vs AUS");
        intent.putExtra("from", "live_line");
        // "type" is stored as an int and "live" as the string "1"; an extra read with the other
        // type's getter gives the getter's default instead.
        intent.putExtra("type", 1);
        intent.putExtra("live", "1");
        intent.putExtra("nickname_1_txt", "IND");
        intent.putExtra("nickname_2_txt", "AUS");
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // fragments exist when the tests look them up.
        activity = Robolectric.buildActivity(Live_Line_Auto.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /**
     * Walks the tree depth-first and adds the text of every view with the given id, starting with
     * v itself, so the list follows the order of the layout's children. A matching view that isn't
     * a TextView makes the cast throw. The same list is returned so that calls fit inside
     * assertions.
     */
    private static List<String> texts(View v, int id, List<String> out) {
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        }
        return out;
    }

    @Test
    public void liveTabShowsScoringAndBookmakerFeeds() {
        // The "title" extra from setUp is what appears in the activity's name view.
        assertEquals("IND vs AUS", text(activity.getWindow().getDecorView(), R.id.name));
        View live = fragmentView(activity, Frag_live_line_auto.class);
        // The wait covers both the visible scroll view and the second favourite, so the assertions
        // below don't run before the later of the two updates has landed.
        TestFeed.idleUntil(() -> live.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE
                && text(live, R.id.favorite_2).equals("AUS"));
        assertEquals("IND", text(live, R.id.favorite));
        // ids and expected are parallel arrays: entry i of one pairs with entry i of the other,
        // e.g. R.id.open with "OPEN : 8". A new id needs its value at the same index.
        int[] ids = {R.id.rate_1, R.id.rate_2, R.id.rate_2_1, R.id.rate_2_2, R.id.rate_3_1, R.id.rate_3_2,
                R.id.session_1, R.id.session_2, R.id.open, R.id.min, R.id.max};
        String[] expected = {"45", "47", "52", "54", "30", "32", "160", "162", "OPEN : 8", "MIN : 1000", "MAX : 50000"};
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], text(live, ids[i]));
        // The suspended label stays hidden while the rates above are shown.
        assertEquals(View.GONE, live.findViewById(R.id.rate_suspended).getVisibility());
    }

    @Test
    public void infoListsPairsAndScorecardListsEveryEntry() {
        View info = fragmentView(activity, Frag_info_auto.class);
        RecyclerView pairs = info.findViewById(R.id.recycler);
        // getChildCount counts the row views that are laid out, not the adapter's items, so this
        // waits until both pairs are actually drawn.
        TestFeed.idleUntil(() -> pairs.getAdapter() != null && pairs.getChildCount() == 2);
        // Keys come out in row order, Venue before Toss, and each value is matched by position to
        // its key.
        assertEquals(Arrays.asList("Venue", "Toss"), texts(pairs, R.id.key, new ArrayList<>()));
        assertEquals(Arrays.asList("Eden Gardens", "India chose to bat"), texts(pairs, R.id.value, new ArrayList<>()));

        View scorecard = fragmentView(activity, Frag_scorecard.class);
        RecyclerView teams = scorecard.findViewById(R.id.recycler_view_main_scoreboard);
        // One row per team is expected, India at position 0 and Australia at position 1.
        TestFeed.idleUntil(() -> teams.getAdapter() != null && teams.getChildCount() == 2);
        View india = teams.findViewHolderForAdapterPosition(0).itemView;
        View australia = teams.findViewHolderForAdapterPosition(1).itemView;
        // Each search stays inside a single team's row, so a name listed under India can't match
        // the Australia row.
        assertEquals(Arrays.asList("India"), texts(india, R.id.team_name, new ArrayList<>()));
        assertEquals(Arrays.asList("9"), texts(india, R.id.extras, new ArrayList<>()));
        assertEquals(Arrays.asList("Rohit Sharma", "Virat Kohli"), texts(india, R.id.batsman_name, new ArrayList<>()));
        assertEquals(Arrays.asList("c Smith b Starc", "not out"), texts(india, R.id.out_or_not, new ArrayList<>()));
        // Strike rates are shown to two decimal places.
        assertEquals(Arrays.asList("150.00", "125.00"), texts(india, R.id.batsman_sr, new ArrayList<>()));
        assertEquals(Arrays.asList("Mitchell Starc", "Pat Cummins"), texts(india, R.id.bowler_name, new ArrayList<>()));
        assertEquals(Arrays.asList("Rohit Sharma", "Shubman Gill"), texts(india, R.id.name, new ArrayList<>()));
        assertEquals(Arrays.asList("Travis Head"), texts(australia, R.id.batsman_name, new ArrayList<>()));
        assertEquals(Arrays.asList("Jasprit Bumrah"), texts(australia, R.id.bowler_name, new ArrayList<>()));
        assertEquals(Arrays.asList("Travis Head"), texts(australia, R.id.name, new ArrayList<>()));
    }

    @Test
    public void infoShowsTheTeamsTheListPassed() {
        // Copies the setUp intent and adds the two logo URLs, leaving the setUp activity
        // untouched.
        Intent intent = new Intent(activity.getIntent())
                .putExtra("team_1_logo_txt", "http://live-score-feed.example/flags/ind.png")
                .putExtra("team_2_logo_txt", "http://live-score-feed.example/flags/aus.png");
        View info = fragmentView(Robolectric.buildActivity(Live_Line_Auto.class, intent).setup().get(), Frag_info_auto.class);
        ImageView logo = info.findViewById(R.id.team_2_logo);
        // The flag's load is started on the view.
        TestFeed.idleUntil(() -> new DrawableImageViewTarget(logo).getRequest() != null);
        // The nicknames come from the nickname_1_txt and nickname_2_txt extras set in setUp.
        assertEquals("IND", text(info, R.id.nickname_1));
        assertEquals("AUS", text(info, R.id.nickname_2));
    }

    @Test
    public void scorecardMissingAtFirstLoadsWhenItsTabOpens() throws Exception {
        // Stops the setUp feed and serves a directory with no scorecard, so the new activity first
        // finds nothing to show.
        feed.stop();
        feed = TestFeed.start("src/test/resources/live_line_auto_none");
        // A fresh activity on the same intent; the setUp one was built against the old feed.
        Live_Line_Auto late = Robolectric.buildActivity(Live_Line_Auto.class, activity.getIntent()).setup().get();
        View scorecard = fragmentView(late, Frag_scorecard.class);
        // The sorry layout is the scorecard's empty state.
        TestFeed.idleUntil(() -> scorecard.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);

        // The scorecard is published by the time the Scorecard tab is opened.
        feed.stop();
        // Reassigning the field lets tearDown stop this feed rather than the one already stopped.
        feed = TestFeed.start("src/test/resources/live_line_auto_late");
        ((ViewPager) late.findViewById(R.id.container3)).setCurrentItem(2, false);
        RecyclerView teams = scorecard.findViewById(R.id.recycler_view_main_scoreboard);
        // The rows appear only after the tab switch, so opening the tab is what triggers the new
        // load.
        TestFeed.idleUntil(() -> teams.getAdapter() != null && teams.getChildCount() == 2);
        // Worked figure for the economy below: 3.3 overs means 3 overs and 3 balls, i.e. 3.5
        // overs, and 21 / 3.5 = 6.00. Reading 3.3 as a plain decimal would give 6.36.
        View india = teams.findViewHolderForAdapterPosition(0).itemView;
        View australia = teams.findViewHolderForAdapterPosition(1).itemView;
        // The last row starts open, the others closed.
        assertEquals(View.GONE, india.findViewById(R.id.data_layout).getVisibility());
        assertEquals(View.VISIBLE, australia.findViewById(R.id.data_layout).getVisibility());
        // 21 runs in 3.3 overs, that is 3 overs and 3 balls.
        assertEquals(Arrays.asList("6.00"), texts(india, R.id.bowler_eco, new ArrayList<>()));
    }

    @Test
    public void scorecardKeepsItsRowsWhileItsTabRefreshes() throws Exception {
        View scorecard = fragmentView(activity, Frag_scorecard.class);
        RecyclerView teams = scorecard.findViewById(R.id.recycler_view_main_scoreboard);
        TestFeed.idleUntil(() -> teams.getAdapter() != null && teams.getChildCount() == 2);
        ((ViewPager) activity.findViewById(R.id.container3)).setCurrentItem(2, false);
        Thread.sleep(500); // the refresh is sent; its answer waits for the main looper
        // The count is read with the refresh's answer still queued, so two rows shows that the
        // list is not emptied while a refresh is pending.
        assertEquals(2, teams.getAdapter().getItemCount());
    }
}
