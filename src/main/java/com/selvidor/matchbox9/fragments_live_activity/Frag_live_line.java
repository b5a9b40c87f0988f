/*
 * Shows a live cricket match screen for the match whose id comes from the host activity's intent,
 * driving every view from realtime database listeners, most of them under Featured/<id>.
 * onViewCreated first calls Init, which binds the views and hands seven loader threads to a
 * single-thread executor so each attaches its listener off the main thread. loadRates then wires
 * the match odds and session odds, choosing their source from the aghauFrom and aghauFrom_Session
 * values, and the speech and language switches are synced with shared preferences. Listeners share
 * state through fields: loadOthers stores the batting side's run and over text, which the session
 * listeners use for runs and balls to go, and loadLine reads the switch preferences to pick a
 * sound for each new live line. Every attached listener is recorded as a removal in one of five
 * lists, so a source change or onDestroyView can take it off again.
 */
package com.selvidor.matchbox9.fragments_live_activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.l6b_list.Adapter;
import com.selvidor.matchbox9.l6b_list.Model;
import com.selvidor.matchbox9.static_holder;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.grantland.widget.AutofitTextView;

import static android.content.Context.MODE_PRIVATE;

/**
 * Every callback below writes into view fields bound by Init, so the listeners follow the view's
 * lifetime rather than the fragment's: they are attached from onViewCreated and removed in
 * onDestroyView.
 */
public class Frag_live_line extends Fragment {
    private TextView needed_runs_balls;
    private TextView last_wicket;
    /**
     * Holds the latest live line text; loadLine compares each incoming value with what this view
     * shows to decide whether to play a sound, so the view also serves as the record of the last
     * announced text.
     */
    private AutofitTextView live_line;
    private TextView patnershipscore;
    LinearLayout moveLayout;
    private RelativeLayout ad_1_layout;
    private RelativeLayout ad_2_layout;
    private TextView rate_1;
    private TextView rate_2;
    private TextView session_1;
    private TextView session_2;
    private TextView session_overs;
    /**
     * Runs still needed to reach the second session line, computed by the session listeners in
     * loadRates as that line minus run; shows 0 when the result is negative or cannot be parsed.
     */
    private TextView runxball_run;
    /**
     * Balls left until the ballx mark, computed from ballx and the batting side's overs in the
     * Featured listener of loadRates; left blank when the count is negative.
     */
    private TextView runxball_ball;
    private TextView favorite;
    /**
     * Overlay that is shown, and brought in front of its siblings, when both session values equal
     * 0.
     */
    private TextView rate_suspended;
    private TextView rate_2_1;
    private TextView rate_2_2;
    private TextView favorite_2;
    private TextView rate_3_1;
    private TextView rate_3_2;
    private TextView session_report;
    /**
     * Scrolling banner; loadOthers calls setSelected(true) on it, which a marquee TextView needs
     * before it scrolls.
     */
    private TextView movingtext;
    private TextView team_1;
    private TextView team_1_overs;
    private TextView team_1_score;
    private TextView team_2;
    private TextView team_2_overs;
    private TextView team_2_score;
    /**
     * Made visible by the first rate, session or live line update, whichever arrives first; the
     * rate and session listeners also hide progress, while the live line listener only shows this
     * view.
     */
    private ScrollView scrollview;
    private ProgressBar progress;
    private RecyclerView recycler_l6b;

    // right panel elements
    private TextView power_play;

    /**
     * crr and rrr are hidden together with their crr_txt and rrr_txt labels whenever a computed
     * rate cannot be parsed or comes out as NaN or Infinity.
     */
    private TextView crr;
    private TextView rrr;

    private TextView bowler_name;
    private TextView bowler_type;

    private TextView batsmen_1;
    private TextView batsmen_2;

    private TextView batsmen_1_run;
    private TextView batsmen_1_ball;
    private TextView batsmen_1_4s;
    private TextView batsmen_1_6s;
    private TextView batsmen_1_sr;

    private TextView batsmen_2_run;
    private TextView batsmen_2_ball;
    private TextView batsmen_2_4s;
    private TextView batsmen_2_6s;
    private TextView batsmen_2_sr;

    private TextView rrr_txt;
    private TextView last_wicket_txt;
    private TextView crr_txt;

    /**
     * Required runs from the last successful parse of target and run. A failed parse keeps the
     * previous value, and the field stays null until the first success.
     */
    private String req_runs;
    private TextView story_board;
    LinearLayout liveLayout;

    // odds table
    private TextView min;
    private TextView max;
    private TextView open;
    /**
     * These switches mirror the speech_ISon and lang_ISon preferences: preferencesSetter loads
     * them from storage, and the handlers set up in others() write them back on each tap.
     */
    private Switch speech;
    private Switch language;

    private TextView team;
    private TextView team_score;
    private TextView team_overs;

    private ImageView team_1_logo;
    private ImageView team_2_logo;

    private TextView ad_1;
    private TextView ad_2;
    private ImageView image_ad_1;
    private ImageView image_ad_2;

    private LinearLayout story_board_layout;
    private LinearLayout session_report_layout;
    private LinearLayout session_layout;
    /**
     * odds_layout is hidden when rate_hide is yes, while odds_2_layout and odds_3_layout are shown
     * together only when extra_rate is yes.
     */
    private RelativeLayout odds_layout;
    private RelativeLayout odds_2_layout;
    private RelativeLayout odds_3_layout;
    private FrameLayout ad_placeholder;
    private CardView l6b_layout;

    /**
     * Backing list for the recycler_l6b adapter. It is cleared and refilled on every l6b update,
     * so it holds only the latest snapshot's children.
     */
    @NonNull
    private final List<Model> list_l6b = new ArrayList<>();

    /**
     * run and over hold the batting side's run and over text as set by loadOthers. The session and
     * Featured listeners in loadRates read them and treat null, which holds until loadOthers'
     * first update, as zero. Both fields are written and read only inside database callbacks.
     */
    @Nullable
    private String run;
    @Nullable
    private String over;

    /**
     * Match key taken from the intent extra id_match. Every Featured path is built from it, so
     * Init must set it before loadRates and the loaders build their references. If the extra is
     * absent, the field stays null and string concatenation puts the text null into those paths.
     */
    @Nullable
    private String id_match;
    /**
     * Last second session value as text, kept so the runs-to-go count can be parsed from it.
     */
    @Nullable
    private String session_2_runx;

    private int popup_request_timeout = 0;

    // Removals of the listeners this view attached: those kept while the view lives, and those
    // loadRates() attached for the current "aghauFrom" / "aghauFrom_Session" value (source) and
    // Links node (feeds). Each list is run when what it depends on changes, and all of them in
    // onDestroyView.
    private final List<Runnable> view_listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * These four lists are touched only inside database callbacks and onDestroyView, so plain
     * lists are used. view_listeners is synchronized because the loaders add to it on the
     * executor's worker thread while loadRates adds to it on the main thread.
     */
    private final List<Runnable> rates_source = new ArrayList<>();
    private final List<Runnable> rates_feeds = new ArrayList<>();
    private final List<Runnable> session_source = new ArrayList<>();
    private final List<Runnable> session_feeds = new ArrayList<>();

    /**
     * Reads id_match from the host activity's intent extras and binds every view field, then starts
     * the loaders. This must run before any listener, because the database paths and the view
     * updates use these fields.
     */
    private void Init(@NonNull View view){
        assert getActivity() != null;
        // Extras come from the activity's intent, not from the fragment's arguments, so this
        // fragment depends on the intent that launched its host.
        Bundle b = getActivity().getIntent().getExtras();
        if (b != null) {
            id_match = b.getString("id_match");
        }

        needed_runs_balls = view.findViewById(R.id.needed_runs_balls);
        last_wicket = view.findViewById(R.id.last_wicket);
        live_line = view.findViewById(R.id.live_line);
        patnershipscore = view.findViewById(R.id.patnershipscore);
        moveLayout = view.findViewById(R.id.movelayout);
        ad_1_layout = view.findViewById(R.id.ad_1_layout);
        ad_2_layout = view.findViewById(R.id.ad_2_layout);

        rate_1 = view.findViewById(R.id.rate_1);
        rate_2 = view.findViewById(R.id.rate_2);

        session_1 = view.findViewById(R.id.session_1);
        session_2 = view.findViewById(R.id.session_2);
        session_overs = view.findViewById(R.id.session_overs);

        runxball_run = view.findViewById(R.id.runxball_run);
        runxball_ball = view.findViewById(R.id.runxball_ball);

        favorite = view.findViewById(R.id.favorite);

        rate_2_1 = view.findViewById(R.id.rate_2_1);
        rate_2_2 = view.findViewById(R.id.rate_2_2);

        favorite_2 = view.findViewById(R.id.favorite_2);

        rate_3_1 = view.findViewById(R.id.rate_3_1);
        rate_3_2 = view.findViewById(R.id.rate_3_2);

        session_report = view.findViewById(R.id.session_report);

        movingtext = view.findViewById(R.id.movingtext);

        team_1 = view.findViewById(R.id.team_1);
        team_1_overs = view.findViewById(R.id.team_1_overs);
        team_1_score = view.findViewById(R.id.team_1_score);

        team_2 = view.findViewById(R.id.team_2);
        team_2_overs = view.findViewById(R.id.team_2_overs);
        team_2_score = view.findViewById(R.id.team_2_score);

        power_play = view.findViewById(R.id.power_play);

        crr = view.findViewById(R.id.crr);
        rrr = view.findViewById(R.id.rrr);

        bowler_name = view.findViewById(R.id.bowler_name);

        batsmen_1 = view.findViewById(R.id.batsman_1);
        batsmen_1_run = view.findViewById(R.id.batsman_1_run);
        batsmen_1_ball = view.findViewById(R.id.batsman_1_ball);
        batsmen_1_4s = view.findViewById(R.id.batsman_1_4s);
        batsmen_1_6s = view.findViewById(R.id.batsman_1_6s);
        batsmen_1_sr = view.findViewById(R.id.batsman_1_sr);

        batsmen_2 = view.findViewById(R.id.batsman_2);
        batsmen_2_run = view.findViewById(R.id.batsman_2_run);
        batsmen_2_ball = view.findViewById(R.id.batsman_2_ball);
        batsmen_2_4s = view.findViewById(R.id.batsman_2_4s);
        batsmen_2_6s = view.findViewById(R.id.batsman_2_6s);
        batsmen_2_sr = view.findViewById(R.id.batsman_2_sr);

        story_board = view.findViewById(R.id.story_board);
        liveLayout = view.findViewById(R.id.live);
        rate_suspended = view.findViewById(R.id.rate_suspended);

        rrr_txt = view.findViewById(R.id.rrr_txt);
        last_wicket_txt = view.findViewById(R.id.last_wicket_txt);
        crr_txt = view.findViewById(R.id.crr_txt);

        // session odds manager
        min = view.findViewById(R.id.min);
        max = view.findViewById(R.id.max);
        open = view.findViewById(R.id.open);

        speech = view.findViewById(R.id.speech);
        language = view.findViewById(R.id.language);

        team_1_logo = view.findViewById(R.id.team_1_logo);
        team_2_logo = view.findViewById(R.id.team_2_logo);

        ad_1 = view.findViewById(R.id.ad_1);
        ad_2 = view.findViewById(R.id.ad_2);
        image_ad_1 = view.findViewById(R.id.image_ad_1);
        image_ad_2 = view.findViewById(R.id.image_ad_2);

        l6b_layout = view.findViewById(R.id.l6b_layout);

        story_board_layout = view.findViewById(R.id.story_board_layout);
        session_report_layout = view.findViewById(R.id.session_report_layout);
        session_layout = view.findViewById(R.id.session_layout);
        odds_layout = view.findViewById(R.id.odds_layout);
        odds_2_layout = view.findViewById(R.id.odds_2_layout);
        odds_3_layout = view.findViewById(R.id.odds_3_layout);

        progress = view.findViewById(R.id.progress);
        recycler_l6b = view.findViewById(R.id.recycler_l6b);
        scrollview = view.findViewById(R.id.scrollview);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);

        team = view.findViewById(R.id.team);
        team_overs = view.findViewById(R.id.team_overs);
        team_score = view.findViewById(R.id.team_score);

        // Loaders are queued only when Init runs on the main thread, which holds when it is called
        // from onViewCreated.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            // Each loader is a Thread subclass but is never started itself. The executor calls
            // each run() in turn on its single worker, where run() lowers the worker's priority,
            // attaches one listener and returns. shutdown() accepts no more tasks but lets the
            // queued loaders finish before the worker ends.
            for (Thread loader : new Thread[]{new loadLine(), new loadOthers(), new loadPlayers(), new loadLogo1(), new loadLogo2(), new loadL6B(), new loadAds()}) {
                executorService.execute(loader);
            }
            executorService.shutdown();
        }
    }

    /**
     * Adds the listener to the reference and records a matching removal in removals, so a later
     * detach on the same list takes exactly this listener off this reference.
     */
    private static void attach(List<Runnable> removals, DatabaseReference reference, ValueEventListener listener) {
        reference.addValueEventListener(listener);
        // The removal captures the same listener instance, because removeEventListener matches
        // listeners by instance; a fresh anonymous listener could not remove this one.
        removals.add(() -> reference.removeEventListener(listener));
    }

    /**
     * Same as the attach above, but for the older com.firebase.client API, which is used for the
     * feeds whose URLs are built from the Links node.
     */
    private static void attach(List<Runnable> removals, com.firebase.client.Query reference, com.firebase.client.ValueEventListener listener) {
        reference.addValueEventListener(listener);
        removals.add(() -> reference.removeEventListener(listener));
    }

    /**
     * Runs every recorded removal and then empties the list, so detaching an empty list, or
     * detaching the same list twice, does nothing.
     */
    private static void detach(List<Runnable> removals) {
        for (Runnable removal : removals) {
            removal.run();
        }
        removals.clear();
    }

    /**
     * Wires three listeners that are kept for the view's lifetime. The aghauFrom and
     * aghauFrom_Session values choose where the match odds and the session odds come from. With
     * the value mama, rates are read from URLs built from the Links node and the match's mamaID;
     * with any other value, they are read straight from children of the Featured node. The third
     * listener shows or hides the report, odds and session panels from flags on the Featured node.
     */
    private void loadRates(){
        assert getActivity() != null;
        // The older client needs the Android context before any Firebase object is created from it
        // below.
        Firebase.setAndroidContext(getActivity());
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference aghauFrom = firebaseDatabase.getReference("/Featured/" + id_match + "/aghauFrom");
        DatabaseReference aghauFrom_session = firebaseDatabase.getReference("/Featured/" + id_match + "/aghauFrom_Session");
        // featuredReference and featuredReference_mama point at the same node. The mama branches
        // take their one-shot mamaID listener off featuredReference_mama.
        DatabaseReference featuredReference = firebaseDatabase.getReference("/Featured/" + id_match);
        DatabaseReference featuredReference_mama = firebaseDatabase.getReference("/Featured/" + id_match);
        DatabaseReference link = firebaseDatabase.getReference("Links");

        attach(view_listeners, aghauFrom, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A new source replaces the listeners the previous one attached.
                detach(rates_feeds);
                // Sources are removed after the feeds that were attached from inside their
                // callbacks, so both lists are empty before the new source attaches anything.
                detach(rates_source);
                // matches compares the whole string, so only the exact value mama selects the
                // Links feeds. A missing value becomes the text null and goes to the else branch.
                if (String.valueOf(dataSnapshot.getValue()).matches("mama")) {
                    // Each Links update rebuilds the feed URLs after dropping the feeds that were
                    // built from the previous Links snapshot.
                    attach(rates_source, link, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot_link) {
                            // New Links replace the feeds read from the previous ones.
                            detach(rates_feeds);
                            // This listener reads mamaID once and then removes itself. The URLs
                            // are therefore rebuilt only when Links or aghauFrom changes, not when
                            // mamaID alone changes.
                            attach(rates_feeds, featuredReference_mama, new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    String mamaID = String.valueOf(dataSnapshot.child("mamaID").getValue());
                                    // making links
                                    String rates_firebase_link_scoring = String.valueOf(dataSnapshot_link.child("mamaLINK_1").getValue()).replace("{mamaID}", mamaID);
                                    String rates_firebase_link_bookmaker = String.valueOf(dataSnapshot_link.child("mamaLINK_2").getValue()).replace("{mamaID}", mamaID);

                                    // load
                                    com.firebase.client.Query mama_scoring = new Firebase(rates_firebase_link_scoring);
                                    com.firebase.client.Query mama_bookmaker = new Firebase(rates_firebase_link_bookmaker);

                                    // The scoring feed fills the three odds rows from its r/r2,
                                    // rT/rT2 and rD/rD2 children, and its first update also
                                    // reveals the content.
                                    attach(rates_feeds, mama_scoring, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull com.firebase.client.DataSnapshot dataSnapshot) {
                                            rate_1.setText(String.valueOf(dataSnapshot.child("r").getValue()));
                                            rate_2.setText(String.valueOf(dataSnapshot.child("r2").getValue()));

                                            rate_2_1.setText(String.valueOf(dataSnapshot.child("rT").getValue()));
                                            rate_2_2.setText(String.valueOf(dataSnapshot.child("rT2").getValue()));

                                            rate_3_1.setText(String.valueOf(dataSnapshot.child("rD").getValue()));
                                            rate_3_2.setText(String.valueOf(dataSnapshot.child("rD2").getValue()));

                                            scrollview.setVisibility(View.VISIBLE);
                                            progress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {

                                        }
                                    });

                                    // The bookmaker feed fills only the two favorite labels.
                                    attach(rates_feeds, mama_bookmaker, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull com.firebase.client.DataSnapshot dataSnapshot) {
                                            favorite.setText(String.valueOf(dataSnapshot.child("rt").getValue()));
                                            favorite_2.setText(String.valueOf(dataSnapshot.child("rt2").getValue()));
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {

                                        }
                                    });

                                    // Removing this listener makes it one-shot for each Links
                                    // update. Its removal still sits in rates_feeds and runs again
                                    // at the next detach.
                                    featuredReference_mama.removeEventListener(this);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                } else {
                    // Non-mama source: the odds rows and favorite labels come from same-named
                    // children of the Featured node on every update.
                    attach(rates_source, featuredReference, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            favorite.setText(String.valueOf(dataSnapshot.child("favorite").getValue()));
                            favorite_2.setText(String.valueOf(dataSnapshot.child("favorite_2").getValue()));

                            rate_1.setText(String.valueOf(dataSnapshot.child("rate_1").getValue()));
                            rate_2.setText(String.valueOf(dataSnapshot.child("rate_2").getValue()));

                            rate_2_1.setText(String.valueOf(dataSnapshot.child("rate_2_1").getValue()));
                            rate_2_2.setText(String.valueOf(dataSnapshot.child("rate_2_2").getValue()));

                            rate_3_1.setText(String.valueOf(dataSnapshot.child("rate_3_1").getValue()));
                            rate_3_2.setText(String.valueOf(dataSnapshot.child("rate_3_2").getValue()));

                            scrollview.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Session odds follow the same source switch as the match odds above but use their own
        // lists, so a change to one source value never drops the other's listeners.
        attach(view_listeners, aghauFrom_session, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                detach(session_feeds);
                detach(session_source);
                if (String.valueOf(dataSnapshot.getValue()).matches("mama")) {
                    attach(session_source, link, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot_link) {
                            detach(session_feeds);
                            attach(session_feeds, featuredReference_mama, new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // Only mamaLINK_1 is used here: sessions come from the same
                                    // scoring feed as the match odds, under its sn, sn2, s_o, s_mi
                                    // and s_mx children.
                                    String mamaID = String.valueOf(dataSnapshot.child("mamaID").getValue());
                                    // making links
                                    String rates_firebase_link_scoring = String.valueOf(dataSnapshot_link.child("mamaLINK_1").getValue()).replace("{mamaID}", mamaID);
                                    // load
                                    com.firebase.client.Query mama_scoring = new Firebase(rates_firebase_link_scoring);
                                    attach(session_feeds, mama_scoring, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull com.firebase.client.DataSnapshot dataSnapshot) {
                                            session_1.setText(String.valueOf(dataSnapshot.child("sn").getValue()));
                                            session_2.setText(String.valueOf(dataSnapshot.child("sn2").getValue()));

                                            open.setText("OPEN : " + dataSnapshot.child("s_o").getValue());
                                            min.setText("MIN : " + dataSnapshot.child("s_mi").getValue());
                                            max.setText("MAX : " + dataSnapshot.child("s_mx").getValue());

                                            // runx is the second session line minus the batting
                                            // side's runs. For example, sn2 = 85 and run = 72 give
                                            // 13. A null run gives 0, and a negative result or
                                            // text that does not parse as an integer, such as
                                            // null, shows 0.
                                            session_2_runx = String.valueOf(dataSnapshot.child("sn2").getValue());

                                            try {
                                                int session_line = Integer.parseInt(session_2_runx);
                                                int runx;

                                                if (run == null) {
                                                    runx = 0;
                                                } else {
                                                    runx = session_line - Integer.parseInt(run);
                                                }

                                                // Testing for a minus sign in the decimal text is
                                                // the same as testing runx < 0.
                                                if (("" + runx).contains("-")) {
                                                    runxball_run.setText("0");
                                                } else {
                                                    runxball_run.setText("" + runx);
                                                }
                                            } catch (Exception e) {
                                                runxball_run.setText("0");
                                            }

                                            // When both session values equal 0, the suspended
                                            // overlay is shown on top. The single & evaluates both
                                            // tests, which has no side effects either way.
                                            if (String.valueOf(dataSnapshot.child("sn").getValue()).matches("0") & String.valueOf(dataSnapshot.child("sn2").getValue()).matches("0")) {
                                                rate_suspended.setVisibility(View.VISIBLE);
                                                rate_suspended.bringToFront();
                                            } else {
                                                rate_suspended.setVisibility(View.GONE);
                                            }

                                            scrollview.setVisibility(View.VISIBLE);
                                            progress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {

                                        }
                                    });

                                    featuredReference_mama.removeEventListener(this);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                } else {

                    // Non-mama session source: the same computation, taken from the session_1,
                    // session_2, open, min and max children of the Featured node.
                    attach(session_source, featuredReference, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            session_1.setText(String.valueOf(dataSnapshot.child("session_1").getValue()));
                            session_2.setText(String.valueOf(dataSnapshot.child("session_2").getValue()));

                            open.setText("OPEN : " + dataSnapshot.child("open").getValue());
                            min.setText("MIN : " + dataSnapshot.child("min").getValue());
                            max.setText("MAX : " + dataSnapshot.child("max").getValue());

                            session_2_runx = String.valueOf(dataSnapshot.child("session_2").getValue());

                            try {
                                int session_line = Integer.parseInt(session_2_runx);
                                int runx;

                                if (run == null) {
                                    runx = 0;
                                } else {
                                    runx = session_line - Integer.parseInt(run);
                                }

                                if (("" + runx).contains("-")) {
                                    runxball_run.setText("0");
                                } else {
                                    runxball_run.setText("" + runx);
                                }
                            } catch (Exception e) {
                                runxball_run.setText("0");
                            }

                            if (String.valueOf(dataSnapshot.child("session_1").getValue()).matches("0") & String.valueOf(dataSnapshot.child("session_2").getValue()).matches("0")) {
                                rate_suspended.setVisibility(View.VISIBLE);
                                rate_suspended.bringToFront();
                            } else {
                                rate_suspended.setVisibility(View.GONE);
                            }

                            scrollview.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Panel flags: each child is read as text, and yes switches a panel on or off. This
        // listener runs on every Featured change, alongside the loaders' listeners on the same
        // node.
        attach(view_listeners, featuredReference, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (String.valueOf(dataSnapshot.child("session_report").getValue()).matches("")) {
                    session_report_layout.setVisibility(View.GONE);
                } else {
                    session_report.setText(String.valueOf(dataSnapshot.child("session_report").getValue()));
                    session_report_layout.setVisibility(View.VISIBLE);
                }

                // hide number rates
                if (String.valueOf(dataSnapshot.child("rate_hide").getValue()).matches("yes")) {
                    odds_layout.setVisibility(View.GONE);
                } else {
                    odds_layout.setVisibility(View.VISIBLE);
                }

                // extra odds
                if (String.valueOf(dataSnapshot.child("extra_rate").getValue()).matches("yes")) {
                    odds_2_layout.setVisibility(View.VISIBLE);
                    odds_3_layout.setVisibility(View.VISIBLE);
                } else {
                    odds_2_layout.setVisibility(View.GONE);
                    odds_3_layout.setVisibility(View.GONE);
                }

                // hide sessions
                if (String.valueOf(dataSnapshot.child("session_hide").getValue()).matches("yes")) {
                    session_layout.setVisibility(View.GONE);
                } else {
                    session_layout.setVisibility(View.VISIBLE);
                    // Worked case: ballx 90 with over 12.3 gives 90 − (12·6 + 3) = 15. An over
                    // with no point, such as 12, makes substring(-1) throw, and any parse failure
                    // shows ballx as received. A null over counts as no balls bowled.
                    try {
                        // balls left until "ballx": ballx minus the balls already bowled according to the overs
                        int balls_x = Integer.parseInt("" + dataSnapshot.child("ballx").getValue()) - (((over == null ? 0 : (int)Double.parseDouble(over)) * 6 ) + (
                                over == null ? 0 : Integer.parseInt(
                                        over.substring(over.indexOf(".")).substring(1)
                                )
                        ));

                        // A negative count means the bowled balls are already past ballx, and the
                        // label is then left blank.
                        if (("" + balls_x).contains("-")) {
                            runxball_ball.setText("");
                        } else {
                            runxball_ball.setText("" + balls_x);
                        }
                    } catch (Exception e) {
                        runxball_ball.setText("" + dataSnapshot.child("ballx").getValue());
                    }

                    session_overs.setText(String.valueOf(dataSnapshot.child("session_overs").getValue()));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
    /**
     * Stores each switch's new state as soon as it is tapped. loadLine reads these preferences on
     * every live line change, so a toggle takes effect from the next announced text. This must run
     * after Init has bound the switches.
     */
    private void others(){
        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compound button has already toggled when its click listener runs, so
                // isChecked gives the new position, and the stored value and the label follow it.
                if (speech.isChecked()) {
                    //speech ON
                    Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", true).apply();
                    speech.setText("ON");
                } else {
                    //speech Off
                    Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", false).apply();
                    speech.setText("OFF");
                }
            }
        });

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (language.isChecked()) {
                    //english
                    Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
                    language.setText("ENGLISH");
                } else {
                    //hindi
                    Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", false).apply();
                    language.setText("HINDI");
                }
            }
        });
    }

    /**
     * Writes defaults on the first run, then shows the stored states on the switches. setChecked
     * does not fire the click listeners set up in others(), so restoring the states writes nothing
     * back.
     */
    private void preferencesSetter() {
        // first_launch being false means no defaults have been written yet. Language then starts
        // as English (lang_ISon true), while speech stays off through getBoolean's false default.
        if (!Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("first_launch", false)) {
            getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("first_launch", true).apply();
            getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
        }

        if (getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("speech_ISon", false)) {
            speech.setChecked(true);
            speech.setText("ON");
        } else {
            speech.setChecked(false);
            speech.setText("OFF");
        }

        if (getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("lang_ISon", false)) {
            language.setChecked(true);
            language.setText("ENGLISH");
        } else {
            language.setChecked(false);
            language.setText("HINDI");
        }
    }

    /**
     * Shows the live line text and may announce it. A sound plays only when the text differs from
     * what the view already shows and speech_ISon is set; lang_ISon picks between the two sets of
     * recordings.
     */
    private class loadLine extends Thread {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            //live line
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebaseDatabase.getReference("/Featured/" + id_match);
            attach(view_listeners, databaseReference, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    String text = "" + dataSnapshot.child("live_line").getValue();
                    // The check reads the view before setText below replaces it. Moving setText
                    // above this check would make every update look unchanged and silence all
                    // sounds. matches uses the shown text as a pattern, which for plain texts
                    // means exact equality.
                    if (!text.matches(live_line.getText().toString())) {
                        try {
                            assert getActivity() != null;
                            boolean speech = getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("speech_ISon", false);
                            boolean language = getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("lang_ISon", false);

                            // 1 for english and 0 for hindi
                            MediaPlayer mp = null;
                            // Each lookup is an exact whole-string match. The set chosen when
                            // lang_ISon is true has fewer recordings, for example none for 5, so
                            // such texts leave mp null.
                            if (speech) {
                                if (language) {
                                    if (text.matches("0")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.dot_female);
                                    } else if (text.matches("1")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.single_female);
                                    } else if (text.matches("2")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.double_female);
                                    } else if (text.matches("3")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.triple_female);
                                    } else if (text.matches("4")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.four_female);
                                    } else if (text.matches("6")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.six_female);
                                    } else if (text.matches("WICKET")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.wicket_female);
                                    } else if (text.matches("THIRD UMPIRE")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.thirdumpire_female);
                                    } else if (text.matches("WIDE")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.wide_female);
                                    } else if (text.matches("NO BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.noball_female);
                                    } else if (text.matches("BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.ball_female);
                                    }
                                } else {
                                    // Multi-line texts match only if they carry the same line
                                    // breaks as the patterns below.
                                    if (text.matches("0")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.zero);
                                    } else if (text.matches("1")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.one);
                                    } else if (text.matches("2")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.two);
                                    } else if (text.matches("3")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.three);
                                    } else if (text.matches("4")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.four);
                                    } else if (text.matches("5")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.five);
                                    } else if (text.matches("6")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.six);
                                    } else if (text.matches("WICKET")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.wicket);
                                    } else if (text.matches("BALL IN THE AIR")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.hawa_me);
                                    } else if (text.matches("THIRD UMPIRE")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.third_umpire);
                                    } else if (text.matches("WIDE")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.wide);
                                    } else if (text.matches("NO BALL\n\nFREE HIT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.no_ball);
                                    } else if (text.matches("BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.ball);
                                    } else if (text.matches("DRS\nREVIEW")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.appeal);
                                    } else if (text.matches("CHECKING")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.checking);
                                    } else if (text.matches("CONFIRMING")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.confirming);
                                    } else if (text.matches("FAST BOWLER")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.fast_bowler);
                                    } else if (text.matches("FREE HIT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.no_ball_free_hit);
                                    } else if (text.matches("1 RUN ON NO BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.no_ball_1);
                                    } else if (text.matches("2 RUN ON NO BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.no_ball_2);
                                    } else if (text.matches("3 RUN ON NO BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.no_ball_3);
                                    } else if (text.matches("4 RUN ON NO BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.no_ball_4);
                                    } else if (text.matches("5 RUN ON NO BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.no_ball_5);
                                    } else if (text.matches("6 RUN ON NO BALL")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.no_ball_6);
                                    } else if (text.matches("NOT OUT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.not_out);
                                    } else if (text.matches("OVER END")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.over_end);
                                    } else if (text.matches("PLAYERS ARE IN FIELD")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.player_in_field);
                                    } else if (text.matches("RUN OUT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.run_out);
                                    } else if (text.matches("1 RUN ON RUN OUT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.run_out_1);
                                    } else if (text.matches("2 RUN ON RUN OUT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.run_out_2);
                                    } else if (text.matches("3 RUN ON RUN OUT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.run_out_3);
                                    } else if (text.matches("4 RUN ON RUN OUT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.run_out_4);
                                    } else if (text.matches("SPINNER BOWLER")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.spinner_bowler);
                                    } else if (text.matches("TIMEOUT")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.timeout);
                                    } else if (text.matches("WEATHER IS CLEAR")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.weather_clear);
                                    } else if (text.matches("WEATHER IS CLOUDY")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.weather_cloudy);
                                    } else if (text.matches("1 RUN ON WIDE")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.wide_1);
                                    } else if (text.matches("2 RUN ON WIDE")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.wide_2);
                                    } else if (text.matches("3 RUN ON WIDE")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.wide_3);
                                    } else if (text.matches("4 RUN ON WIDE")) {
                                        mp = MediaPlayer.create(getActivity(), R.raw.wide_4);
                                    }
                                }

                                // no sound for texts without a recording
                                if (mp != null) {
                                    // MediaPlayer.create also returns null when the resource
                                    // cannot be prepared, and the null check above covers that
                                    // case as well.
                                    mp.start();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while choosing or starting a sound, including
                            // getActivity() returning null, is logged, and the text is still shown
                            // below.
                            e.printStackTrace();
                        }
                    }

                    live_line.setText(text);
                    // The run texts 0 to 6 get a large size, with the minimum raised to match so
                    // the autofit view keeps them large. Other texts start at 18 and may shrink
                    // down to 10 to fit.
                    if (text.matches("0") | text.matches("1") | text.matches("2") | text.matches("3") | text.matches("4") | text.matches("5") | text.matches("6")) {
                        live_line.setMinTextSize(50);
                        live_line.setTextSize(50);
                    } else {
                        live_line.setMinTextSize(10);
                        live_line.setTextSize(18);
                    }
                    // Unlike the rate listeners, this one only reveals the content and leaves
                    // progress as it is.
                    scrollview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                }
            });
        }
    }

    // for all others values
    private class loadOthers extends Thread{
        /**
         * Derives the score panel from the Featured node: run and over for the batting side, the
         * current and required run rates, the runs and balls still needed, team names and scores,
         * the banner and the panel flags.
         */
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebaseDatabase.getReference("Featured/" + id_match);

            attach(view_listeners, databaseReference, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // team_strike names the batting side. Its runs and overs become run and over,
                    // which the listeners in loadRates also read.
                    if (("" + dataSnapshot.child("team_strike").getValue()).matches("team_1")) {
                        // When the runs text contains &, only the part after the first </font> is
                        // kept; the +7 skips the seven characters of that tag. Without the tag,
                        // indexOf gives −1 and only the first six characters are dropped.
                        if (String.valueOf(dataSnapshot.child("team_1_runs").getValue()).contains("&")) {
                            run = String.valueOf(dataSnapshot.child("team_1_runs").getValue()).substring(String.valueOf(dataSnapshot.child("team_1_runs").getValue()).indexOf("</font>") + 7);
                        } else {
                            run = "" + dataSnapshot.child("team_1_runs").getValue();
                        }
                        over = "" + dataSnapshot.child("team_1_overs").getValue();
                    } else {
                        if (String.valueOf(dataSnapshot.child("team_2_runs").getValue()).contains("&")) {
                            run = String.valueOf(dataSnapshot.child("team_2_runs").getValue()).substring(String.valueOf(dataSnapshot.child("team_2_runs").getValue()).indexOf("</font>") + 7);
                        } else {
                            run = "" + dataSnapshot.child("team_2_runs").getValue();
                        }
                        over = "" + dataSnapshot.child("team_2_overs").getValue();
                    }

                    try {
                        // Converts overs text to balls: 12.3 gives 0.3·10 + 12·6 = 75 balls, so
                        // run 90 yields 90·6/75 = 7.20. Float rounding leaves the tenths slightly
                        // off, which the two-decimal format hides.
                        float over_int_converter = ((Float.parseFloat(over) - (int) Float.parseFloat(over)) * 10.0f + (int) Float.parseFloat(over) * 6.0f);
                        float crr_int = Float.parseFloat(run) * 6 / over_int_converter;

                        // Locale.getDefault() picks the decimal mark, so the shown rate may use a
                        // comma.
                        crr.setText(String.format(Locale.getDefault(), "%.2f", crr_int));
                        crr.setVisibility(View.VISIBLE);
                        crr_txt.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        crr.setText("");
                        crr.setVisibility(View.GONE);
                        crr_txt.setVisibility(View.GONE);
                    }

                    // Zero balls bowled gives Infinity, or NaN when run is also 0. Java formats
                    // these as Infinity and NaN, and either text hides the rate.
                    if (crr.getText().toString().matches("NaN") | crr.getText().toString().matches("Infinity")) {
                        crr.setVisibility(View.GONE);
                        crr_txt.setVisibility(View.GONE);
                    } else {
                        crr.setVisibility(View.VISIBLE);
                        crr_txt.setVisibility(View.VISIBLE);
                    }

                    // require runs
                    try {
                        String target = "" + dataSnapshot.child("target").getValue();
                        boolean at_target;
                        // This is true when run and target are textually equal, target used as a
                        // regular expression.
                        at_target = run.matches(target);

                        // Example: target 180 and run 150 give 30, and reaching or passing the
                        // target gives 0. The | evaluates both sides, so a run that does not parse
                        // throws even when at_target is true, which keeps the previous req_runs.
                        if ((Integer.parseInt(run) >= Integer.parseInt(target)) | at_target) {
                            req_runs = "0";
                        } else {
                            req_runs = Integer.toString((Integer.parseInt(target) - Integer.parseInt(run)));
                        }
                    } catch (Exception e) {

                    }

                    //required runs / balls
                    try {
                        // Balls left from total_overs: for a part over, 0.4 is taken off the total
                        // so it reads as overs.balls, for example 20 becomes 19.6, meaning 19
                        // overs and 6 balls. Then 19.6 − 12.3 = 7.3, read as 7·6 + 3 = 45 balls. A
                        // whole over uses the total as is: 20 − 12 = 8.0, which is 48 balls.
                        double total_over = Double.parseDouble("" + dataSnapshot.child("total_overs").getValue());
                        double current_over;

                        if (Double.parseDouble(over) == Math.ceil(Double.parseDouble(over))) {
                            current_over = Double.parseDouble(over);

                        } else {
                            total_over = total_over - 0.4;

                            current_over = Double.parseDouble(over);
                        }

                        // Formatting to one decimal rounds away double error such as
                        // 7.300000000000001 before the text is split at the point.
                        String string_over = String.format(Locale.getDefault(), "%.1f", (total_over - current_over));

                        int balls_left = (int) Double.parseDouble(string_over) * 6 + Integer.parseInt(string_over.substring(string_over.indexOf(".")).substring(1));

                        // Nothing is shown once the target is reached or no balls remain. A null
                        // req_runs throws here, and the catch also blanks the text. Otherwise the
                        // batting team chosen by team_strike is named, as in "X need 30 runs in 45
                        // balls".
                        if (req_runs.matches("0") | balls_left == 0) {
                            needed_runs_balls.setText("");
                        } else {
                            if (("" + dataSnapshot.child("team_strike").getValue()).matches("team_2")) {
                                needed_runs_balls.setText(String.valueOf(dataSnapshot.child("team_2").getValue()) + " need " + req_runs + " runs in " + balls_left + " balls");
                            } else {
                                needed_runs_balls.setText(String.valueOf(dataSnapshot.child("team_1").getValue()) + " need " + req_runs + " runs in " + balls_left + " balls");
                            }
                        }
                    } catch (Exception e) {
                        needed_runs_balls.setText("");
                    }

                    if (String.valueOf(dataSnapshot.child("needed_runs_balls_hide").getValue()).matches("yes")) {
                        needed_runs_balls.setVisibility(View.GONE);
                    } else {
                        needed_runs_balls.setVisibility(View.VISIBLE);
                    }

                    //required run rate
                    try {
                        // The required rate repeats the balls-left steps. With 7.3 overs left,
                        // that is 45 balls, so 30 runs needed gives 30·6/45 = 4.00. If the overs
                        // part fails, string_over stays empty and the parse below throws, which
                        // hides the rate.
                        double total_over = Double.parseDouble("" + dataSnapshot.child("total_overs").getValue());
                        double current_over;
                        String string_over = "";

                        try {
                            if (Double.parseDouble(over) == Math.ceil(Double.parseDouble(over))) {
                                current_over = Double.parseDouble(over);

                            } else {
                                total_over = total_over - 0.4;

                                current_over = Double.parseDouble(over);
                            }

                            string_over = String.format(Locale.getDefault(), "%.1f", (total_over - current_over));
                        } catch (NumberFormatException ignored) {
                        }
                        float over_int_converter_rr = ((Float.parseFloat(string_over) - (int) Float.parseFloat(string_over)) * 10.0f + (int) Float.parseFloat(string_over) * 6.0f);
                        float crr_int_rr = Float.parseFloat(req_runs) * 6f / over_int_converter_rr;

                        rrr.setText(String.format(Locale.getDefault(), "%.2f", crr_int_rr));
                        rrr.setVisibility(View.VISIBLE);
                        rrr_txt.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        rrr.setText("");
                        rrr.setVisibility(View.GONE);
                        rrr_txt.setVisibility(View.GONE);
                    }

                    if (rrr.getText().toString().matches("NaN") | rrr.getText().toString().matches("Infinity")) {
                        rrr.setVisibility(View.GONE);
                        rrr_txt.setVisibility(View.GONE);
                    } else {
                        rrr.setVisibility(View.VISIBLE);
                        rrr_txt.setVisibility(View.VISIBLE);
                    }

                    // last wicket
                    if (String.valueOf(dataSnapshot.child("last_wicket").getValue()).matches("")) {
                        last_wicket.setVisibility(View.GONE);
                        last_wicket_txt.setVisibility(View.GONE);
                    } else {
                        last_wicket.setVisibility(View.VISIBLE);
                        last_wicket_txt.setVisibility(View.VISIBLE);
                        last_wicket.setText(String.valueOf(dataSnapshot.child("last_wicket").getValue()));
                    }

                    // partnership
                    if (dataSnapshot.child("patnerships_ball").getValue() != null) {
                        patnershipscore.setText(dataSnapshot.child("patnerships_run").getValue() + "(" + dataSnapshot.child("patnerships_ball").getValue() + ")");
                    }

                    // moving text
                    if (dataSnapshot.child("moving_text").getValue() != null && !dataSnapshot.child("moving_text").getValue().toString().equals("")) {
                        movingtext.setText("" + dataSnapshot.child("moving_text").getValue());
                        movingtext.setSelected(true);
                    } else {
                        moveLayout.setVisibility(View.GONE);
                    }

                    // team names and scores
                    if (dataSnapshot.child("team_left").getValue() != null && !String.valueOf(dataSnapshot.child("team_left").getValue()).equals("1")) {
                        team_2.setText(String.valueOf(dataSnapshot.child("nickname_1").getValue()));
                        team_2_overs.setText(String.valueOf(dataSnapshot.child("team_1_overs").getValue()));

                        team_1.setText(String.valueOf(dataSnapshot.child("nickname_2").getValue()));
                        team_1_overs.setText(String.valueOf(dataSnapshot.child("team_2_overs").getValue()));

                        team_2_score.setText(Html.fromHtml(dataSnapshot.child("team_1_runs").getValue() + "/" + dataSnapshot.child("team_1_wickets").getValue()), TextView.BufferType.SPANNABLE);
                        team_1_score.setText(Html.fromHtml(dataSnapshot.child("team_2_runs").getValue() + "/" + dataSnapshot.child("team_2_wickets").getValue()), TextView.BufferType.SPANNABLE);
                    } else {
                        team_1.setText(String.valueOf(dataSnapshot.child("nickname_1").getValue()));
                        team_1_overs.setText(String.valueOf(dataSnapshot.child("team_1_overs").getValue()));

                        team_2.setText(String.valueOf(dataSnapshot.child("nickname_2").getValue()));
                        team_2_overs.setText(String.valueOf(dataSnapshot.child("team_2_overs").getValue()));

                        team_1_score.setText(Html.fromHtml(dataSnapshot.child("team_1_runs").getValue() + "/" + dataSnapshot.child("team_1_wickets").getValue()), TextView.BufferType.SPANNABLE);
                        team_2_score.setText(Html.fromHtml(dataSnapshot.child("team_2_runs").getValue() + "/" + dataSnapshot.child("team_2_wickets").getValue()), TextView.BufferType.SPANNABLE);
                    }

                    // The batting-side summary reads the batting team's own overs and score, as
                    // the swap above may show that team in either column.
                    if (String.valueOf(dataSnapshot.child("team_strike").getValue()).equals("team_1")) {
                        team.setText(String.valueOf(dataSnapshot.child("team_1").getValue()));
                        team_overs.setText(" ( " + dataSnapshot.child("team_1_overs").getValue() + " overs )");
                        team_score.setText(Html.fromHtml(dataSnapshot.child("team_1_runs").getValue() + "/" + dataSnapshot.child("team_1_wickets").getValue()), TextView.BufferType.SPANNABLE);
                    } else {
                        team.setText(String.valueOf(dataSnapshot.child("team_2").getValue()));
                        team_overs.setText(" ( " + dataSnapshot.child("team_2_overs").getValue() + " overs)");
                        team_score.setText(Html.fromHtml(dataSnapshot.child("team_2_runs").getValue() + "/" + dataSnapshot.child("team_2_wickets").getValue()), TextView.BufferType.SPANNABLE);
                    }

                    // The remaining blocks set panel visibility on every update: the story board
                    // when its text is non-empty, and power_play, live and l6b_hide as yes flags,
                    // so changing a value on the server shows or hides its panel again.
                    if (String.valueOf(dataSnapshot.child("story_board").getValue()).matches("")) {
                        story_board_layout.setVisibility(View.GONE);
                    } else {
                        story_board.setText(String.valueOf(dataSnapshot.child("story_board").getValue()));
                        story_board_layout.setVisibility(View.VISIBLE);
                    }

                    if (String.valueOf(dataSnapshot.child("power_play").getValue()).matches("yes")) {
                        power_play.setVisibility(View.VISIBLE);
                    } else {
                        power_play.setVisibility(View.GONE);
                    }

                    // live
                    if (String.valueOf(dataSnapshot.child("live").getValue()).matches("yes")) {
                        liveLayout.setVisibility(View.VISIBLE);
                    } else {
                        liveLayout.setVisibility(View.GONE);
                    }
                    // hide l6b
                    if (String.valueOf(dataSnapshot.child("l6b_hide").getValue()).matches("yes")) {
                        l6b_layout.setVisibility(View.GONE);
                    } else {
                        l6b_layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    //for players
    private class loadPlayers extends Thread{
        /**
         * Fills the batting table from the Featured node. A batsmen_strike value of player_1 puts
         * batsman 1 in the first row, and any other value puts batsman 2 there, so the first row
         * follows the batter named by batsmen_strike.
         */
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebaseDatabase.getReference("Featured/" + id_match);

            attach(view_listeners, databaseReference, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (("" + dataSnapshot.child("batsmen_strike").getValue()).matches("player_1")) {
                        batsmen_1.setText("" + dataSnapshot.child("batsmen_1_name").getValue());
                        batsmen_2.setText("" + dataSnapshot.child("batsmen_2_name").getValue());

                        batsmen_1_run.setText("" + dataSnapshot.child("batsmen_1_runs").getValue());
                        batsmen_1_ball.setText("" + dataSnapshot.child("batsmen_1_balls").getValue());
                        batsmen_1_4s.setText("" + dataSnapshot.child("batsmen_1_4s").getValue());
                        batsmen_1_6s.setText("" + dataSnapshot.child("batsmen_1_6s").getValue());

                        batsmen_2_run.setText("" + dataSnapshot.child("batsmen_2_runs").getValue());
                        batsmen_2_ball.setText("" + dataSnapshot.child("batsmen_2_balls").getValue());
                        batsmen_2_4s.setText("" + dataSnapshot.child("batsmen_2_4s").getValue());
                        batsmen_2_6s.setText("" + dataSnapshot.child("batsmen_2_6s").getValue());

                        // for strike rates
                        try {
                            String t = "" + dataSnapshot.child("batsmen_1_runs").getValue();
                            String b = "" + dataSnapshot.child("batsmen_1_balls").getValue();

                            String batsmen_sr = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(t) / Float.parseFloat(b)) * 100);
                            if (batsmen_sr.matches("NaN")) {
                                batsmen_1_sr.setText("0.0");
                            } else {
                                batsmen_1_sr.setText(batsmen_sr);
                            }
                        } catch (Exception e) {
                            batsmen_1_sr.setText("0.0");
                        }


                        try {
                            String t = "" + dataSnapshot.child("batsmen_2_runs").getValue();
                            String b = "" + dataSnapshot.child("batsmen_2_balls").getValue();

                            String batsmen_sr = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(t) / Float.parseFloat(b)) * 100);
                            if (batsmen_sr.matches("NaN")) {
                                batsmen_2_sr.setText("0.0");
                            } else {
                                batsmen_2_sr.setText(batsmen_sr);
                            }
                        } catch (Exception e) {
                            batsmen_2_sr.setText("0.0");
                        }
                    } else {
                        // Swapped order: every first-row view reads the batsmen_2 children and
                        // every second-row view reads batsmen_1, strike rates included.
                        batsmen_1.setText("" + dataSnapshot.child("batsmen_2_name").getValue());
                        batsmen_2.setText("" + dataSnapshot.child("batsmen_1_name").getValue());

                        batsmen_1_run.setText("" + dataSnapshot.child("batsmen_2_runs").getValue());
                        batsmen_1_ball.setText("" + dataSnapshot.child("batsmen_2_balls").getValue());
                        batsmen_1_4s.setText("" + dataSnapshot.child("batsmen_2_4s").getValue());
                        batsmen_1_6s.setText("" + dataSnapshot.child("batsmen_2_6s").getValue());

                        batsmen_2_run.setText("" + dataSnapshot.child("batsmen_1_runs").getValue());
                        batsmen_2_ball.setText("" + dataSnapshot.child("batsmen_1_balls").getValue());
                        batsmen_2_4s.setText("" + dataSnapshot.child("batsmen_1_4s").getValue());
                        batsmen_2_6s.setText("" + dataSnapshot.child("batsmen_1_6s").getValue());

                        // for strike rates
                        try {
                            String t = "" + dataSnapshot.child("batsmen_2_runs").getValue();
                            String b = "" + dataSnapshot.child("batsmen_2_balls").getValue();

                            String batsmen_sr = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(t) / Float.parseFloat(b)) * 100);
                            if (batsmen_sr.matches("NaN")) {
                                batsmen_1_sr.setText("0.0");
                            } else {
                                batsmen_1_sr.setText(batsmen_sr);
                            }
                        } catch (Exception e) {
                            batsmen_1_sr.setText("0.0");
                        }

                        try {
                            String t = "" + dataSnapshot.child("batsmen_1_runs").getValue();
                            String b = "" + dataSnapshot.child("batsmen_1_balls").getValue();

                            String batsmen_sr = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(t) / Float.parseFloat(b)) * 100);
                            if (batsmen_sr.matches("NaN")) {
                                batsmen_2_sr.setText("0.0");
                            } else {
                                batsmen_2_sr.setText(batsmen_sr);
                            }
                        } catch (Exception e) {
                            batsmen_2_sr.setText("0.0");
                        }
                    }

                    //bowler
                    bowler_name.setText("" + dataSnapshot.child("bowler_name").getValue());
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Loads team 1's logo from the URL stored at team_1_logo into its image view on every change.
     * A missing activity or a failure when the Glide request is made is swallowed.
     */
    private class loadLogo1 extends Thread{
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebaseDatabase.getReference("Featured/" + id_match + "/team_1_logo");
            attach(view_listeners, databaseReference, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        Glide.with(Objects.requireNonNull(getActivity())).load(String.valueOf(dataSnapshot.getValue())).into(team_1_logo);
                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Same as loadLogo1, but for team_2_logo and the second image view.
     */
    private class loadLogo2 extends Thread{
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebaseDatabase.getReference("Featured/" + id_match + "/team_2_logo");
            attach(view_listeners, databaseReference, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        Glide.with(Objects.requireNonNull(getActivity())).load(String.valueOf(dataSnapshot.getValue())).into(team_2_logo);
                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    //for l6b
    private class loadL6B extends Thread{
        /**
         * Rebuilds the l6b strip each time the l6b node changes; each child's value, turned into
         * text, becomes one Model.
         */
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            //l6b management
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Featured/" + id_match + "/l6b");
            attach(view_listeners, databaseReference, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Clearing first keeps only the current children, and the same list object is
                    // handed to every new adapter.
                    list_l6b.clear();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Model model = new Model();

                        model.value = String.valueOf(data.getValue());

                        list_l6b.add(model);
                    }

                    // The list is reversed and the layout manager also lays out in reverse, so the
                    // two cancel out on screen: keys still run in ascending order from start to
                    // end, while item 0, the highest key, sits at the end edge where a reverse
                    // layout anchors.
                    Collections.reverse(list_l6b);
                    // A new adapter and layout manager are set on every update instead of updating
                    // the existing ones.
                    RecyclerView.Adapter adapter = new Adapter(list_l6b, getActivity());
                    RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);

                    recycler_l6b.setLayoutManager(manager);
                    recycler_l6b.setItemAnimator(new DefaultItemAnimator());
                    recycler_l6b.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    //for ads
    private class loadAds extends Thread{
        /**
         * Fills the two text ads and two image ads from the Ads_ node named by
         * static_holder.app_name_ad. Every content key carries that same suffix, but the click
         * targets image_ad_1_click and image_ad_2_click do not.
         */
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            FirebaseDatabase firebaseDatabase_ad = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference_ad = firebaseDatabase_ad.getReference("Ads_" + static_holder.app_name_ad);
            attach(view_listeners, databaseReference_ad, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    String ad_1_message = String.valueOf(dataSnapshot.child("ad_1_" + static_holder.app_name_ad).getValue());
                    String ad_2_message = String.valueOf(dataSnapshot.child("ad_2_" + static_holder.app_name_ad).getValue());
                    String image_ad_1_message = String.valueOf(dataSnapshot.child("image_ad_1_" + static_holder.app_name_ad).getValue());
                    String image_ad_2_message = String.valueOf(dataSnapshot.child("image_ad_2_" + static_holder.app_name_ad).getValue());

                    String image_ad_1_link = String.valueOf(dataSnapshot.child("image_ad_1_click").getValue());
                    String image_ad_2_link = String.valueOf(dataSnapshot.child("image_ad_2_click").getValue());

                    if (ad_1_message.matches("")) {
                        ad_1_layout.setVisibility(View.GONE);
                    } else {
                        ad_1_layout.setVisibility(View.VISIBLE);
                        ad_1.setText(ad_1_message);
                    }
                    if (ad_2_message.matches("")) {
                        ad_2_layout.setVisibility(View.GONE);
                    } else {
                        ad_2_layout.setVisibility(View.VISIBLE);
                        ad_2.setText(ad_2_message);
                    }

                    if (image_ad_1_message.matches("")) {
                        image_ad_1.setVisibility(View.GONE);
                    } else {
                        image_ad_1.setVisibility(View.VISIBLE);
                        // If Glide fails when the request is made, for example with a null
                        // activity, the image is hidden again.
                        try {
                            Glide.with(Objects.requireNonNull(getActivity())).load(image_ad_1_message).into(image_ad_1);
                        } catch (Exception e) {
                            image_ad_1.setVisibility(View.GONE);
                        }

                        // The click listener is replaced on each update, so it always opens the
                        // link from the latest snapshot. If no app can handle the link or the
                        // fragment is detached, the exception is swallowed.
                        image_ad_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(image_ad_1_link)));
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }

                    if (image_ad_2_message.matches("")) {
                        image_ad_2.setVisibility(View.GONE);
                    } else {
                        image_ad_2.setVisibility(View.VISIBLE);
                        try {
                            Glide.with(getActivity()).load(image_ad_2_message).into(image_ad_2);
                        } catch (Exception e) {
                            image_ad_2.setVisibility(View.GONE);
                        }

                        image_ad_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(image_ad_2_link)));
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Only inflates the layout; all binding waits for onViewCreated, when the view exists.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_line_line, container, false);
    }

    /**
     * The order matters. Init sets id_match and binds the views that loadRates and the loaders
     * write into; others and preferencesSetter need the switches bound, and preferencesSetter
     * writes the first-launch defaults before showing them.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toast.makeText(getActivity(), "hello", Toast.LENGTH_SHORT).show();
        Init(view);
        loadRates();
        others();
        preferencesSetter();
    }

    /**
     * Takes every listener off so no callback writes into the destroyed views: feeds first, then
     * their sources, as onDataChange does, then the lifetime listeners. The next onViewCreated
     * attaches them all again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detach(rates_feeds);
        detach(rates_source);
        detach(session_feeds);
        detach(session_source);
        detach(view_listeners);
    }
}
