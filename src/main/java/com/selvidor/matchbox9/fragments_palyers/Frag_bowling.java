/*
 * Shows one cricket player's bowling figures for four formats (test, odi, t20, ipl) in a grid of
 * text views. onViewCreated reads the player id from the host activity's intent and binds every
 * view. It then runs the inner load task once on a single-use executor thread. That task builds a
 * Volley GET request and a fresh queue for it. Volley hands the result back on the main thread,
 * where the listener fills each format's fourteen cells and swaps the progress view for the
 * scrolling grid, or shows the fallback layout on a parse or network failure.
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
 * Depends on the host activity's intent for the player id. The load may only start after
 * onViewCreated has bound the views, because the response listener writes to those fields
 * directly.
 */
public class Frag_bowling extends Fragment {

    /**
     * Starts empty and becomes the "player_id" extra of the host activity's intent. It can become
     * null when the extras exist but lack that key; then no load is started.
     */
    @Nullable private String player_id = "";
    /**
     * Cells of the stats grid: each line of fields holds one statistic for test, odi, t20 and ipl,
     * in that order. Only the response listener writes to them, giving either the server's value
     * or "-" when that format's block fails to parse.
     */
    private TextView test_matches, odi_matches, t20_matches, ipl_matches;
    private TextView test_inn, odi_inn, t20_inn, ipl_inn;
    private TextView test_runs, odi_runs, t20_runs, ipl_runs;
    private TextView test_balls, odi_balls, t20_balls, ipl_balls;
    private TextView test_maidens, odi_maidens, t20_maidens, ipl_maidens;
    private TextView test_wickets, odi_wickets, t20_wickets, ipl_wickets;
    private TextView test_avg, odi_avg, t20_avg, ipl_avg;
    private TextView test_eco, odi_eco, t20_eco, ipl_eco;
    private TextView test_sr, odi_sr, t20_sr, ipl_sr;
    private TextView test_bbi, odi_bbi, t20_bbi, ipl_bbi;
    private TextView test_bbm, odi_bbm, t20_bbm, ipl_bbm;
    private TextView test_4w, odi_4w, t20_4w, ipl_4w;
    private TextView test_5w, odi_5w, t20_5w, ipl_5w;
    private TextView test_10w, odi_10w, t20_10w, ipl_10w;

    /**
     * The code only ever hides progress and shows either layout (success) or sorry_layout (no id,
     * bad JSON, network error). It never hides either of those again, so a later load cannot
     * return the view to its loading state.
     */
    private ProgressBar progress;
    private ScrollView layout;
    private LinearLayout sorry_layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_players_bowling, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity() is used without a null check, which relies on the fragment being attached
        // during onViewCreated.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null) {
            player_id = bundle.getString("player_id");
        }

        // All cells are bound here, before the load is queued below, so the listener never finds
        // an unset field.
        test_matches = view.findViewById(R.id.test_matches); odi_matches = view.findViewById(R.id.odi_matches); t20_matches = view.findViewById(R.id.t20_matches); ipl_matches = view.findViewById(R.id.ipl_matches);
        test_inn = view.findViewById(R.id.test_inn); odi_inn = view.findViewById(R.id.odi_inn); t20_inn = view.findViewById(R.id.t20_inn); ipl_inn = view.findViewById(R.id.ipl_inn);
        test_runs = view.findViewById(R.id.test_runs); odi_runs = view.findViewById(R.id.odi_runs); t20_runs = view.findViewById(R.id.t20_runs); ipl_runs = view.findViewById(R.id.ipl_runs);
        test_balls = view.findViewById(R.id.test_balls); odi_balls = view.findViewById(R.id.odi_balls); t20_balls = view.findViewById(R.id.t20_balls); ipl_balls = view.findViewById(R.id.ipl_balls);
        test_maidens = view.findViewById(R.id.test_maidens); odi_maidens = view.findViewById(R.id.odi_maidens); t20_maidens = view.findViewById(R.id.t20_maidens); ipl_maidens = view.findViewById(R.id.ipl_maidens);
        test_wickets = view.findViewById(R.id.test_wickets); odi_wickets = view.findViewById(R.id.odi_wickets); t20_wickets = view.findViewById(R.id.t20_wickets); ipl_wickets = view.findViewById(R.id.ipl_wickets);
        test_avg = view.findViewById(R.id.test_avg); odi_avg = view.findViewById(R.id.odi_avg); t20_avg = view.findViewById(R.id.t20_avg); ipl_avg = view.findViewById(R.id.ipl_avg);
        test_eco = view.findViewById(R.id.test_eco); odi_eco = view.findViewById(R.id.odi_eco); t20_eco = view.findViewById(R.id.t20_eco); ipl_eco = view.findViewById(R.id.ipl_eco);
        test_sr = view.findViewById(R.id.test_sr); odi_sr = view.findViewById(R.id.odi_sr); t20_sr = view.findViewById(R.id.t20_sr); ipl_sr = view.findViewById(R.id.ipl_sr);
        test_bbi = view.findViewById(R.id.test_bbi); odi_bbi = view.findViewById(R.id.odi_bbi); t20_bbi = view.findViewById(R.id.t20_bbi); ipl_bbi = view.findViewById(R.id.ipl_bbi);
        test_bbm = view.findViewById(R.id.test_bbm); odi_bbm = view.findViewById(R.id.odi_bbm); t20_bbm = view.findViewById(R.id.t20_bbm); ipl_bbm = view.findViewById(R.id.ipl_bbm);
        test_4w = view.findViewById(R.id.test_4w); odi_4w = view.findViewById(R.id.odi_4w); t20_4w = view.findViewById(R.id.t20_4w); ipl_4w = view.findViewById(R.id.ipl_4w);
        test_5w = view.findViewById(R.id.test_5w); odi_5w = view.findViewById(R.id.odi_5w); t20_5w = view.findViewById(R.id.t20_5w); ipl_5w = view.findViewById(R.id.ipl_5w);
        test_10w = view.findViewById(R.id.test_10w); odi_10w = view.findViewById(R.id.odi_10w); t20_10w = view.findViewById(R.id.t20_10w); ipl_10w = view.findViewById(R.id.ipl_10w);

        progress = view.findViewById(R.id.progress);
        layout = view.findViewById(R.id.layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);

        load load_player_details = new load();
        // Without a player id there is nothing to fetch, so the fallback view replaces the
        // progress view. The load is queued only when this runs on the main thread. Otherwise no
        // request is made and the progress view stays as inflated.
        if (player_id == null) {
            progress.setVisibility(View.GONE);
            sorry_layout.setVisibility(View.VISIBLE);
        } else if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            // shutdown() right after execute() still lets the queued task run. It only stops new
            // tasks and lets the thread end once load finishes, so each view creation uses one
            // short-lived thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load_player_details);
            executor.shutdown();
        }
    }

    /**
     * Used only as a Runnable handed to the executor, so run() executes on the executor's thread
     * rather than through start(). It reads player_id and calls getActivity() on the outer
     * fragment at the moment it runs.
     */
    private class load extends Thread{

        @Override
        public void run() {

            // Lowers the executor thread's priority so building the request and queue competes
            // less with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest jsonObjectRequest = null;
            // onViewCreated starts no load for a null id.
            if (player_id != null) {
                // The id is substituted as-is into the path template. For example, id "265" gives
                // a path ending in "/player/265". The listeners below are invoked by Volley on the
                // main thread, which is why they can touch views directly.
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cricbuzz-android/stats/player/{id}".replace("{id}", player_id), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        try {
                            // If "bowling" or "stats" is missing or not an object, getJSONObject
                            // throws JSONException. The outer catch then shows the fallback
                            // instead of the grid.
                            JSONObject bowling = response.getJSONObject("bowling");
                            JSONObject stats = bowling.getJSONObject("stats");
                            // Each format has its own try block, so a missing or malformed format
                            // only dashes that column. getString throws on an absent key, and
                            // cells already set are then overwritten by the catch, so a column
                            // ends up either fully filled or all "-". getString also turns numbers
                            // into text, so 25 becomes "25".
                            try{
                                JSONObject test = stats.getJSONObject("test");
                                test_matches.setText(test.getString("matches")); test_inn.setText(test.getString("innings")); test_runs.setText(test.getString("runs")); test_balls.setText(test.getString("balls")); test_maidens.setText(test.getString("maidens")); test_wickets.setText(test.getString("wickets")); test_avg.setText(test.getString("avg")); test_eco.setText(test.getString("eco")); test_sr.setText(test.getString("sr")); test_bbi.setText(test.getString("bbi")); test_bbm.setText(test.getString("bbm")); test_4w.setText(test.getString("4w")); test_5w.setText(test.getString("5w")); test_10w.setText(test.getString("10w"));
                            }catch (Exception e){
                                test_matches.setText("-"); test_inn.setText("-"); test_runs.setText("-"); test_balls.setText("-"); test_maidens.setText("-"); test_wickets.setText("-"); test_avg.setText("-"); test_eco.setText("-"); test_sr.setText("-"); test_bbi.setText("-"); test_bbm.setText("-"); test_4w.setText("-"); test_5w.setText("-"); test_10w.setText("-");
                            }
                            // Same pattern for the odi column, independent of how the test column
                            // turned out.
                            try{
                                JSONObject odi = stats.getJSONObject("odi");
                                odi_matches.setText(odi.getString("matches")); odi_inn.setText(odi.getString("innings")); odi_runs.setText(odi.getString("runs")); odi_balls.setText(odi.getString("balls")); odi_maidens.setText(odi.getString("maidens")); odi_wickets.setText(odi.getString("wickets")); odi_avg.setText(odi.getString("avg")); odi_eco.setText(odi.getString("eco")); odi_sr.setText(odi.getString("sr")); odi_bbi.setText(odi.getString("bbi")); odi_bbm.setText(odi.getString("bbm")); odi_4w.setText(odi.getString("4w")); odi_5w.setText(odi.getString("5w")); odi_10w.setText(odi.getString("10w"));
                            }catch (Exception e){
                                odi_matches.setText("-"); odi_inn.setText("-"); odi_runs.setText("-"); odi_balls.setText("-"); odi_maidens.setText("-"); odi_wickets.setText("-"); odi_avg.setText("-"); odi_eco.setText("-"); odi_sr.setText("-"); odi_bbi.setText("-"); odi_bbm.setText("-"); odi_4w.setText("-"); odi_5w.setText("-"); odi_10w.setText("-");
                            }
                            // Same pattern for the t20 column. The catch takes any Exception, so
                            // nothing from here reaches the outer JSONException handler.
                            try{
                                JSONObject t20 = stats.getJSONObject("t20");
                                t20_matches.setText(t20.getString("matches")); t20_inn.setText(t20.getString("innings")); t20_runs.setText(t20.getString("runs")); t20_balls.setText(t20.getString("balls")); t20_maidens.setText(t20.getString("maidens")); t20_wickets.setText(t20.getString("wickets")); t20_avg.setText(t20.getString("avg")); t20_eco.setText(t20.getString("eco")); t20_sr.setText(t20.getString("sr")); t20_bbi.setText(t20.getString("bbi")); t20_bbm.setText(t20.getString("bbm")); t20_4w.setText(t20.getString("4w")); t20_5w.setText(t20.getString("5w")); t20_10w.setText(t20.getString("10w"));
                            }catch (Exception e){
                                t20_matches.setText("-"); t20_inn.setText("-"); t20_runs.setText("-"); t20_balls.setText("-"); t20_maidens.setText("-"); t20_wickets.setText("-"); t20_avg.setText("-"); t20_eco.setText("-"); t20_sr.setText("-"); t20_bbi.setText("-"); t20_bbm.setText("-"); t20_4w.setText("-"); t20_5w.setText("-"); t20_10w.setText("-");
                            }
                            // Same pattern for the ipl column, the last one filled before the grid
                            // is revealed.
                            try{
                                JSONObject ipl = stats.getJSONObject("ipl");
                                ipl_matches.setText(ipl.getString("matches")); ipl_inn.setText(ipl.getString("innings")); ipl_runs.setText(ipl.getString("runs")); ipl_balls.setText(ipl.getString("balls")); ipl_maidens.setText(ipl.getString("maidens")); ipl_wickets.setText(ipl.getString("wickets")); ipl_avg.setText(ipl.getString("avg")); ipl_eco.setText(ipl.getString("eco")); ipl_sr.setText(ipl.getString("sr")); ipl_bbi.setText(ipl.getString("bbi")); ipl_bbm.setText(ipl.getString("bbm")); ipl_4w.setText(ipl.getString("4w")); ipl_5w.setText(ipl.getString("5w")); ipl_10w.setText(ipl.getString("10w"));
                            }catch (Exception e){
                                ipl_matches.setText("-"); ipl_inn.setText("-"); ipl_runs.setText("-"); ipl_balls.setText("-"); ipl_maidens.setText("-"); ipl_wickets.setText("-"); ipl_avg.setText("-"); ipl_eco.setText("-"); ipl_sr.setText("-"); ipl_bbi.setText("-"); ipl_bbm.setText("-"); ipl_4w.setText("-"); ipl_5w.setText("-"); ipl_10w.setText("-");
                            }

                            // Reached even when all four columns fell back to "-". In that case
                            // the grid of dashes is shown rather than the fallback layout, because
                            // only a missing "bowling"/"stats" object counts as a failure.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);

                        }catch (JSONException e){
                            // Only the two top-level lookups can land here, since each format
                            // block swallows its own exceptions.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for failures Volley reports, such as no connection, timeouts or
                        // error status codes. Both visibility changes happen in one main-thread
                        // pass, so their order has no visible effect.
                        sorry_layout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                });
            }

            // A new request queue is created on every load, using the activity as its context,
            // and stopped once its request is done.
            final RequestQueue queue = Volley.newRequestQueue(getActivity());
            // Fires after the request completes, whether with a response, an error or a
            // cancellation. Stopping the queue then ends its dispatcher threads, so each load
            // leaves no idle queue behind.
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
                @Override
                public void onRequestFinished(Request<JSONObject> request) {
                    queue.stop();
                }
            });
            // Hands the request to the queue's own network threads. run() returns right away, and
            // the executor thread ends without waiting for the response.
            queue.add(jsonObjectRequest);
        }
    }
}
