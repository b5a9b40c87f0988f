/*
 * Shows the featured matches that are live, each with its current score, as a list. Loading runs
 * in two chained stages. A listener on the Featured_match node keeps listfeatured_fire current,
 * and whenever that list is non-empty it starts a listener on the score list. That second listener
 * joins score entries to featured entries by key and refills list_featured for the adapter. Both
 * listeners are attached from executor threads, but each stage is scheduled only when its starter
 * runs on the main thread. The first score update for a view builds the adapter and hides the
 * progress bar, and returning to the screen shows a refresh overlay for two seconds.
 */
package com.selvidor.matchbox9.fragmaints_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.link_helper.External_link;
import com.selvidor.matchbox9.featured_auto_list.Adapter;
import com.selvidor.matchbox9.featured_auto_list.Model;
import com.selvidor.matchbox9.pojo_classes.Featured_fire;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class Frag_live extends Fragment {
    /**
     * Set after every score update: shown when no featured entry with status "1" has a matching
     * score entry, hidden otherwise.
     */
    private LinearLayout noLive;
    private RecyclerView recycler_featured;
    private LinearLayout refresh_layout;
    private ProgressBar progress;
    @Nullable
    private Adapter adapter;
    /**
     * Only entries whose featured status is "1" end up here, in the order of listfeatured_fire
     * rather than the order of the score snapshot.
     */
    @NonNull private final List<Model> list_featured = new ArrayList<>();
    /**
     * Set on the first score update for a view; the adapter and layout manager are built only on
     * that first pass, and later passes refill the same list in place and notify the adapter.
     */
    private boolean firstTime = false;
    /**
     * False until the first onResume, which it lets pass without the overlay; it belongs to the
     * fragment, so a recreated view does not reset it.
     */
    private boolean refreshFirstTime = false;
    /**
     * Featured entries from the last Featured_match update, in snapshot order; the score listener
     * reads it to choose and order the rows.
     */
    private final ArrayList<Featured_fire> listfeatured_fire = new ArrayList<>();
    /** The listeners now added; onDestroyView removes them. */
    private ValueEventListener featuredListener;
    private com.firebase.client.ValueEventListener scoreListener;
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_live, container, false);
        recycler_featured = v.findViewById(R.id.recycler_featured);
        progress = v.findViewById(R.id.progress);
        refresh_layout = v.findViewById(R.id.refresh_layout);
        noLive = v.findViewById(R.id.noLive);
        // Sends a plain-text invitation that ends with the store listing address for this app,
        // built from the package name at click time.
        v.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "Cricket MatchBox9\n\nWorlds Fastest Cricket live Line App\n\nAvailable on Play Store for Free\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                i.setType("text/plain");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);
            }
        });
        // Loading starts here rather than in onViewCreated, so each new view attaches fresh
        // listeners, and its first score update builds its adapter.
        firstTime = false;
        load_featureFire();

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The listeners added for this view go with it; onCreateView adds them again.
        if (featuredListener != null) FirebaseDatabase.getInstance().getReference("Featured_match").removeEventListener(featuredListener);
        if (scoreListener != null) new Firebase(External_link.mamaLINK_List).orderByChild("date").removeEventListener(scoreListener);
        super.onDestroyView();
    }

    /**
     * Hands loadFeatured_fire to a new single-thread executor, but only when called on the main
     * thread; from any other thread nothing is scheduled. An exception while scheduling is
     * swallowed, which leaves the progress bar showing with no list.
     */
    private void load_featureFire() {
        try{
            loadFeatured_fire loadFeatured_fire = new loadFeatured_fire();
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                Executors.newSingleThreadExecutor().execute(loadFeatured_fire);
            }
        }
        catch (Exception ignored){

        }
    }

    /**
     * Only passed to an executor here, so it runs as a plain Runnable on that executor's thread.
     * The previous score listener is removed from the same date-ordered query before the new one
     * is added.
     */
    private class loadFeatured extends Thread{
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Firebase mref = new Firebase(External_link.mamaLINK_List);
            if (scoreListener != null) mref.orderByChild("date").removeEventListener(scoreListener);
            // The query is ordered by the date child, but the rows still follow listfeatured_fire,
            // because the outer loop below walks that list.
            scoreListener = mref.orderByChild("date").addValueEventListener(new com.firebase.client.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull com.firebase.client.DataSnapshot dataSnapshot) {

                    // Later updates rebuild the list contents, notify the adapter and update the
                    // empty state; the view setup and the progress change happen only on the first
                    // update.
                    if (firstTime) {
                        Model model;
                        // Rows are built the same way as in the first-update branch below; the two
                        // mappings must be changed together.
                        list_featured.clear();
                        // For each featured entry, every score child is scanned and kept when its
                        // key equals the entry's key. A featured match with no score entry
                        // therefore yields no row, and the work grows as featured count times
                        // score count.
                        for (int j = 0; j < listfeatured_fire.size(); j++) {
                            for (com.firebase.client.DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                                if (listfeatured_fire.get(j).getKey().equals(dataSnapshot1.getKey())) {
                                    model = new Model();

                                    String j_a = String.valueOf(dataSnapshot1.child("j").getValue());
                                    String j_b = String.valueOf(dataSnapshot1.child("k").getValue());

                                    String scores1, overs1 = "";
                                    String scores2, overs2 = "";

                                    try {
                                        // Splits the j text at each "(" and uses the first two
                                        // parts: "145/3(18.2)" gives score "145/3" and overs
                                        // "18.2)", with the closing parenthesis kept. Text with no
                                        // "(" has no second part, and this includes "null" from a
                                        // missing child. The index then throws, and the catch sets
                                        // the score to "0/0" while overs stays empty.
                                        String[] splited = j_a.split(Pattern.quote("("));
                                        if (splited[0] != null) scores1 = splited[0];
                                        else scores1 = "0/0";

                                        overs1 = splited[1];

                                    } catch (Exception e) {
                                        scores1 = "0/0";
                                    }
                                    // Same parsing for the second team, read from child k.
                                    try {
                                        String[] splited = j_b.split(Pattern.quote("("));
                                        if (splited[0] != null) scores2 = splited[0];
                                        else scores2 = "0/0";

                                        overs2 = splited[1];

                                    } catch (Exception e) {
                                        scores2 = "0/0";
                                    }

                                    model.team_1_overs = overs1;
                                    model.team_2_overs = overs2;

                                    model.team_1_score = scores1;
                                    model.team_2_score = scores2;

                                    // Favourite, rates and target are always empty strings from
                                    // this screen.
                                    model.fav = "";
                                    model.rate_1 = "";
                                    model.rate_2 = "";

                                    model.team_1_logo = listfeatured_fire.get(j).getFlag1();
                                    model.team_2_logo = listfeatured_fire.get(j).getFlag2();

                                    model.nickname_1 = listfeatured_fire.get(j).getTeam1();
                                    model.nickname_2 = listfeatured_fire.get(j).getTeam2();

                                    model.match_id = String.valueOf(dataSnapshot1.getKey());
                                    model.live = listfeatured_fire.get(j).getStatus();
                                    model.series = listfeatured_fire.get(j).getSeries();
                                    model.target = "";

                                    // Child a becomes extra_text only when its text is longer than
                                    // 10 characters; a missing child reads as "null", four
                                    // characters, and gives an empty string.
                                    String tex = String.valueOf(dataSnapshot1.child("a").getValue());
                                    model.extra_text = tex.length()>10? String.valueOf(dataSnapshot1.child("a").getValue()):"";
                                    model.date_time = listfeatured_fire.get(j).getDate();

                                    model.match_no = listfeatured_fire.get(j).getMatch_no();
                                    // Only an entry whose featured status is exactly "1" becomes a
                                    // row; a missing status reads as "null" and is left out, and
                                    // the model built above is dropped.
                                    if (listfeatured_fire.get(j).getStatus().equals("1")) {
                                        list_featured.add(model);
                                    }
                                }
                            }
                        }
                        // adapter is non-null here, because firstTime turns true only inside the
                        // same callback that builds the adapter.
                        adapter.notifyDataSetChanged();
                        noLive.setVisibility(list_featured.isEmpty()?View.VISIBLE:View.GONE);

                    } else {
                        // Set before the rows are built, so the next update for this view takes
                        // the refill branch.
                        firstTime = true;
                        Model model;
                        list_featured.clear();
                        for (int j = 0; j < listfeatured_fire.size(); j++) {
                            for (com.firebase.client.DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                                if (listfeatured_fire.get(j).getKey().equals(dataSnapshot1.getKey())) {
                                    model = new Model();

                                    String j_a = String.valueOf(dataSnapshot1.child("j").getValue());
                                    String j_b = String.valueOf(dataSnapshot1.child("k").getValue());

                                    String scores1, overs1 = "";
                                    String scores2, overs2 = "";

                                    try {
                                        String[] splited = j_a.split(Pattern.quote("("));
                                        if (splited[0] != null) scores1 = splited[0];
                                        else scores1 = "0/0";

                                        overs1 = splited[1];

                                    } catch (Exception e) {
                                        scores1 = "0/0";
                                    }
                                    try {
                                        String[] splited = j_b.split(Pattern.quote("("));
                                        if (splited[0] != null) scores2 = splited[0];
                                        else scores2 = "0/0";

                                        overs2 = splited[1];

                                    } catch (Exception e) {
                                        scores2 = "0/0";
                                    }

                                    model.team_1_overs = overs1;
                                    model.team_2_overs = overs2;

                                    model.team_1_score = scores1;
                                    model.team_2_score = scores2;

                                    model.fav = "";
                                    model.rate_1 = "";
                                    model.rate_2 = "";

                                    model.team_1_logo = listfeatured_fire.get(j).getFlag1();
                                    model.team_2_logo = listfeatured_fire.get(j).getFlag2();

                                    model.nickname_1 = listfeatured_fire.get(j).getTeam1();
                                    model.nickname_2 = listfeatured_fire.get(j).getTeam2();

                                    model.match_id = String.valueOf(dataSnapshot1.getKey());
                                    model.live = listfeatured_fire.get(j).getStatus();
                                    model.series = listfeatured_fire.get(j).getSeries();
                                    model.target = "";

                                    String tex = String.valueOf(dataSnapshot1.child("a").getValue());
                                    model.extra_text = tex.length()>10? String.valueOf(dataSnapshot1.child("a").getValue()):"";
                                    model.date_time = listfeatured_fire.get(j).getDate();

                                    model.match_no = listfeatured_fire.get(j).getMatch_no();
                                    if (listfeatured_fire.get(j).getStatus().equals("1")) {
                                        list_featured.add(model);
                                    }
                                }
                            }
                        }

                        // The adapter holds list_featured itself, so later updates clear and refill
                        // that list and notify it.
                        adapter = new Adapter(list_featured, getActivity());
                        // Each recreated view gets its own layout manager, animator and adapter on
                        // its first update.
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        recycler_featured.setLayoutManager(llm);
                        recycler_featured.setItemAnimator(new DefaultItemAnimator());
                        recycler_featured.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The bar is hidden only here and in onCancelled. If Featured_match has no
                        // children, the score listener is never added and the bar stays shown.
                        progress.setVisibility(View.GONE);
                        // The empty-state view follows the list, here and on every later update.
                        noLive.setVisibility(list_featured.isEmpty()?View.VISIBLE:View.GONE);
                    }
                }
                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    // A cancelled score read hides the progress bar but leaves the list and the
                    // empty-state view as they were.
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Attaches the Featured_match listener from an executor thread. The database delivers its
     * callbacks on the main thread, which is the only thread from which load schedules work.
     */
    private class loadFeatured_fire extends Thread{
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Each featured update replaces the whole featured list and then starts a new score
            // listener in place of the previous one.
            featuredListener = FirebaseDatabase.getInstance().getReference("Featured_match").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Cleared first so the list mirrors only the latest snapshot; a featured match
                    // removed from the node drops out of the rows on the next score update.
                    listfeatured_fire.clear();
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        Featured_fire featured_fire = new Featured_fire();
                        // Every field goes through String.valueOf, so a missing child is stored as
                        // the text "null", not as null.
                        featured_fire.setDate(String.valueOf(dataSnapshot1.child("date").getValue()));
                        featured_fire.setFlag1(String.valueOf(dataSnapshot1.child("flag1").getValue()));
                        featured_fire.setFlag2(String.valueOf(dataSnapshot1.child("flag2").getValue()));
                        featured_fire.setSeries(String.valueOf(dataSnapshot1.child("series").getValue()));
                        featured_fire.setStatus(String.valueOf(dataSnapshot1.child("status").getValue()));
                        featured_fire.setTeam1(String.valueOf(dataSnapshot1.child("team1").getValue()));
                        featured_fire.setTeam2(String.valueOf(dataSnapshot1.child("team2").getValue()));
                        featured_fire.setKey(String.valueOf(dataSnapshot1.getKey()));
                        listfeatured_fire.add(featured_fire);
                    }
                    // With no featured entries, load is not called. A score listener already
                    // attached stays attached and, on its next update, rebuilds the rows from the
                    // now empty list.
                    if (listfeatured_fire.size() > 0) load();
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Same main-thread check and swallowed exceptions as load_featureFire. It is reached from the
     * featured listener's callback on the main thread.
     */
    private void load() {
        try{
            loadFeatured loadFeatured = new loadFeatured();
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                Executors.newSingleThreadExecutor().execute(loadFeatured);
            }
        }
        catch (Exception ignored){

        }
    }

    @Override
    public void onResume() {
        // The first onResume follows the first creation of the fragment and is skipped; each later
        // one, such as coming back from another activity, shows the refresh overlay.
        if (refreshFirstTime){
            refresh();
        }else {
            refreshFirstTime = true;
        }
        super.onResume();
    }

    private void refresh() {
        // Raised above its siblings so the overlay draws over the list.
        refresh_layout.bringToFront();

        timerRefresh_come();
        try{
            // A one-shot Timer fires on its own thread after 2000 ms, and timerRefresh_go moves
            // back to the UI thread for the fade-out. Nothing is fetched here; the rows stay as
            // the listeners last set them.
            Timer timer = new Timer();
            TimerTask timetask = new TimerTask() {
                @Override
                public void run() {
                    timerRefresh_go();
                }
            };
            timer.schedule(timetask, 2000);
        }
        catch (Exception ignored){

        }
    }

    private void timerRefresh_come() {
        assert getActivity() != null;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh_layout.setVisibility(View.VISIBLE);
                Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
                refresh_layout.startAnimation(a);
            }
        });
    }

    private void timerRefresh_go() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The user may have left within the two seconds; a detached fragment has no overlay
            // to fade.
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation a = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
                    refresh_layout.startAnimation(a);
                    refresh_layout.setVisibility(View.GONE);
                }
            });
        }
    }
}
