/*
 * Shows the live scorecard of one match on a pager page. A first load fetches the match's player
 * list into a 50-slot id-to-name lookup, and only then fetches the scorecard, whose innings are
 * parsed into one Model each and shown in a RecyclerView. The order matters because the scorecard
 * names batsmen, bowlers, fallen wickets and next batsmen only by id, and the parsers resolve
 * those ids through player_id and player_name. Each step is a Runnable handed to a fresh
 * single-thread executor that only builds a Volley request and adds it to the shared queue;
 * responses are handled on the main thread, where the list and views change. Swipe-to-refresh and
 * the page becoming visible run a second chain, loadPlayerList_refresh then loader_refresh, which
 * refills the same list and notifies the existing adapter.
 */
package com.selvidor.matchbox9.fragments_live_activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.link_helper.WrapContentLinearLayoutManager;
import com.selvidor.matchbox9.scoreboard_lists.scoreboard_list.Adapter;
import com.selvidor.matchbox9.scoreboard_lists.scoreboard_list.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_scorecard extends Fragment {


    private ScrollView scrollView;
    /**
     * One Model per innings, cleared and refilled by each scorecard response and then reversed, so
     * the last innings in the response comes first.
     */
    private final List<Model> list_main = new ArrayList<>();
    /**
     * Null until loader first builds it; loadPlayerList_refresh reads this to choose between
     * loader and loader_refresh.
     */
    @Nullable
    private Adapter adapter;
    private SwipeRefreshLayout main_layout;
    private LinearLayout sorry_layout;
    private RecyclerView recycler_view_main_scoreboard;
    private ProgressBar progress;
    @Nullable
    private String id_match;
    /**
     * Parallel to player_id: slot i holds the name for the id in player_id[i]. Slots not filled by
     * a players response keep their earlier values, which on a first load are null here and 0 in
     * player_id.
     */
    private final String[] player_name = new String[50];
    /**
     * Ids are stored as ints so the scorecard parsers can compare them with ids parsed from the
     * same string form.
     */
    private final int[] player_id = new int[50];
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    private FrameLayout ad_placeholder;
    private RequestQueue requestQueue;

    /**
     * Wires the scroll-dependent refresh gate and the swipe handler, and starts the first
     * player-list load; it needs the views and requestQueue assigned in onViewCreated first.
     */
    private void Init() {

        // Pull-to-refresh is only allowed while the scroll view is at the top
        main_layout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // At the top offset the refresh gesture is enabled; any other offset disables it,
                // so a downward swipe inside scrolled content is not taken as a refresh.
                if (scrollView.getScrollY() == 0) {
                    main_layout.setEnabled(true);
                } else
                    main_layout.setEnabled(false);

            }
        });


        loadPlayerList loaderList  = new loadPlayerList();
        // Init is called from onViewCreated on the main thread, so this check passes and the first
        // chain starts on a new executor thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Executors.newSingleThreadExecutor().execute(loaderList);
        }

        main_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh path uses the refresh loaders. These update the adapter that already
                // exists, and build it only if no first load has.
                try {
                    // Each swipe builds a new loader instance and a new executor, so two quick
                    // swipes send two independent request pairs.
                    loadPlayerList_refresh loaderList  = new loadPlayerList_refresh();
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        Executors.newSingleThreadExecutor().execute(loaderList);
                    }

                }
                catch(Exception ignored)
                {

                }
                // The spinner is stopped as soon as the work is dispatched, not when data arrives;
                // any exception thrown while dispatching is swallowed, so the swipe always ends
                // here.
                main_layout.setRefreshing(false);

            }
        });
    }




    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_line_scorecard, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireNonNull throws if the fragment is not attached to an activity; an intent with no
        // extras leaves id_match null.
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();

        if (extras != null) {
            id_match = extras.getString("id_match");
        }


        main_layout = view.findViewById(R.id.main_layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);

        progress = view.findViewById(R.id.progress);
        recycler_view_main_scoreboard = view.findViewById(R.id.recycler_view_main_scoreboard);

        ad_placeholder = view.findViewById(R.id.ad_placeholder);


        scrollView = view.findViewById(R.id.scrollView);

        // One request queue serves every load and refresh of this view; it is stopped with the view.
        requestQueue = Volley.newRequestQueue(requireActivity());

        // Must come after every findViewById and the queue creation above, because Init and the
        // loaders it starts use these fields.
        Init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops this view's queue; the next onViewCreated creates a new one, so a queue is never
        // reused after its view is gone.
        requestQueue.stop();
    }

    /**
     * Each time this page becomes visible, the player list and the scorecard are reloaded through
     * the refresh chain. The pager may call this before the view exists; the first load in
     * onViewCreated covers that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: a hidden page does nothing, and a null main_layout means
        // onViewCreated has not run yet.
        if(isVisibleToUser && main_layout != null)
        {
            // The spinner is shown right away and hidden again 500 ms later.
            main_layout.setRefreshing(true);
            try {
                loadPlayerList_refresh loaderList  = new loadPlayerList_refresh();
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    Executors.newSingleThreadExecutor().execute(loaderList);
                }
                // The spinner is hidden on the main thread after a fixed 500 ms, whether or not the
                // request has finished.
                main_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        main_layout.setRefreshing(false);
                    }
                }, 500);
            }
            catch(Exception ignored)
            {

            }
        }
    }

    /**
     * First step of the initial load. It is passed to an executor as a Runnable, so run only
     * builds the match-info request and queues it; the Volley queue does the network work and
     * calls back on the main thread.
     */
    class loadPlayerList extends Thread {
        public void run() {
            JsonObjectRequest jsonObjectRequest = null;
            if (id_match != null) {
                // The {id} placeholder is replaced with id_match, so an id of 1234 gives a path
                // ending in /match/1234.
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cbzios/match/{id}".replace("{id}", id_match), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        try {
                            JSONArray array = response.getJSONArray("players");
                            // Caps the copy at the 50 lookup slots. With 60 players only the first
                            // 50 are stored; with 22, slots 0 to 21 are overwritten and 22 to 49
                            // keep what they held before.
                            int count = Math.min(array.length(), player_name.length);
                            for (int i = 0; i < count; i++) {
                                JSONObject player = array.getJSONObject(i);
                                player_name[i] = player.getString("f_name");
                                player_id[i] = Integer.parseInt(player.getString("id"));
                            }
                            loader loader = new loader();
                            // Volley delivers responses on the main thread, so this check passes
                            // and the scorecard step is queued only after the lookup arrays are
                            // filled.
                            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                                Executors.newSingleThreadExecutor().execute(loader);
                            }
                        } catch (JSONException ignored) {
                            // A malformed player list hides the spinner and shows the sorry view,
                            // and the scorecard is never requested.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure ends the first load the same way as malformed
                        // data.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }
            // Precondition: when id_match is null no request is built, and requireNonNull throws
            // before anything is queued; it also throws if the fragment has lost its activity.
            Objects.requireNonNull(getActivity());
            Objects.requireNonNull(jsonObjectRequest);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Second step of the first load: fetches the scorecard, turns each innings into a Model using
     * the player lookup, then builds a new adapter and sets up the RecyclerView.
     */
    class loader extends Thread {
        public void run() {

            JsonObjectRequest jsonObjectRequest = null;

            if (id_match != null) {
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cbzios/match/{id}/scorecard.json".replace("{id}", id_match), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        // Cleared on the main thread as the response arrives, so the list is
                        // rebuilt from scratch and responses landing back to back do not stack.
                        list_main.clear();
                        try {
                            JSONArray innings = response.getJSONArray("Innings");
                            for (int i = 0; i < innings.length(); i++) {
                                JSONObject data = innings.getJSONObject(i);
                                Model model = new Model();
                                // A missing team name, score, wickets or overs key throws
                                // JSONException, which skips the rest of the loop; innings already
                                // added stay in list_main and the sorry view is shown.
                                model.team_name = data.getString("bat_team_name");
                                // With score "145", wkts "3" and ovr "18.2" this gives "145/3
                                // (18.2)"; total is built from the same three keys and holds the
                                // same string.
                                model.team_score = data.getString("score") + "/" + data.getString("wkts") + " " + "(" + data.getString("ovr") + ")";
                                model.total = data.getString("score") + "/" + data.getString("wkts") + " " + "(" + data.getString("ovr") + ")";

                                try {
                                    // Each extras field is set in turn, so when a key is missing
                                    // the fields read before it keep their values and the later
                                    // ones are left as Model created them.
                                    JSONObject extra_handler = data.getJSONObject("extras");
                                    model.t = extra_handler.getString("t");
                                    model.b = extra_handler.getString("b");
                                    model.lb = extra_handler.getString("lb");
                                    model.nb = extra_handler.getString("nb");
                                    model.p = extra_handler.getString("p");
                                }
                                catch (Exception ignored)
                                {

                                }
                                try {
                                    model.ytb_label = data.getString("next_batsman_label");
                                    // The pattern also drops spaces around each comma, so "12 ,
                                    // 34" splits into "12" and "34".
                                    String[] array = data.getString("next_batsman").split("\\s*,\\s*");
                                    StringBuilder ytb = new StringBuilder();
                                    for (String s : array) {
                                        // Every one of the 50 slots is checked, so an id stored in
                                        // two slots adds its name twice and an id in no slot adds
                                        // nothing. Ids 12 and 34 mapped to X and Y give "X, Y".
                                        for (int j = 0; j < 50; j++) {
                                            if (Integer.parseInt(s) == player_id[j]) {
                                                if (ytb.length() == 0)
                                                    ytb.append(player_name[j]);
                                                else
                                                    ytb.append(", ").append(player_name[j]);
                                            }
                                        }
                                    }
                                    model.ytb = ytb.toString();
                                }
                                catch (Exception ignored)
                                {
                                    // Any failure here, such as a missing key or a non-numeric id,
                                    // overwrites both fields, including a label already read.
                                    model.ytb_label= "Not Available";
                                    model.ytb = "Not Available";
                                }

                                try {
                                    // Index one is shared by all the fall-of-wicket arrays in
                                    // Model, so entry n of each array describes the same wicket.
                                    JSONArray fow = data.getJSONArray("fow");
                                    for (int one = 0; one < fow.length(); ++one) {
                                        JSONObject wicket = fow.getJSONObject(one);
                                        for (int two = 0; two < 50; ++two) {
                                            if (Integer.parseInt(wicket.getString("id")) == player_id[two]) {
                                                // When the wicket's id matches no slot, fow_name for
                                                // that entry is left unset while its score, over and
                                                // id are still copied.
                                                model.fow_name[one] = player_name[two];
                                            }
                                        }
                                        model.fow_score[one] = wicket.getString("score");
                                        model.fow_over[one] = wicket.getString("over");
                                        model.fow_id[one] = wicket.getString("id");

                                    }
                                    // Reached only if every wicket parsed; any exception in the
                                    // loop leaves fow_limit unset while the entries already
                                    // written remain.
                                    model.fow_limit = fow.length();
                                }
                                catch (Exception ignored)
                                {

                                }
                                try {
                                    // Bowlers are parsed the same way as wickets: the name comes
                                    // from the lookup, the figures straight from the response, all
                                    // at the same index.
                                    JSONArray bowlers = data.getJSONArray("bowlers");
                                    for (int one = 0; one < bowlers.length(); ++one) {
                                        JSONObject bowl_temp = bowlers.getJSONObject(one);
                                        for (int two = 0; two < 50; ++two) {
                                            if (Integer.parseInt(bowl_temp.getString("id")) == player_id[two]) {
                                                model.bowler_name[one] = player_name[two];
                                            }
                                        }
                                        model.bowler_maiden[one] = bowl_temp.getString("m");
                                        model.bowler_overs[one] = bowl_temp.getString("o");
                                        model.bowler_wicket[one] = bowl_temp.getString("w");
                                        model.bowler_runs[one] = bowl_temp.getString("r");
                                        model.bowler_id[one] = bowl_temp.getString("id");


                                    }
                                    // Like fow_limit, set only when the whole bowlers array parsed
                                    // without an exception.
                                    model.bowler_limit = bowlers.length();
                                }
                                catch (Exception ignored)
                                {

                                }
                                try {
                                    // Batsmen follow the same pattern; out_desc is copied as given
                                    // and the name is looked up by id.
                                    JSONArray batsmen = data.getJSONArray("batsmen");
                                    for (int one = 0; one < batsmen.length(); ++one) {
                                        JSONObject bat_temp = batsmen.getJSONObject(one);
                                        for (int two = 0; two < 50; ++two) {
                                            if (Integer.parseInt(bat_temp.getString("id")) == player_id[two]) {
                                                model.batsmen_name[one] = player_name[two];
                                            }
                                        }
                                        model.batsmen_id[one] = bat_temp.getString("id");
                                        model.batsmen_balls[one] = bat_temp.getString("b");
                                        model.batsmen_fours[one] = bat_temp.getString("4s");
                                        model.batsmen_sixes[one] = bat_temp.getString("6s");
                                        model.batsmen_out_or_not[one] = bat_temp.getString("out_desc");
                                        model.batsmen_runs[one] = bat_temp.getString("r");
                                    }
                                    model.batsmen_limit = batsmen.length();
                                }
                                catch (Exception ignored)
                                {

                                }

                                // Added even when the extras, next-batsman, wicket, bowler or
                                // batsman blocks failed, since those failures are caught inside
                                // the loop.
                                list_main.add(model);

                            }

                            // Two innings received as A then B are shown as B then A.
                            Collections.reverse(list_main);
                            // A new adapter is made on every run of this step; loader_refresh
                            // later notifies whichever adapter was set last.
                            adapter = new Adapter(list_main, getActivity());
                            recycler_view_main_scoreboard.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                            recycler_view_main_scoreboard.setItemAnimator(new DefaultItemAnimator());
                            // Clears views held for the earlier adapter so none of them is reused
                            // with the new one.
                            recycler_view_main_scoreboard.getRecycledViewPool().clear();
                            recycler_view_main_scoreboard.setHasFixedSize(true);
                            recycler_view_main_scoreboard.setItemViewCacheSize(20);
                            recycler_view_main_scoreboard.setDrawingCacheEnabled(true);
                            recycler_view_main_scoreboard.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            // Stable ids must be set before the adapter is attached, because
                            // RecyclerView's adapter refuses this change once it has observers.
                            adapter.setHasStableIds(true);
                            adapter.notifyDataSetChanged();
                            recycler_view_main_scoreboard.setNestedScrollingEnabled(false);
                            recycler_view_main_scoreboard.setAdapter(adapter);

                            // A response with an empty Innings array shows the sorry view instead
                            // of an empty list.
                            if (list_main.size() == 0) {
                                progress.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                            } else {
                                sorry_layout.setVisibility(View.GONE);
                            }


                            // The spinner is hidden in both branches once the list has been
                            // rebuilt.
                            progress.setVisibility(View.GONE);

                        } catch (JSONException ignored) {
                            // A malformed top level or innings entry ends the load with the sorry
                            // view.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }
            // Same precondition as the player-list step: a null id_match makes requireNonNull
            // throw before any request is queued.
            Objects.requireNonNull(getActivity());
            Objects.requireNonNull(jsonObjectRequest);
            requestQueue.add(jsonObjectRequest);
        }
    }


    /**
     * Refresh version of the first step. It refills the player lookup and then starts
     * loader_refresh, or loader while there is no adapter yet.
     */
    class loadPlayerList_refresh extends Thread {
        /**
         * Builds the same match-info request as the first load, but its failures are silent so the
         * screen already shown stays as it is.
         */
        public void run() {
            JsonObjectRequest jsonObjectRequest = null;
            if (id_match != null) {
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cbzios/match/{id}".replace("{id}", id_match), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        try {
                            JSONArray array = response.getJSONArray("players");
                            // The same 50-slot cap as the first load applies.
                            int count = Math.min(array.length(), player_name.length);
                            for (int i = 0; i < count; i++) {
                                JSONObject player = array.getJSONObject(i);
                                player_name[i] = player.getString("f_name");
                                player_id[i] = Integer.parseInt(player.getString("id"));
                            }
                            // Until a first load has built the adapter, the refresh does the first
                            // load's step instead.
                            Thread loader = adapter == null ? new loader() : new loader_refresh();
                            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                                Executors.newSingleThreadExecutor().execute(loader);
                            }
                        } catch (JSONException ignored) {

                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors during a refresh are ignored as well, leaving the current
                    // list and views in place.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
            Objects.requireNonNull(getActivity());
            Objects.requireNonNull(jsonObjectRequest);
            requestQueue.add(jsonObjectRequest);
        }
    }


    /**
     * Refresh form of loader: it parses the scorecard the same way into list_main but does not
     * build a new adapter or change the RecyclerView setup.
     */
    class loader_refresh extends Thread {

        public void run() {

            JsonObjectRequest jsonObjectRequest = null;

            if (id_match != null) {
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cbzios/match/{id}/scorecard.json".replace("{id}", id_match), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        // Cleared on the main thread as the response arrives, so the list is
                        // rebuilt from scratch and responses landing back to back do not stack.
                        list_main.clear();
                        try {
                            JSONArray innings = response.getJSONArray("Innings");
                            for (int i = 0; i < innings.length(); i++) {
                                JSONObject data = innings.getJSONObject(i);
                                Model model = new Model();
                                model.team_name = data.getString("bat_team_name");
                                // Same "score/wkts (ovr)" string as the first load, shared by
                                // team_score and total.
                                model.team_score = data.getString("score") + "/" + data.getString("wkts") + " " + "(" + data.getString("ovr") + ")";
                                model.total = data.getString("score") + "/" + data.getString("wkts") + " " + "(" + data.getString("ovr") + ")";

                                try {
                                    // Reads extras under the key "extras". Missing data
                                    // leaves these fields unset.
                                    JSONObject extra_handler = data.getJSONObject("extras");
                                    model.t = extra_handler.getString("t");
                                    model.b = extra_handler.getString("b");
                                    model.lb = extra_handler.getString("lb");
                                    model.nb = extra_handler.getString("nb");
                                    model.p = extra_handler.getString("p");
                                }
                                catch (Exception ignored)
                                {

                                }
                                try {
                                    model.ytb_label = data.getString("next_batsman_label");
                                    // Same id-to-name resolution as the first load; names for ids
                                    // found in no slot are skipped.
                                    String[] array = data.getString("next_batsman").split("\\s*,\\s*");
                                    StringBuilder ytb = new StringBuilder();
                                    for (String s : array) {
                                        for (int j = 0; j < 50; j++) {
                                            if (Integer.parseInt(s) == player_id[j]) {
                                                if (ytb.length() == 0)
                                                    ytb.append(player_name[j]);
                                                else
                                                    ytb.append(", ").append(player_name[j]);
                                            }
                                        }
                                    }
                                    model.ytb = ytb.toString();
                                }
                                catch (Exception ignored)
                                {
                                    // Any failure sets both fields to "Not Available", as in the
                                    // first load.
                                    model.ytb_label= "Not Available";
                                    model.ytb = "Not Available";
                                }

                                try {
                                    // Wickets, bowlers and batsmen below are parsed exactly as in
                                    // loader, each with its own catch, so one failing block does
                                    // not drop the innings.
                                    JSONArray fow = data.getJSONArray("fow");
                                    for (int one = 0; one < fow.length(); ++one) {
                                        JSONObject wicket = fow.getJSONObject(one);
                                        for (int two = 0; two < 50; ++two) {
                                            if (Integer.parseInt(wicket.getString("id")) == player_id[two]) {
                                                model.fow_name[one] = player_name[two];
                                            }
                                        }
                                        model.fow_score[one] = wicket.getString("score");
                                        model.fow_over[one] = wicket.getString("over");
                                        model.fow_id[one] = wicket.getString("id");

                                    }
                                    // Set only when every wicket entry parsed.
                                    model.fow_limit = fow.length();
                                }
                                catch (Exception ignored)
                                {

                                }
                                try {
                                    JSONArray bowlers = data.getJSONArray("bowlers");
                                    for (int one = 0; one < bowlers.length(); ++one) {
                                        JSONObject bowl_temp = bowlers.getJSONObject(one);
                                        for (int two = 0; two < 50; ++two) {
                                            if (Integer.parseInt(bowl_temp.getString("id")) == player_id[two]) {
                                                model.bowler_name[one] = player_name[two];
                                            }
                                        }
                                        model.bowler_maiden[one] = bowl_temp.getString("m");
                                        model.bowler_overs[one] = bowl_temp.getString("o");
                                        model.bowler_wicket[one] = bowl_temp.getString("w");
                                        model.bowler_runs[one] = bowl_temp.getString("r");
                                        model.bowler_id[one] = bowl_temp.getString("id");


                                    }
                                    // Set only when every bowler entry parsed.
                                    model.bowler_limit = bowlers.length();
                                }
                                catch (Exception ignored)
                                {

                                }
                                try {
                                    JSONArray batsmen = data.getJSONArray("batsmen");
                                    for (int one = 0; one < batsmen.length(); ++one) {
                                        JSONObject bat_temp = batsmen.getJSONObject(one);
                                        for (int two = 0; two < 50; ++two) {
                                            if (Integer.parseInt(bat_temp.getString("id")) == player_id[two]) {
                                                model.batsmen_name[one] = player_name[two];
                                            }
                                        }
                                        model.batsmen_id[one] = bat_temp.getString("id");
                                        model.batsmen_balls[one] = bat_temp.getString("b");
                                        model.batsmen_fours[one] = bat_temp.getString("4s");
                                        model.batsmen_sixes[one] = bat_temp.getString("6s");
                                        model.batsmen_out_or_not[one] = bat_temp.getString("out_desc");
                                        model.batsmen_runs[one] = bat_temp.getString("r");
                                    }
                                    // Set only when every batsman entry parsed.
                                    model.batsmen_limit = batsmen.length();
                                }
                                catch (Exception ignored)
                                {

                                }

                                // The innings is kept even when some of its blocks failed.
                                list_main.add(model);

                            }

                            // Keeps the same newest-first order as the first load, so rows line up
                            // with what the adapter showed before.
                            Collections.reverse(list_main);

                            // An empty Innings array shows the sorry view.
                            if (list_main.size() == 0) {
                                progress.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                            } else {
                                // Notifies the adapter built by loader.
                                adapter.notifyDataSetChanged();
                                sorry_layout.setVisibility(View.GONE);
                            }


                            // The spinner is hidden in both branches.
                            progress.setVisibility(View.GONE);

                        } catch (JSONException ignored) {
                            // A malformed top level or innings entry shows the sorry view, even
                            // though an earlier list may still be on screen.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike a failed player-list refresh, a failed scorecard refresh shows
                        // the sorry view.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }
            // Same precondition as the other steps: id_match must be set and the fragment
            // attached, or requireNonNull throws before queuing.
            Objects.requireNonNull(getActivity());
            Objects.requireNonNull(jsonObjectRequest);
            requestQueue.add(jsonObjectRequest);
        }
    }

}
