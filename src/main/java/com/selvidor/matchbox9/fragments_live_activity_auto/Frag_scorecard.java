/*
 * Fetches one match's scorecard as JSON through Volley and shows one list row per team, with that
 * team's totals, fall of wickets, bowlers and batsmen. onViewCreated reads id_match from the
 * activity intent, binds the views, creates requestQueue and calls Init, which starts loader.
 * loader parses the teams into list_main, builds the adapter and configures
 * recycler_view_main_scoreboard. Once an adapter exists, later pulls and page-visibility changes
 * run loader_refresh, which reparses into the same list_main and notifies the adapter. Both
 * loaders only build and enqueue the request on an executor thread; parsing and the resulting view
 * changes happen in the Volley callbacks.
 */
package com.selvidor.matchbox9.fragments_live_activity_auto;

import android.annotation.SuppressLint;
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
import com.selvidor.matchbox9.link_helper.External_link;
import com.selvidor.matchbox9.link_helper.WrapContentLinearLayoutManager;
import com.selvidor.matchbox9.scoreboard_lists.scoreboard_list_auto.Adapter;
import com.selvidor.matchbox9.scoreboard_lists.scoreboard_list_auto.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an activity whose intent extras carry the match id; the view fields are set in
 * onViewCreated and read by Init, setUserVisibleHint and the response callbacks.
 */
public class Frag_scorecard extends Fragment {

    /**
     * Team rows shared by both loaders and passed to the adapter. They are cleared and refilled
     * only inside the response callbacks, which Volley runs on the main thread, so the executor
     * threads do not touch the list.
     */
    @NonNull
    private final List<Model> list_main = new ArrayList<>();
    /**
     * Assigned only when loader's callback gets past the team loop. onRefresh and
     * setUserVisibleHint test it for null to choose between loader and loader_refresh.
     */
    @Nullable
    private Adapter adapter;
    private LinearLayout sorry_layout;
    private ProgressBar progress;
    private SwipeRefreshLayout main_layout;
    private RecyclerView recycler_view_main_scoreboard;
    private FrameLayout ad_placeholder;
    /**
     * When the extras lack this key it stays null, both loaders then queue no request, and neither
     * progress nor sorry_layout changes.
     */
    @Nullable
    private String id_match;
    private ScrollView scrollView;
    /**
     * Keeps a reference to the scroll listener that Init registers.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    /**
     * Created per view in onViewCreated and stopped in onDestroyView; both loaders add their
     * requests here.
     */
    private RequestQueue requestQueue;


    //allows swipe to refresh only at the top, starts the first load and handles refreshing
    private void Init() {
        // The listener is registered on main_layout's tree observer but reads scrollView's offset,
        // so any scroll in that view tree re-checks whether the pull gesture is allowed.
        main_layout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY(); // For ScrollView

                // Example: at scrollY 0 the pull is enabled; scrolled down by 120 px it is
                // disabled, so a downward drag scrolls the content back up instead of starting a
                // reload.
                if (scrollY == 0) {
                    main_layout.setEnabled(true);
                } else {
                    main_layout.setEnabled(false);
                }
            }
        });

        //run the loader
        loader loaderTask = new loader();
        // loader is a Thread subclass, but here it is passed to an executor as a Runnable, so its
        // run() executes on the executor's thread and start() is not used. The check fails off the
        // main thread, and then no load starts.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Executors.newSingleThreadExecutor().execute(loaderTask);
        }

        // A pull reuses the adapter that loader created and only swaps the contents of list_main;
        // until loader has built one, a pull runs loader again.
        main_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Any exception while picking or starting the loader is swallowed, and the spinner
                // is still stopped below.
                try {
                    //run the loader
                    Thread loaderTask = adapter == null ? new loader() : new loader_refresh();
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        Executors.newSingleThreadExecutor().execute(loaderTask);
                    }
                } catch (Exception ignored) {
                }
                //stop refreshing
                main_layout.setRefreshing(false);

            }
        });

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_live_line_scorecard_auto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get the match id
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null) {
            // getString returns null for a missing key, which leaves id_match null.
            id_match = bundle.getString("id_match");
        }


        // These views must be bound before Init, which uses main_layout and scrollView right away,
        // and before any callback reads progress or sorry_layout.
        main_layout = view.findViewById(R.id.main_layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        progress = view.findViewById(R.id.progress);
        recycler_view_main_scoreboard = view.findViewById(R.id.recycler_view_main_scoreboard);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);
        scrollView = view.findViewById(R.id.scrollView);
        // One request queue serves every load of this view; it is stopped with the view.
        requestQueue = Volley.newRequestQueue(requireActivity());


        // Called last so that the views, id_match and requestQueue already exist when the first
        // request is built.
        Init();// initialize everything
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers along with the view; the next onViewCreated creates a new
        // queue.
        requestQueue.stop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the scorecard is fetched again and the spinner is
        // shown for a fixed 500 ms, however long the request takes. The pager may call this before
        // the view exists; the first load in onViewCreated covers that case.
        if (isVisibleToUser && main_layout != null) {
            // Shows the spinner right away; the stop is posted below.
            main_layout.setRefreshing(true);
            try {
                //run the loader, or loader again while no adapter is built
                Thread loaderTask = adapter == null ? new loader() : new loader_refresh();
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    Executors.newSingleThreadExecutor().execute(loaderTask);
                }
                // Posted through main_layout, so the delayed stop runs on the main thread.
                main_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //stop refreshing
                        main_layout.setRefreshing(false);
                    }
                }, 500);
            } catch (Exception ignored) {
            }

        }
    }


    //reloads the scorecard into the existing adapter
    class loader_refresh extends Thread {

        /**
         * Builds the request and adds it to requestQueue. All the parsing below runs in callbacks
         * that Volley delivers on the main thread, which is why they may update views.
         */
        @Override
        public void run() {
            JsonObjectRequest objectReq = null;
            if (id_match != null) {
                // The {mamaID} placeholder in External_link.mamaLINK_Scorecards is replaced by
                // id_match to form the GET URL; the request sends no body.
                objectReq = new JsonObjectRequest(Request.Method.GET, External_link.mamaLINK_Scorecards.replace("{mamaID}", id_match), null,
                        new Response.Listener<JSONObject>() {
                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onResponse(@NonNull JSONObject response) {
                                // Clears the list before parsing, so the refilled list holds only
                                // teams from this response.
                                list_main.clear();

                                //loop through every team
                                for (int overall_limit = 1; overall_limit <= response.length(); overall_limit++) {
                                    //parsing json object
                                    JSONObject team;
                                    Model model;
                                    try {
                                        // Teams are looked up by the keys team1, team2 and so on,
                                        // up to response.length(), so every top-level key counts
                                        // toward that bound. Example: a response with team1, team2
                                        // and one other key has length 3, team3 is missing, and
                                        // the JSONException shows sorry_layout and returns from
                                        // the whole callback.
                                        team = response.getJSONObject("team" + overall_limit);
                                        model = new Model();

                                        //team name
                                        model.team_name = team.getString("teamName");
                                    } catch (JSONException e) {
                                        //missing team, show error
                                        progress.setVisibility(View.GONE);
                                        sorry_layout.setVisibility(View.VISIBLE);
                                        return;
                                    }

                                    //total
                                    try {
                                        // getString throws when the key is absent and returns
                                        // numbers as text. team_score and total both get the same
                                        // value, and a missing total leaves both at their Model
                                        // defaults.
                                        model.team_score = team.getString("total");
                                        model.total = team.getString("total");
                                    } catch (Exception ignored) {
                                    }

                                    //is extra exists or not
                                    try {
                                        // A missing extras key leaves model.extras at its Model
                                        // default and does not stop the team.
                                        model.extras = team.getString("extras");
                                    } catch (Exception e) {

                                    }

                                    //yet to bat; a team without it is not added
                                    try {
                                        // A missing yet_to_bat throws to the outer catch, which
                                        // skips list_main.add. FOW, bowlers and players are never
                                        // parsed for that team, even when they are present.
                                        model.ytb = team.getString("yet_to_bat");
                                        model.ytb_label = "Yet to bat";
                                        //fall of wickets
                                        try {
                                            // Each FOW value must be an object with name, over and
                                            // score. Entries fill the Model arrays in the order
                                            // JSONObject.keys() returns them, and any exception
                                            // ends the loop and keeps the earlier entries.
                                            JSONObject fow = team.getJSONObject("FOW");
                                            int fow_limit = 0;
                                            Iterator<String> keys = fow.keys();
                                            while (keys.hasNext()) {
                                                JSONObject fielder = fow.getJSONObject(keys.next());

                                                model.fow_name[fow_limit] = fielder.getString("name");
                                                model.fow_over[fow_limit] = fielder.getString("over");
                                                model.fow_score[fow_limit] = fielder.getString("score");
                                                // fow_limit holds the count filled so far; with no
                                                // FOW it keeps the Model default.
                                                fow_limit++;
                                                model.fow_limit = fow_limit;
                                            }

                                        } catch (Exception ignored) {
                                        }
                                        //loop through each bowler
                                        try {
                                            // A team without a bowlers object keeps bowler_limit
                                            // at its Model default.
                                            JSONObject current_bowlers = team.getJSONObject("bowlers");
                                            int bowler_limit = 0;
                                            Iterator<String> keys_bowlers = current_bowlers.keys();
                                            while (keys_bowlers.hasNext()) {
                                                // Each bowler value must wrap its fields in a nested
                                                // "bowler" object. bowler_limit counts the bowlers
                                                // written; a bad entry ends the loop and keeps
                                                // the earlier bowlers.
                                                JSONObject bowler = current_bowlers.getJSONObject(keys_bowlers.next()).getJSONObject("bowler");
                                                //set different attributes in model including cumulative attributes
                                                model.bowler_name[bowler_limit] = bowler.getString("bowlerName");
                                                model.bowler_maiden[bowler_limit] = bowler.getString("maiden");
                                                model.bowler_overs[bowler_limit] = bowler.getString("overs");
                                                model.bowler_wicket[bowler_limit] = bowler.getString("wickets");
                                                model.bowler_runs[bowler_limit] = bowler.getString("run");


                                                bowler_limit++;
                                                // bowler_limit is written after each increment, so
                                                // it matches the complete entries even if a later
                                                // one throws. Example: three bowlers where the third
                                                // lacks maiden gives bowler_limit 2, although
                                                // bowler_name[2] was already written.
                                                model.bowler_limit = bowler_limit;

                                            }
                                        } catch (Exception e) {

                                        }

                                        //check if players exist yet or not
                                        try {
                                            // A team without a players object keeps batsmen_limit
                                            // at its Model default.
                                            JSONObject current_player = team.getJSONObject("players");
                                            int player_limit = 0;
                                            Iterator<String> keys_batsman = current_player.keys();
                                            while (keys_batsman.hasNext()) {
                                                // Each player value must wrap its fields in a nested
                                                // "player" object. batsmen_limit counts the batsmen
                                                // written, so two batsmen give 2.
                                                JSONObject player = current_player.getJSONObject(keys_batsman.next()).getJSONObject("player");


                                                //set different attributes in model including cumulative attributes
                                                model.batsmen_name[player_limit] = player.getString("playerName");
                                                model.batsmen_balls[player_limit] = player.getString("balls");


                                                model.batsmen_runs[player_limit] = player.getString("run");
                                                model.batsmen_fours[player_limit] = player.getString("fours");
                                                model.batsmen_sixes[player_limit] = player.getString("sixes");
                                                player_limit++;
                                                // Example: if the second player lacks fours, the
                                                // name, balls and run fields are written at index 1,
                                                // but batsmen_limit stays 1 and the loop ends.
                                                model.batsmen_limit = player_limit;
                                            }
                                        } catch (Exception ignored) {
                                        }

                                        // The nested sections catch their own exceptions, so a bad
                                        // FOW, bowlers or players section does not block this add;
                                        // only an exception from yet_to_bat does.
                                        list_main.add(model);
                                    } catch (Exception ignored) {
                                    }
                                }
                                //if total teams found is 0, show error
                                if (list_main.size() == 0) {
                                    // An empty list means every team was skipped; otherwise the
                                    // adapter is told to rebind from list_main.
                                    progress.setVisibility(View.GONE);
                                    sorry_layout.setVisibility(View.VISIBLE);
                                } else {
                                    //otherwise refresh the adapter
                                    //and set visibility
                                    adapter.notifyDataSetChanged();
                                    sorry_layout.setVisibility(View.GONE);
                                }
                                // Runs on both branches, so the bar is gone once a response has
                                // been parsed.
                                progress.setVisibility(View.GONE);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Volley reports network failures and bodies that are not JSON here.
                        // list_main is not cleared on this path, so rows from an earlier load stay
                        // in the list.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);

                    }
                });
            }
            // objectReq is still null when there is no match id, and then nothing is queued.
            if (objectReq != null) {
                requestQueue.add(objectReq);
            }
        }
    }

    //Thread class to fetch the scorecard and set up the recyclerview
    class loader extends Thread {

        @Override
        public void run() {
            // Same request and URL as loader_refresh. Here the callback also creates the adapter
            // and sets up the RecyclerView.
            JsonObjectRequest objectReq = null;
            if (id_match != null) {
                objectReq = new JsonObjectRequest(Request.Method.GET, External_link.mamaLINK_Scorecards.replace("{mamaID}", id_match), null,
                        new Response.Listener<JSONObject>() {
                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onResponse(@NonNull JSONObject response) {
                                // Cleared on the main thread as the response arrives.
                                list_main.clear();

                                //loop through every team
                                for (int overall_limit = 1; overall_limit <= response.length(); overall_limit++) {
                                    //parsing json object
                                    JSONObject team;
                                    Model model;
                                    try {
                                        // Same lookup rules as in loader_refresh. Here the early
                                        // return also skips the adapter setup below, so adapter
                                        // stays null and the next pull or visibility change runs
                                        // loader again.
                                        team = response.getJSONObject("team" + overall_limit);
                                        model = new Model();

                                        //team name
                                        model.team_name = team.getString("teamName");
                                    } catch (JSONException e) {
                                        //missing team, show error
                                        progress.setVisibility(View.GONE);
                                        sorry_layout.setVisibility(View.VISIBLE);
                                        return;
                                    }

                                    //total
                                    try {
                                        model.team_score = team.getString("total");
                                        model.total = team.getString("total");
                                    } catch (Exception ignored) {
                                    }

                                    //is extra exists or not
                                    try {
                                        model.extras = team.getString("extras");
                                    } catch (Exception e) {

                                    }

                                    //yet to bat; a team without it is not added
                                    try {
                                        model.ytb = team.getString("yet_to_bat");
                                        model.ytb_label = "Yet to bat";
                                        //fall of wickets
                                        try {
                                            JSONObject fow = team.getJSONObject("FOW");
                                            int fow_limit = 0;
                                            Iterator<String> keys = fow.keys();
                                            while (keys.hasNext()) {
                                                JSONObject fielder = fow.getJSONObject(keys.next());

                                                model.fow_name[fow_limit] = fielder.getString("name");
                                                model.fow_over[fow_limit] = fielder.getString("over");
                                                model.fow_score[fow_limit] = fielder.getString("score");
                                                fow_limit++;
                                                model.fow_limit = fow_limit;
                                            }

                                        } catch (Exception ignored) {
                                        }
                                        //loop through each bowler
                                        try {
                                            JSONObject current_bowlers = team.getJSONObject("bowlers");
                                            int bowler_limit = 0;
                                            Iterator<String> keys_bowlers = current_bowlers.keys();
                                            while (keys_bowlers.hasNext()) {
                                                JSONObject bowler = current_bowlers.getJSONObject(keys_bowlers.next()).getJSONObject("bowler");
                                                //set different attributes in model including cumulative attributes
                                                model.bowler_name[bowler_limit] = bowler.getString("bowlerName");
                                                model.bowler_maiden[bowler_limit] = bowler.getString("maiden");
                                                model.bowler_overs[bowler_limit] = bowler.getString("overs");
                                                model.bowler_wicket[bowler_limit] = bowler.getString("wickets");
                                                model.bowler_runs[bowler_limit] = bowler.getString("run");


                                                bowler_limit++;
                                                model.bowler_limit = bowler_limit;

                                            }
                                        } catch (Exception e) {

                                        }

                                        //check if players exist yet or not
                                        try {
                                            JSONObject current_player = team.getJSONObject("players");
                                            int player_limit = 0;
                                            Iterator<String> keys_batsman = current_player.keys();
                                            while (keys_batsman.hasNext()) {
                                                JSONObject player = current_player.getJSONObject(keys_batsman.next()).getJSONObject("player");


                                                //set different attributes in model including cumulative attributes
                                                model.batsmen_name[player_limit] = player.getString("playerName");
                                                model.batsmen_balls[player_limit] = player.getString("balls");


                                                model.batsmen_runs[player_limit] = player.getString("run");
                                                model.batsmen_fours[player_limit] = player.getString("fours");
                                                model.batsmen_sixes[player_limit] = player.getString("sixes");
                                                player_limit++;
                                                model.batsmen_limit = player_limit;
                                            }
                                        } catch (Exception ignored) {
                                        }

                                        list_main.add(model);
                                    } catch (Exception ignored) {
                                    }
                                }
                                //set up the recyclerview
                                adapter = new Adapter(list_main, getActivity());
                                // A new adapter over list_main replaces any earlier one each time
                                // loader completes. It is configured before the list is attached
                                // at the end.
                                recycler_view_main_scoreboard.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                                recycler_view_main_scoreboard.setItemAnimator(new DefaultItemAnimator());
                                // Clears view holders kept from an earlier adapter so they are not
                                // reused with the new one.
                                recycler_view_main_scoreboard.getRecycledViewPool().clear();

                                // Tells the RecyclerView that adapter content changes do not
                                // change its own size.
                                recycler_view_main_scoreboard.setHasFixedSize(true);
                                // Keeps up to 20 off-screen rows bound, so scrolling back to them
                                // needs no rebinding.
                                recycler_view_main_scoreboard.setItemViewCacheSize(20);
                                recycler_view_main_scoreboard.setDrawingCacheEnabled(true);
                                recycler_view_main_scoreboard.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                // Must come before setAdapter: RecyclerView rejects changing
                                // stable IDs once the adapter has registered observers.
                                adapter.setHasStableIds(true);
                                // At this point the adapter is not yet attached, so this call only
                                // matters if observers exist; attaching it below makes the list
                                // read every item.
                                adapter.notifyDataSetChanged();

                                // The list does not start nested scrolling itself; the offset Init
                                // watches is scrollView's.
                                recycler_view_main_scoreboard.setNestedScrollingEnabled(false);
                                recycler_view_main_scoreboard.setAdapter(adapter);

                                //if total teams found is 0, show error
                                if (list_main.size() == 0) {
                                    // Zero rows can come from an empty response or from every team
                                    // lacking yet_to_bat. The adapter is still attached, so a
                                    // later pull goes to loader_refresh.
                                    progress.setVisibility(View.GONE);
                                    sorry_layout.setVisibility(View.VISIBLE);
                                } else {
                                    //otherwise hide the error
                                    sorry_layout.setVisibility(View.GONE);
                                }
                                progress.setVisibility(View.GONE);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure adapter stays null, so the next pull or visibility change
                        // retries with loader.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);

                    }
                });
            }
            // Without a match id nothing is queued and run() ends with no view change.
            if (objectReq != null) {
                requestQueue.add(objectReq);
            }
        }
    }
}
