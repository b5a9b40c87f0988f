/*
 * Starts the Series screen with id and name extras against the series data set and checks its
 * title, its three tabs and each tab's list. The lists covered are match rows, squad rows that
 * open Squad_Details, and the points table when grouped, ungrouped, missing or without a series
 * id. tab waits until a fragment of the given type has a view, filled then waits for adapter rows
 * and lays the list out, and row fails with the position when no holder exists. The one feed
 * started in setUp serves every Series screen a test opens.
 */
package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvidor.matchbox9.fragments_series.Frag_matches;
import com.selvidor.matchbox9.fragments_series.Frag_point_table;
import com.selvidor.matchbox9.fragments_series.Frag_squad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Series (extras id, name) with its Matches, Points Table and Squads tabs. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {
    private TestFeed feed;

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/series");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /**
     * A null id goes into the extras as given, which the no-id case relies on.
     */
    private static Series start(String id, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("name", name);
        return Robolectric.buildActivity(Series.class, intent).setup().get();
    }

    private static View tab(Series activity, Class<? extends Fragment> type) {
        // Waits because a tab's fragment may not exist or have a view right after setup.
        TestFeed.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return TestFeed.fragmentView(activity, type);
    }

    /** The tab's list once its adapter holds rows, laid out tall enough to hold all of them. */
    private static RecyclerView filled(View tab) {
        // Every Series tab looked up here keeps its list under the id recycler.
        RecyclerView recycler = tab.findViewById(R.id.recycler);
        TestFeed.idleUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        // Height 4000 gives every row a holder, so row does not fail on a row that was never laid
        // out.
        TestFeed.layOut(recycler, 4000);
        return recycler;
    }

    private static View row(RecyclerView recycler, int position) {
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        // The message names the position, so a missing holder reports which row it was.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void matchesOfTheSeriesAndSquadsOpenTheTeam() {
        // Counted before the screen starts, so the test can later check that the tabs' request
        // queues have ended.
        long before = TestFeed.dispatchers();
        Series activity = start("3", "India tour");
        assertEquals("India tour", activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Matches", tabs.getTabAt(0).getText());
        assertEquals("Points Table", tabs.getTabAt(1).getText());
        assertEquals("Squads", tabs.getTabAt(2).getText());

        RecyclerView matches = filled(tab(activity, Frag_matches.class));
        assertEquals(2, matches.getAdapter().getItemCount());
        // The expected text joins the match description and the venue with " · ".
        assertEquals("IND vs AUS, 1st Test · Chennai", text(row(matches, 0), R.id.extra_top));
        assertEquals("India won", text(row(matches, 0), R.id.extra_bottom));
        assertEquals("IND vs AUS, 2nd Test · Delhi", text(row(matches, 1), R.id.extra_top));
        assertEquals("AUS", text(row(matches, 1), R.id.team_2));

        RecyclerView squads = filled(tab(activity, Frag_squad.class));
        assertEquals(2, squads.getAdapter().getItemCount());
        assertEquals("India", text(row(squads, 0), R.id.team));
        // Clicking the second squad row must start Squad_Details with that team's id and name and
        // the series id.
        row(squads, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Squad_Details.class.getName(), started.getComponent().getClassName());
        assertEquals("4", started.getStringExtra("id"));
        assertEquals("Australia", started.getStringExtra("name"));
        // series_id is the id extra given to start, "3".
        assertEquals("3", started.getStringExtra("series_id"));
        // Each tab's request queue ends once its request is done.
        TestFeed.idleUntil(() -> TestFeed.dispatchers() <= before);

        // A match whose description names no teams is still listed.
        RecyclerView finals = filled(tab(start("6", "Finals"), Frag_matches.class));
        // With no team names in the description, the text still shows the venue after the
        // separator.
        assertEquals("Final · Mumbai", text(row(finals, 0), R.id.extra_top));
    }

    @Test
    public void pointsTableGroupedUngroupedAndFeedError() {
        // Grouped: each group's name shows once, above its first row.
        RecyclerView grouped = filled(tab(start("3", "Grouped"), Frag_point_table.class));
        // teams and headers are parallel: a header shows only on a group's first row, so AUS under
        // Group A and NZ under Group B show none.
        String[] teams = {"IND", "AUS", "ENG", "NZ"};
        String[] headers = {"Group A", null, "Group B", null};
        assertEquals(4, grouped.getAdapter().getItemCount());
        for (int i = 0; i < teams.length; i++) {
            View row = row(grouped, i);
            assertEquals(teams[i], text(row, R.id.team));
            View header = row.findViewById(R.id.group_name);
            assertEquals("header of row " + i, headers[i] != null ? View.VISIBLE : View.GONE, header.getVisibility());
            if (headers[i] != null) assertEquals(headers[i], text(row, R.id.group_name));
        }
        // Points and net run rate of the first row, with the plus sign kept on a positive rate.
        assertEquals("4", text(row(grouped, 0), R.id.pts));
        assertEquals("+1.2", text(row(grouped, 0), R.id.nrr));

        // Ungrouped: the rows of "Teams", no group header.
        RecyclerView plain = filled(tab(start("4", "Plain"), Frag_point_table.class));
        assertEquals(2, plain.getAdapter().getItemCount());
        assertEquals("SA", text(row(plain, 0), R.id.team));
        assertEquals("WI", text(row(plain, 1), R.id.team));
        // An ungrouped table hides group_name even on its first row.
        assertEquals(View.GONE, row(plain, 0).findViewById(R.id.group_name).getVisibility());

        // No table in the feed (404): the sorry layout replaces the table.
        View missing = tab(start("5", "None"), Frag_point_table.class);
        // The 404 answer arrives after the tab's view exists, so the test waits for the sorry
        // layout.
        TestFeed.idleUntil(() -> missing.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        // The table is hidden while the sorry layout shows.
        assertEquals(View.GONE, missing.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.progress).getVisibility());

        // No series id: no table to fetch, the sorry layout shows; the squads' spinner ends too.
        Series noId = start(null, "No id");
        // Both tabs come from the same no-id screen, so one wait below checks them together.
        View table = tab(noId, Frag_point_table.class);
        View squads = tab(noId, Frag_squad.class);
        // One wait covers both: the table's sorry layout showing and the squads' spinner ending
        // without a series id.
        TestFeed.idleUntil(() -> table.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE
                && squads.findViewById(R.id.progress).getVisibility() == View.GONE);
    }
}
