/*
 * Shows one player's batting statistics in four formats: test, odi, t20 and ipl. onViewCreated
 * reads the player id from the host activity's intent, binds every view into fields, then hands
 * the load task to a single-thread executor. load builds a Volley GET request whose listeners fill
 * each format's row of text views from the "batting"/"stats" JSON, or show the sorry layout on
 * failure. The spinner, stats scroll view and sorry layout are three shared fields; the listeners
 * rely on all of them being bound before the request is sent.
 */
package com.selvidor.matchbox9.fragments_palyers;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvidor.matchbox9.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond its bound views and the player id, so a recreated view runs the whole
 * fetch again from onViewCreated.
 */
public class Frag_batting extends Fragment {

    /**
     * The initial "" is kept when the activity's intent has no extras at all, and the load then
     * runs with an empty id substituted into the request path.
     */
    @Nullable
    private String player_id= "";

    /**
     * Sixteen statistics for each of the four formats, 64 views in all, named format_stat. Each is
     * set either from the matching JSON key or to "-" when that format's block fails.
     */
    private TextView test_matches,odi_matches,t20_matches,ipl_matches,test_inn,odi_inn,t20_inn,ipl_inn,
            test_runs,odi_runs,t20_runs,ipl_runs,test_balls,odi_balls,t20_balls,ipl_balls,test_highest,odi_highest,
            t20_highest,ipl_highest,test_avg,odi_avg,t20_avg,ipl_avg,test_sr,odi_sr,t20_sr,ipl_sr,test_not_out
            ,odi_not_out,t20_not_out,ipl_not_out,test_fours,odi_fours,t20_fours,ipl_fours,test_sixes
            ,odi_sixes,t20_sixes,ipl_sixes,test_ducks,odi_ducks,t20_ducks,ipl_ducks,test_50s,odi_50s,t20_50s
            ,ipl_50s,test_100s,odi_100s,t20_100s,ipl_100s,test_200s,odi_200s,t20_200s,ipl_200s,test_300s
            ,odi_300s,t20_300s,ipl_300s,test_400s,odi_400s,t20_400s,ipl_400s;
    /**
     * Visible while the request is pending and hidden by every outcome: success, parse failure,
     * network error and missing id.
     */
    private ProgressBar progress;
    /**
     * Revealed only after a response whose "batting" and "stats" objects both parse.
     */
    private ScrollView layout;
    /**
     * Made visible on any failure path that ends the spinner, so exactly one of layout or
     * sorry_layout replaces it.
     */
    private LinearLayout sorry_layout;

    /**
     * Its run() only builds the request and enqueues it, then returns at once; the actual network
     * work happens on Volley's own threads.
     */
    private class  load extends Thread {
        @Override
        public void run() {

            // The single-argument form lowers the priority of whichever thread calls run(), here
            // the executor's worker, not the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND );

            JsonObjectRequest req=null;
            // player_id starts as "" and becomes null only if the intent extras exist but lack
            // "player_id"; onViewCreated starts no load then.
            if (player_id!=null){
                // The {id} token is swapped for player_id by a plain text replace. For example,
                // player_id "253" turns the path ending "player/{id}" into one ending
                // "player/253".
                String url="http://mapps.cricbuzz.com/cricbuzz-android/stats/player/{id}";
                // Initialize a new JsonObjectRequest instance
                req = new JsonObjectRequest(
                        Request.Method.GET,url.replace("{id}",player_id),
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(@NonNull JSONObject response) {
                                // This outer try covers only the two top-level lookups. If
                                // "batting" or "stats" is missing, JSONException skips all four
                                // rows and goes straight to the sorry branch.
                                try {
                                    JSONObject batting = response.getJSONObject("batting");
                                    JSONObject stats = batting.getJSONObject("stats");
                                    // Each format has its own try, so one missing format does not
                                    // hide the others. A response with no "ipl" object fills the
                                    // test, odi and t20 rows and dashes only the ipl row.
                                    try {
                                        JSONObject test = stats.getJSONObject("test");
                                        // Android's JSONObject.getString coerces numeric values to
                                        // their text form, so a number such as 42 and the string
                                        // "42" both display as 42.
                                        test_matches.setText(test.getString("matches"));
                                        test_inn.setText( test.getString("innings"));
                                        test_runs.setText( test.getString("runs"));
                                        test_balls.setText( test.getString("balls"));
                                        test_highest.setText( test.getString("highest"));
                                        test_avg.setText( test.getString("avg"));
                                        test_sr.setText( test.getString("sr"));
                                        test_not_out.setText( test.getString("no"));
                                        test_fours.setText( test.getString("4s"));
                                        test_sixes.setText( test.getString("6s"));
                                        test_ducks.setText( test.getString("0s"));
                                        test_50s.setText( test.getString("50s"));
                                        test_100s.setText( test.getString("100s"));
                                        test_200s.setText( test.getString("200s"));
                                        test_300s.setText( test.getString("300s"));
                                        test_400s.setText( test.getString("400s"));


                                    }

                                    catch (Exception e){
                                        test_matches.setText("-");
                                        test_inn.setText( "-");
                                        test_runs.setText( "-");
                                        test_balls.setText( "-");
                                        test_highest.setText( "-");
                                        test_avg.setText( "-");
                                        test_sr.setText( "-");
                                        test_not_out.setText("-");
                                        test_fours.setText( "-");
                                        test_sixes.setText("-");
                                        test_ducks.setText("-");
                                        test_50s.setText( "-");
                                        test_100s.setText("-");
                                        test_200s.setText( "-");
                                        test_300s.setText( "-");
                                        test_400s.setText( "-");
                                    }

                                    // Same pattern as the test row, for the "odi" object, with the
                                    // same per-key names.
                                    try {
                                        JSONObject odi = stats.getJSONObject("odi");
                                        odi_matches.setText( odi.getString("matches"));
                                        odi_inn.setText( odi.getString("innings"));
                                        odi_runs.setText( odi.getString("runs"));
                                        odi_balls.setText( odi.getString("balls"));
                                        odi_highest.setText( odi.getString("highest"));
                                        odi_avg.setText( odi.getString("avg"));
                                        odi_sr.setText( odi.getString("sr"));
                                        odi_not_out.setText( odi.getString("no"));
                                        odi_fours.setText( odi.getString("4s"));
                                        odi_sixes.setText( odi.getString("6s"));
                                        odi_ducks.setText( odi.getString("0s"));
                                        odi_50s.setText( odi.getString("50s"));
                                        odi_100s.setText( odi.getString("100s"));
                                        odi_200s.setText( odi.getString("200s"));
                                        odi_300s.setText( odi.getString("300s"));
                                        odi_400s.setText( odi.getString("400s"));

                                    }

                                    catch (Exception e){
                                        odi_matches.setText("-");
                                        odi_inn.setText( "-");
                                        odi_runs.setText( "-");
                                        odi_balls.setText( "-");
                                        odi_highest.setText( "-");
                                        odi_avg.setText( "-");
                                        odi_sr.setText( "-");
                                        odi_not_out.setText("-");
                                        odi_fours.setText( "-");
                                        odi_sixes.setText("-");
                                        odi_ducks.setText("-");
                                        odi_50s.setText( "-");
                                        odi_100s.setText("-");
                                        odi_200s.setText( "-");
                                        odi_300s.setText( "-");
                                        odi_400s.setText( "-");
                                    }
                                    // Same pattern for the "t20" object.
                                    try {
                                        JSONObject t20 = stats.getJSONObject("t20");
                                        t20_matches.setText( t20.getString("matches"));
                                        t20_inn.setText( t20.getString("innings"));
                                        t20_runs.setText( t20.getString("runs"));
                                        t20_balls.setText( t20.getString("balls"));
                                        t20_highest.setText( t20.getString("highest"));
                                        t20_avg.setText( t20.getString("avg"));
                                        t20_sr.setText( t20.getString("sr"));
                                        t20_not_out.setText( t20.getString("no"));
                                        t20_fours.setText( t20.getString("4s"));
                                        t20_sixes.setText( t20.getString("6s"));
                                        t20_ducks.setText( t20.getString("0s"));
                                        t20_50s.setText( t20.getString("50s"));
                                        t20_100s.setText( t20.getString("100s"));
                                        // Each setText is independent of the others, so the order
                                        // of the last three keys here has no effect on what is
                                        // shown.
                                        t20_400s.setText( t20.getString("400s"));
                                        t20_300s.setText( t20.getString("300s"));
                                        t20_200s.setText( t20.getString("200s"));


                                    }

                                    catch (Exception e){
                                        t20_matches.setText("-");
                                        t20_inn.setText( "-");
                                        t20_runs.setText( "-");
                                        t20_balls.setText( "-");
                                        t20_highest.setText( "-");
                                        t20_avg.setText( "-");
                                        t20_sr.setText( "-");
                                        t20_not_out.setText("-");
                                        t20_fours.setText( "-");
                                        t20_sixes.setText("-");
                                        t20_ducks.setText("-");
                                        t20_50s.setText( "-");
                                        t20_100s.setText("-");
                                        t20_200s.setText( "-");
                                        t20_300s.setText( "-");
                                        t20_400s.setText( "-");
                                    }
                                    // Same pattern for the "ipl" object, the last of the four
                                    // rows.
                                    try {
                                        JSONObject ipl = stats.getJSONObject("ipl");
                                        ipl_matches.setText( ipl.getString("matches"));
                                        ipl_inn.setText( ipl.getString("innings"));
                                        ipl_runs.setText( ipl.getString("runs"));
                                        ipl_balls.setText( ipl.getString("balls"));
                                        ipl_highest.setText( ipl.getString("highest"));
                                        ipl_avg.setText( ipl.getString("avg"));
                                        ipl_sr.setText( ipl.getString("sr"));
                                        ipl_not_out.setText( ipl.getString("no"));
                                        ipl_fours.setText( ipl.getString("4s"));
                                        ipl_sixes.setText( ipl.getString("6s"));
                                        ipl_ducks.setText( ipl.getString("0s"));
                                        ipl_50s.setText( ipl.getString("50s"));
                                        ipl_100s.setText( ipl.getString("100s"));
                                        ipl_200s.setText( ipl.getString("200s"));
                                        ipl_300s.setText( ipl.getString("300s"));
                                        ipl_400s.setText( ipl.getString("400s"));

                                    }

                                    catch (Exception e){
                                        ipl_matches.setText("-");
                                        ipl_inn.setText( "-");
                                        ipl_runs.setText( "-");
                                        ipl_balls.setText( "-");
                                        ipl_highest.setText( "-");
                                        ipl_avg.setText( "-");
                                        ipl_sr.setText( "-");
                                        ipl_not_out.setText("-");
                                        ipl_fours.setText( "-");
                                        ipl_sixes.setText("-");
                                        ipl_ducks.setText("-");
                                        ipl_50s.setText( "-");
                                        ipl_100s.setText("-");
                                        ipl_200s.setText( "-");
                                        ipl_300s.setText( "-");
                                        ipl_400s.setText( "-");
                                    }
                                    // Reached whenever "batting" and "stats" parse, even if all
                                    // four format blocks fell back to dashes. In that case the
                                    // layout is shown with every cell reading "-" rather than the
                                    // sorry layout.
                                    progress.setVisibility(View.GONE);
                                    // The scroll view is revealed only after all rows are written,
                                    // so it never shows partly filled values.
                                    layout.setVisibility(ScrollView.VISIBLE);
                                } catch (JSONException e) {
                                    // On a top-level parse failure the stats layout stays hidden;
                                    // only the sorry message and the removed spinner change.
                                    sorry_layout.setVisibility(LinearLayout.VISIBLE);
                                    progress.setVisibility(View.GONE);}
                            }},
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Covers Volley failures such as a timeout, a connection failure
                                // or an HTTP error status. It uses the same two visibility changes
                                // as the parse-failure branch, so both failures look the same.
                                sorry_layout.setVisibility(LinearLayout.VISIBLE);
                                progress.setVisibility(View.GONE);
                            }
                        }
                );
            }

            // Initialize a new RequestQueue instance and add the JsonObjectRequest to it
            assert getActivity() != null;
            // A new queue is built on every load and stopped once its request is done. Volley
            // delivers onResponse and onErrorResponse on the main thread, so the setText and
            // visibility calls in the listeners touch views from the UI thread even though this
            // method runs on a worker.
            final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            // The finished callback runs after either listener has been invoked, for success and
            // error alike, so the queue is stopped in both cases.
            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
                @Override
                public void onRequestFinished(Request<JSONObject> request) {
                    // Stopping the queue ends the dispatcher threads of this per-load queue, since
                    // each load builds its own.
                    requestQueue.stop();
                }
            });
            // req is non-null here because onViewCreated only runs this task when player_id is
            // non-null.
            assert req != null;
            // Enqueuing returns immediately. run() then ends, and the worker thread is released
            // while the request is still in flight.
            requestQueue.add(req);



        }
    }




    /**
     * Only inflates the layout; all binding and the fetch are deferred to onViewCreated, where the
     * view tree exists.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_players_batting,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Calls the superclass first, before any of this fragment's own setup.
        super.onViewCreated(view, savedInstanceState);

        // The id comes from the host activity's launching intent, not from fragment arguments.
        // Every fragment in that activity therefore sees the same extras.
        assert getActivity() != null;
        // getExtras returns null when the intent carries no extras. That case is why player_id
        // keeps its initial "" instead of becoming null.
        Bundle extras = getActivity().getIntent().getExtras();

        // Get data via the key

        if (extras != null) {
            // This can set player_id to null when the key is absent, and no load is started then.
            player_id = extras.getString("player_id");
        }

        // Every view must be bound before the load is handed off, because the response listeners
        // write to these fields and would otherwise find them unset.
        test_matches = view.findViewById(R.id.test_matches);
        odi_matches = view.findViewById(R.id.odi_matches);
        t20_matches = view.findViewById(R.id.t20_matches);
        ipl_matches = view.findViewById(R.id.ipl_matches);
        test_inn = view.findViewById(R.id.test_inn);
        odi_inn = view.findViewById(R.id.odi_inn);
        t20_inn = view.findViewById(R.id.t20_inn);
        ipl_inn = view.findViewById(R.id.ipl_inn);
        test_runs = view.findViewById(R.id.test_runs);
        odi_runs = view.findViewById(R.id.odi_runs);
        t20_runs = view.findViewById(R.id.t20_runs);
        ipl_runs = view.findViewById(R.id.ipl_runs);
        test_balls = view.findViewById(R.id.test_balls);
        odi_balls = view.findViewById(R.id.odi_balls);
        t20_balls = view.findViewById(R.id.t20_balls);
        ipl_balls = view.findViewById(R.id.ipl_balls);
        test_highest = view.findViewById(R.id.test_highest);
        odi_highest = view.findViewById(R.id.odi_highest);
        t20_highest = view.findViewById(R.id.t20_highest);
        ipl_highest = view.findViewById(R.id.ipl_highest);
        test_avg = view.findViewById(R.id.test_avg);
        odi_avg = view.findViewById(R.id.odi_avg);
        t20_avg = view.findViewById(R.id.t20_avg);
        ipl_avg = view.findViewById(R.id.ipl_avg);
        test_sr = view.findViewById(R.id.test_sr);
        odi_sr = view.findViewById(R.id.odi_sr);
        t20_sr = view.findViewById(R.id.t20_sr);
        ipl_sr = view.findViewById(R.id.ipl_sr);
        test_not_out = view.findViewById(R.id.test_not_out);
        odi_not_out = view.findViewById(R.id.odi_not_out);
        t20_not_out = view.findViewById(R.id.t20_not_out);
        ipl_not_out = view.findViewById(R.id.ipl_not_out);
        test_fours = view.findViewById(R.id.test_fours);
        odi_fours = view.findViewById(R.id.odi_fours);
        t20_fours = view.findViewById(R.id.t20_fours);
        ipl_fours = view.findViewById(R.id.ipl_fours);
        test_sixes = view.findViewById(R.id.test_sixes);
        odi_sixes = view.findViewById(R.id.odi_sixes);
        t20_sixes = view.findViewById(R.id.t20_sixes);
        ipl_sixes = view.findViewById(R.id.ipl_sixes);
        test_ducks = view.findViewById(R.id.test_ducks);
        odi_ducks = view.findViewById(R.id.odi_ducks);
        t20_ducks = view.findViewById(R.id.t20_ducks);
        ipl_ducks = view.findViewById(R.id.ipl_ducks);
        test_50s = view.findViewById(R.id.test_50s);
        odi_50s = view.findViewById(R.id.odi_50s);
        t20_50s = view.findViewById(R.id.t20_50s);
        ipl_50s = view.findViewById(R.id.ipl_50s);
        test_100s = view.findViewById(R.id.test_100s);
        odi_100s = view.findViewById(R.id.odi_100s);
        t20_100s = view.findViewById(R.id.t20_100s);
        ipl_100s = view.findViewById(R.id.ipl_100s);
        test_200s = view.findViewById(R.id.test_200s);
        odi_200s = view.findViewById(R.id.odi_200s);
        t20_200s = view.findViewById(R.id.t20_200s);
        ipl_200s = view.findViewById(R.id.ipl_200s);
        test_300s = view.findViewById(R.id.test_300s);
        odi_300s = view.findViewById(R.id.odi_300s);
        t20_300s = view.findViewById(R.id.t20_300s);
        ipl_300s = view.findViewById(R.id.ipl_300s);
        test_400s = view.findViewById(R.id.test_400s);
        odi_400s = view.findViewById(R.id.odi_400s);
        t20_400s = view.findViewById(R.id.t20_400s);
        ipl_400s =view.findViewById(R.id.ipl_400s);
        // The three state views are bound last but still before any branch below touches their
        // visibility.
        progress=view.findViewById(R.id.progress);
        layout = view.findViewById(R.id.layout);
        sorry_layout=view.findViewById(R.id.sorry_layout);

        // The task object is created on every call, even when player_id is null and it is never
        // executed.
        load load=new load();


        // Compares the main looper's thread with the calling thread. The result is true when the
        // framework calls onViewCreated in the usual way.
        boolean mainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        // Without a player id there is nothing to fetch, so the sorry message replaces the
        // spinner. The load runs only when onViewCreated is on the main thread, which is the
        // normal fragment case; off the main thread nothing is fetched and the progress bar stays
        // visible.
        if (player_id == null) {
            sorry_layout.setVisibility(LinearLayout.VISIBLE);
            progress.setVisibility(View.GONE);
        }
        else if (mainThread)
        {ExecutorService es = Executors.newSingleThreadExecutor();
            // The Thread subclass is handed to the executor as a plain Runnable, so run() executes
            // on the executor's worker and load.start() is never called. shutdown lets that run
            // finish, then ends the worker.
            es.execute(load);
            // shutdown accepts no further tasks but does not cancel the one already submitted, so
            // one executor serves exactly one load.
            es.shutdown();
        }

    }




}
