/*
 * Shows a list of featured cricket matches and opens a live line screen for the match the user
 * taps. When the view is created, load_featureFire attaches a listener to the Featured_match node.
 * Each non-empty answer from that listener calls load(), which attaches a listener on the live
 * matches URL and joins the two by matching child keys. The first live answer for a view rebuilds
 * three status groups, merges them into the static list_all_data and builds the adapter through
 * recycleCheck; each later answer rebuilds the groups, refreshes list_shown and notifies the
 * adapter instead. A tap copies that row's Model fields into extras for Live_Line_Auto.
 */
package com.selvidor.matchbox9.fragmaints_home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.Live_Line_Auto;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.featured_auto_list.Model;
import com.selvidor.matchbox9.home_feature_list.Feature_adapter_home_auto;
import com.selvidor.matchbox9.home_feature_list.onClick_feature;
import com.selvidor.matchbox9.pojo_classes.Featured_fire;
import com.selvidor.matchbox9.retrofit_remote.getUploadAPI;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class Frag_home_auto extends Fragment {

    /**
     * Set by a row tap and cleared 1000 ms later, so further taps within that time open nothing.
     */
    private boolean clicked;
    private ProgressBar progress;
    private Feature_adapter_home_auto homeFeature_adapter;
    /**
     * Rebuilt on every live answer. Rows with featured status "0" go here, "1" goes to list_live
     * and "2" goes to list_recent. The groups are merged in the order live, upcoming, recent.
     */
    @NonNull
    private final List<Model> list_upcoming = new ArrayList<>();
    private final List<Model> list_recent = new ArrayList<>();
    private final List<Model> list_live = new ArrayList<>();

    /**
     * Static, so it is shared by every instance of this fragment. getdataProduct copies it for the
     * adapter, and the item click handler reads that copy.
     */
    private static List<Model> list_all_data = new ArrayList<>();

    private final ArrayList<String> all_list = new ArrayList<>();

    /**
     * False until the first live answer for the current view. That answer builds the adapter, and
     * later answers only refresh it.
     */
    private boolean firstTime_live = false;
    private boolean firstTime_upcoming = false;
    private boolean refreshFirstTime = false;
    private ProgressDialog dialog;

    private RecyclerView recyclerView;

    private LinearLayout refresh_layout;

    private RelativeLayout data_layout;

    /**
     * url_home_ad is read by the ad image tap. Both fields are static, so every instance of this
     * fragment shares them.
     */
    private static String home_img_link, url_home_ad;
    ImageView adImage;

    /**
     * Holds the rows of the latest Featured_match answer. load() reads them to pick which live
     * matches to show and to fill in names, logos, status, series and date.
     */
    private final ArrayList<Featured_fire> listfeatured_fire = new ArrayList<>();

    public static TextView click;

    /**
     * Node read by the legacy Firebase client. Its children are matched to Featured_match children
     * by key.
     */
    private static final String LIVE_URL = "https://cricket-exchange-6.firebaseio.com/pliveMatches2/";
    /**
     * Kept so onDestroyView can detach it. liveListener is replaced each time loadFeatured runs.
     */
    private ValueEventListener featuredListener;
    private com.firebase.client.ValueEventListener liveListener;
    /** The copy the adapter shows; taps read it, so they always match the rows on screen. */
    private final List<Object> list_shown = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_home_auto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new getUploadAPI().getAPIUpload();
        new getUploadAPI().getAPICustom();
        recyclerView = view.findViewById(R.id.recycler_featured);

        adImage = view.findViewById(R.id.adImg);

        progress = view.findViewById(R.id.progress);

        progress.setVisibility(View.GONE);

        // Shares a plain text message whose Play Store link ends with this app's own package name,
        // so the link follows whichever package is running.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String shareBody = "Cricket MatchBox 9\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sendIntent);
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While no ad link is set, a tap does nothing.
                if (url_home_ad == null) return;
                // The stored link is parsed as given and offered through a chooser, so the user
                // picks the app that opens it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_home_ad));
                Intent chooser = Intent.createChooser(browserIntent, null);
                startActivity(chooser);
            }
        });

        // A new view gets its own adapter from the first answer of its listeners.
        firstTime_live = false;
        load_featureFire();
    }

    @Override
    public void onDestroyView() {
        // The listeners added for this view go with it; onViewCreated adds them again.
        if (featuredListener != null) FirebaseDatabase.getInstance().getReference("Featured_match").removeEventListener(featuredListener);
        if (liveListener != null) new Firebase(LIVE_URL).removeEventListener(liveListener);
        super.onDestroyView();
    }

    /**
     * Builds a new list of the same Model references from list_all_data, in the same order. The
     * adapter shows this copy, and the click handler reads it by adapter position.
     */
    public static List<Object> getdataProduct() {
        List<Object> data = new ArrayList<>();
        for (int count = 0; count < list_all_data.size(); count++) {
            data.add(list_all_data.get(count));
        }
        return data;
    }

    /**
     * Runs loadFeatured_fire on a new single thread executor, but only when called from the main
     * thread. From any other thread, or if creating the task throws, no listener is attached and
     * nothing is shown.
     */
    private void load_featureFire() {
        try {
            final loadFeatured_fire loadfeatured_fire = new Frag_home_auto.loadFeatured_fire();
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                Executors.newSingleThreadExecutor().execute(loadfeatured_fire);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds a new adapter over list_shown, refilled from list_all_data, and attaches it with a
     * vertical layout manager. It is run on the UI thread from the first live answer for a view.
     * Later answers reuse this adapter, so it must exist before any refresh calls
     * notifyDataSetChanged.
     */
    public void recycleCheck() {
        list_shown.clear();
        list_shown.addAll(getdataProduct());
        homeFeature_adapter = new Feature_adapter_home_auto(getActivity(), list_shown);
        recyclerView.setAdapter(homeFeature_adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        homeFeature_adapter.onItemClick(new onClick_feature() {
            @Override
            public void onClick(View view, int i) {

                if (clicked) return;
                clicked = true;
                // The reset is posted on the tapped view, so it runs on the UI thread 1000 ms
                // after the first tap.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clicked = false;
                    }
                }, 1000);


                // Position i is taken from the copy the adapter shows, so the tapped row's match
                // opens even when list_all_data has been rebuilt since.
                Model feature_model = (Model) list_shown.get(i);
                // The extras carry the row's match key, team names, logos, scores, status and the
                // overs recomputed below.
                Intent intent = new Intent(getActivity(), Live_Line_Auto.class);
                intent.putExtra("id_match", feature_model.match_id);
                intent.putExtra("title", feature_model.nickname_1 + " vs " + feature_model.nickname_2);
                intent.putExtra("from", "live_line");
                intent.putExtra("type", feature_model.type);
                intent.putExtra("live", feature_model.live);

                // An empty or non-numeric overs text fails to parse below and leaves 0 balls,
                // which is shown as "0.0".
                String team1over_txt1 = "0";


                String team2over_txt1 = "0";


                try {
                    team1over_txt1 = feature_model.team_1_overs;
                } catch (Exception ignore) {
                }

                try {
                    team2over_txt1 = feature_model.team_2_overs;
                } catch (Exception ignore) {
                }

                // Each overs text, as the parser stores it ("15.2)"), is read as a number of
                // balls: 15 overs and 2 balls are 92 balls, shown again as "15.2".
                int team1_ball_int = 0;
                int team2_ball_int = 0;

                try {
                    double overs = Double.parseDouble(team1over_txt1.replace(")", ""));
                    // The cast applies to overs alone. For 15.2 this gives 15 * 6 = 90, and
                    // Math.round(152.0) % 10 = 2, for 92 balls in all. Rounding keeps a product
                    // such as 151.99999 from losing the last ball. A ball digit of 6, as in
                    // "15.6", gives 96 balls, which is shown as "16.0".
                    team1_ball_int = (int) overs * 6 + (int) Math.round(overs * 10) % 10;
                } catch (Exception e) {
                }

                try {
                    double overs = Double.parseDouble(team2over_txt1.replace(")", ""));
                    team2_ball_int = (int) overs * 6 + (int) Math.round(overs * 10) % 10;
                } catch (Exception e) {
                }

                // ball counts shown as "overs.balls"
                String team1over = team1_ball_int / 6 + "." + team1_ball_int % 6;
                String team2over = team2_ball_int / 6 + "." + team2_ball_int % 6;


                // Scores are passed on as parsed, while overs are passed in the recomputed form. A
                // score that could not be split arrives as "0/0".
                intent.putExtra("team1score", feature_model.team_1_score);
                intent.putExtra("team1over", team1over);

                intent.putExtra("team2over", team2over);
                intent.putExtra("team2score", feature_model.team_2_score);

                // Each team name is sent under two different keys with the same value.
                intent.putExtra("team1name", feature_model.nickname_1);
                intent.putExtra("team2name", feature_model.nickname_2);
                intent.putExtra("nickname_1_txt", feature_model.nickname_1);
                intent.putExtra("nickname_2_txt", feature_model.nickname_2);
                intent.putExtra("team_1_logo_txt", feature_model.team_1_logo);
                intent.putExtra("team_2_logo_txt", feature_model.team_2_logo);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
    }

    public interface ClickListner {
        void onclick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Declared as a Thread but only ever passed to an executor, so just its run() is used. The
     * listener it registers stays attached until the view is destroyed.
     */
    private class loadFeatured_fire extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            DatabaseReference mref = FirebaseDatabase.getInstance().getReference("Featured_match");
            // Stored in the field so onDestroyView can remove it. Each change to Featured_match
            // calls onDataChange with the whole node.
            featuredListener = mref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The list is refilled from scratch, so it mirrors the latest snapshot in the
                    // snapshot's child order. That order decides the row order within each status
                    // group.
                    listfeatured_fire.clear();
                    for (DataSnapshot section : dataSnapshot.getChildren()) {
                        Featured_fire fire = new Featured_fire();
                        // String.valueOf turns a missing child into the text "null" rather than a
                        // null reference, so later equals calls on these fields do not fail. A
                        // status of "null" matches no group.
                        fire.setDate(String.valueOf(section.child("date").getValue()));
                        fire.setFlag1(String.valueOf(section.child("flag1").getValue()));
                        fire.setFlag2(String.valueOf(section.child("flag2").getValue()));
                        fire.setSeries(String.valueOf(section.child("series").getValue()));
                        fire.setStatus(String.valueOf(section.child("status").getValue()));
                        fire.setTeam1(String.valueOf(section.child("team1").getValue()));
                        fire.setTeam2(String.valueOf(section.child("team2").getValue()));
                        // The child key is what load() compares with live match keys to join the
                        // two nodes.
                        fire.setKey(String.valueOf(section.getKey()));
                        listfeatured_fire.add(fire);
                    }
                    // Only an empty result skips load(). Every non-empty change calls load()
                    // again, which swaps the live matches listener for a new one.
                    if (listfeatured_fire.size() > 0)
                        load();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Uses the same main thread check as load_featureFire. When the check passes, loadFeatured
     * runs on a new executor and replaces the live listener.
     */
    private void load() {
        try {
            final Frag_home_auto.loadFeatured loadfeatured = new Frag_home_auto.loadFeatured();
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                Executors.newSingleThreadExecutor().execute(loadfeatured);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Attaches the listener on the live matches node that turns each answer into Model rows for
     * the featured matches.
     */
    private class loadFeatured extends Thread {
        @Override
        public void run() {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            Firebase firebase = new Firebase(LIVE_URL);

            // Removing the previous listener first keeps a single live listener attached, even
            // though each featured change creates a new one.
            if (liveListener != null) firebase.removeEventListener(liveListener);
            liveListener = firebase.addValueEventListener(new com.firebase.client.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final com.firebase.client.DataSnapshot dataSnapshot) {

                    // The three groups are cleared on every answer, so each answer shows only the
                    // matches present in this snapshot.
                    list_recent.clear();
                    list_live.clear();
                    list_upcoming.clear();

                    if (firstTime_live) {
                        // For each featured row, in order, every live child is scanned for the
                        // same key. A featured row with no live child produces no row. Since keys
                        // within one snapshot are unique, no featured row produces two.
                        for (int i = 0; i < listfeatured_fire.size(); i++) {
                            for (com.firebase.client.DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                if (listfeatured_fire.get(i).getKey().equals(postSnapshot.getKey())) {

                                    Model model = new Model();
                                    String t1_score = "0/0", t2_score = "0/0", t1_over = "", t2_over = "";
                                    // Child "j" holds the first team's score text and "k" holds
                                    // the second team's. For "120/3(15.2)", splitting on a literal
                                    // "(" gives the score "120/3" and the overs "15.2)".
                                    String t1_s = String.valueOf(postSnapshot.child("j").getValue());
                                    String t2_s = String.valueOf(postSnapshot.child("k").getValue());

                                    try {
                                        String[] t1 = t1_s.split(Pattern.quote("("));
                                        t1_score = t1[0];
                                        t1_over = t1[1];
                                    } catch (Exception e) {
                                        t1_score = "0/0";
                                    }

                                    try {
                                        String[] t2 = t2_s.split(Pattern.quote("("));
                                        t2_score = t2[0];
                                        t2_over = t2[1];
                                    } catch (Exception e) {
                                        t2_score = "0/0";
                                    }

                                    model.team_1_overs = t1_over;
                                    model.team_2_overs = t2_over;
                                    model.team_1_score = t1_score;


                                    model.team_2_score = t2_score;
                                    // fav, rate_1, rate_2 and target are read from nothing in this
                                    // node and are set empty.
                                    model.fav = "";
                                    model.rate_1 = "";
                                    model.rate_2 = "";
                                    model.team_1_logo = listfeatured_fire.get(i).getFlag1();
                                    model.team_2_logo = listfeatured_fire.get(i).getFlag2();
                                    model.nickname_1 = listfeatured_fire.get(i).getTeam1();
                                    model.nickname_2 = listfeatured_fire.get(i).getTeam2();
                                    model.match_id = String.valueOf(postSnapshot.getKey());
                                    model.live = listfeatured_fire.get(i).getStatus();

                                    model.series = listfeatured_fire.get(i).getSeries();
                                    model.target = "";
                                    // Child "a" is kept as extra text only when it is longer than
                                    // 10 characters. Shorter text, including "null", becomes
                                    // empty.
                                    model.extra_text = String.valueOf(postSnapshot.child("a").getValue()).length() > 10 ? String.valueOf(postSnapshot.child("a").getValue()) : "";

                                    model.date_time = listfeatured_fire.get(i).getDate();
                                    model.match_no = listfeatured_fire.get(i).getMatch_no();
                                    List<Model> choose_list;
                                    // continue moves on to the next live child, so a featured row
                                    // with any other status is left out of all three groups.
                                    if (listfeatured_fire.get(i).getStatus().equals("1")) choose_list = list_live;
                                    else if (listfeatured_fire.get(i).getStatus().equals("0"))
                                        choose_list = list_upcoming;
                                    else if (listfeatured_fire.get(i).getStatus().equals("2"))
                                        choose_list = list_recent;
                                    else continue;

                                    choose_list.add(model);
                                }
                            }
                        }
                        // list_all_data is static, so this rebuild replaces what every instance's
                        // getdataProduct copies.
                        list_all_data.clear();
                        list_all_data.addAll(list_live);
                        list_all_data.addAll(list_upcoming);
                        list_all_data.addAll(list_recent);

                        // The existing adapter's list takes a fresh copy and is notified only when
                        // there is at least one match. An empty result leaves the previous rows on
                        // screen.
                        if (list_all_data != null && list_all_data.size() > 0) {
                            list_shown.clear();
                            list_shown.addAll(getdataProduct());
                            homeFeature_adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Set before building, so every later answer for this view takes the
                        // refresh branch instead of creating another adapter.
                        firstTime_live = true;
                        list_live.clear();

                        for (int i = 0; i < listfeatured_fire.size(); i++) {
                            for (com.firebase.client.DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                if (listfeatured_fire.get(i).getKey().equals(postSnapshot.getKey())) {

                                    Model model = new Model();
                                    String t1_score = "0/0", t2_score = "0/0", t1_over = "", t2_over = "";
                                    String t1_s = String.valueOf(postSnapshot.child("j").getValue());
                                    String t2_s = String.valueOf(postSnapshot.child("k").getValue());

                                    try {
                                        String[] t1 = t1_s.split(Pattern.quote("("));
                                        t1_score = t1[0];
                                        t1_over = t1[1];
                                    } catch (Exception e) {
                                        t1_score = "0/0";
                                    }

                                    try {
                                        String[] t2 = t2_s.split(Pattern.quote("("));
                                        t2_score = t2[0];
                                        t2_over = t2[1];
                                    } catch (Exception e) {
                                        t2_score = "0/0";
                                    }

                                    model.team_1_overs = t1_over;
                                    model.team_2_overs = t2_over;
                                    model.team_1_score = t1_score;


                                    model.team_2_score = t2_score;
                                    model.fav = "";
                                    model.rate_1 = "";
                                    model.rate_2 = "";
                                    model.team_1_logo = listfeatured_fire.get(i).getFlag1();
                                    model.team_2_logo = listfeatured_fire.get(i).getFlag2();
                                    model.nickname_1 = listfeatured_fire.get(i).getTeam1();
                                    model.nickname_2 = listfeatured_fire.get(i).getTeam2();
                                    model.match_id = String.valueOf(postSnapshot.getKey());
                                    model.live = listfeatured_fire.get(i).getStatus();

                                    model.series = listfeatured_fire.get(i).getSeries();
                                    model.target = "";
                                    model.extra_text = String.valueOf(postSnapshot.child("a").getValue()).length() > 10 ? String.valueOf(postSnapshot.child("a").getValue()) : "";

                                    model.date_time = listfeatured_fire.get(i).getDate();
                                    model.match_no = listfeatured_fire.get(i).getMatch_no();
                                    List<Model> choose_list;
                                    if (listfeatured_fire.get(i).getStatus().equals("1")) choose_list = list_live;
                                    else if (listfeatured_fire.get(i).getStatus().equals("0"))
                                        choose_list = list_upcoming;
                                    else if (listfeatured_fire.get(i).getStatus().equals("2"))
                                        choose_list = list_recent;
                                    else continue;

                                    choose_list.add(model);
                                }
                            }
                        }

                        all_list.clear();
                        list_all_data.clear();
                        list_all_data.addAll(list_live);
                        list_all_data.addAll(list_upcoming);
                        list_all_data.addAll(list_recent);

                        // recycleCheck works on the RecyclerView, so it is posted to the UI thread
                        // through the hosting activity.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                recycleCheck();

                            }
                        });

                        // The progress bar is hidden after the first answer and on cancellation.
                        // Later answers leave it unchanged.
                        progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

}
