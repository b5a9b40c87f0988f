/*
 * Tests Live_Line's Live and Info tabs against the data in src/test/resources/live_line. tab()
 * builds the activity with the extras a list row passes, checks the title and returns the view of
 * the requested fragment. setUp starts the feed and initialises Firebase, and it also makes every
 * ShadowMediaPlayer report 50 ms media and record each new player's shadow in players, which lets
 * the sound test count and inspect the players. Preferences live in the "PREFERENCE"
 * SharedPreferences, where speech_ISon controls whether a new live line plays a sound.
 */
package com.selvidor.matchbox9;

import static com.selvidor.matchbox9.TestFeed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.selvidor.matchbox9.fragments_live_activity.Frag_info;
import com.selvidor.matchbox9.fragments_live_activity.Frag_live_line;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Live_Line's Live tab (rates, sessions, line, batsmen, last 6 balls, sound) and Info tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveLineTest {
    private TestFeed feed;
    /**
     * Filled by the create listener set in setUp; JUnit creates a new test instance for each test,
     * so each test starts with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/live_line");
        // Done at process start (MainActivity, which precedes Live_Line; Firebase's init provider).
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // Every data source is reported as 50 ms long with no preparation delay, so a started
        // sound soon reaches PLAYBACK_COMPLETED.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
        // Records each MediaPlayer the code creates, so the tests can count them and read their
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /** Starts Live_Line the way Frag_home does and returns the view of its tab of {@code type}. */
    private static View tab(String idMatch, Class<? extends Fragment> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Live_Line.class)
                .putExtra("id_series", "s1").putExtra("id_match", idMatch)
                .putExtra("title", "IND v PAK").putExtra("from", "live_line");
        Live_Line activity = Robolectric.buildActivity(Live_Line.class, intent).setup().get();
        // The "title" extra is what appears in the name view.
        assertEquals("IND v PAK", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        return TestFeed.fragmentView(activity, type);
    }

    @Test
    public void liveTabShowsTheMatchNode() {
        View live = tab("m1", Frag_live_line.class);
        RecyclerView l6b = live.findViewById(R.id.recycler_l6b);
        // Batsmen, session, last-six-balls adapter and live line are all part of the condition, so
        // none of the assertions below runs before its field is filled.
        TestFeed.idleUntil(() -> text(live, R.id.batsman_1).equals("Kohli") && text(live, R.id.session_1).equals("52")
                && l6b.getAdapter() != null && text(live, R.id.live_line).equals("4"));

        assertEquals(View.GONE, live.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.scrollview).getVisibility());
        assertEquals("45", text(live, R.id.rate_1));
        assertEquals("47", text(live, R.id.rate_2));
        assertEquals("IND", text(live, R.id.favorite));
        assertEquals("54", text(live, R.id.session_2));
        assertEquals("OPEN : 50", text(live, R.id.open));
        assertEquals("MAX : 50000", text(live, R.id.max));
        assertEquals("45", text(live, R.id.batsman_1_run));
        assertEquals("150.00", text(live, R.id.batsman_1_sr));
        assertEquals("Rahul", text(live, R.id.batsman_2));

        // Stored order 1,4,W,0,6,2 is reversed into the strip: the latest ball first.
        assertEquals(6, l6b.getAdapter().getItemCount());
        // Measures and lays the strip out by hand at 1000 by 100, so holders exist for all six
        // positions; findViewHolderForAdapterPosition returns null for items that aren't laid out.
        l6b.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        l6b.layout(0, 0, 1000, 100);
        // The stored order 1,4,W,0,6,2 read backwards puts "2" at position 0 and "1" at position
        // 5.
        String[] balls = {"2", "6", "0", "W", "4", "1"};
        for (int i = 0; i < balls.length; i++) {
            assertEquals(balls[i], text(l6b.findViewHolderForAdapterPosition(i).itemView, R.id.value));
        }
    }

    @Test
    public void ratesComeFromTheExternalFeedWhenAghauFromIsMama() {
        View live = tab("m2", Frag_live_line.class);
        // Waits on both the rate and the favourite, since either can be filled before the other.
        TestFeed.idleUntil(() -> text(live, R.id.rate_1).equals("81") && text(live, R.id.favorite).equals("ENG"));
        assertEquals("83", text(live, R.id.rate_2));
    }

    @Test
    public void newLiveLinePlaysASoundOnlyWithSpeechOn() {
        // The node's text "4" differs from the empty text shown before, so it is a change.
        View silent = tab("m1", Frag_live_line.class);
        // speech_ISon is unset here, so the change of text to "4" must create no player.
        TestFeed.idleUntil(() -> text(silent, R.id.live_line).equals("4"));
        assertTrue(players.isEmpty());

        // commit() writes synchronously, so the flag is stored before the next activity is built
        // and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0)
                .edit().putBoolean("speech_ISon", true).commit();
        View spoken = tab("m1", Frag_live_line.class);
        TestFeed.idleUntil(() -> text(spoken, R.id.live_line).equals("4"));
        // players holds the players from both activities; the first created none, so a size of 1
        // means exactly one sound for the second.
        assertEquals(1, players.size());
        // Started: playing, or already through its 50 ms.
        assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(players.get(0).getState()));
    }

    @Test
    public void switchesShowAndStoreThePreferences() {
        View live = tab("m1", Frag_live_line.class);
        Switch speech = live.findViewById(R.id.speech);
        // With speech_ISon unset, the switch starts off and its label reads "OFF".
        assertEquals("OFF", speech.getText().toString());
        // English is stored and shown on the first launch.
        assertEquals("ENGLISH", text(live, R.id.language));
        // One click turns the switch on, changes its label and stores true under speech_ISon.
        speech.performClick();
        assertEquals("ON", speech.getText().toString());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).getBoolean("speech_ISon", false));
    }

    @Test
    public void battingSummaryShowsTheBattingTeamWithSidesSwapped() {
        // team_left "2" puts team 2 in the first column while team 1 bats.
        View live = tab("m1", Frag_live_line.class);
        TestFeed.idleUntil(() -> text(live, R.id.team).equals("India"));
        assertEquals("PAK", text(live, R.id.team_1));
        // The overs text is shown with a leading space and parentheses.
        assertEquals(" ( 12.3 overs )", text(live, R.id.team_overs));
        assertEquals("90/2", text(live, R.id.team_score));
    }

    @Test
    public void infoTabShowsTheMatchNode() {
        View info = tab("m1", Frag_info.class);
        // The layout becomes visible once the node has loaded, so the fields below are filled by
        // then.
        TestFeed.idleUntil(() -> info.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("3rd T20I", text(info, R.id.match_no));
        assertEquals("Asia Cup", text(info, R.id.series));
        assertEquals("India (Playing XI) :", text(info, R.id.team_1_playing_xi_txt));
        assertEquals("Pakistan (Playing XI) :", text(info, R.id.team_2_playing_xi_txt));
        assertEquals("Rohit, Kohli", text(info, R.id.team_1_playing_xi));
        assertEquals("Babar, Rizwan", text(info, R.id.team_2_playing_xi));
    }
}
