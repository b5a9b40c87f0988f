/*
 * Shows one live match summary for a match id taken from the host activity's intent. onViewCreated
 * calls Init, which binds the views and hands a load task to a background executor. That task
 * sends a Volley GET for the match JSON. The response listener then fills in the team names, the
 * first-innings score and overs for each side, the status line and the flags. Success swaps the
 * progress bar for the scroll view, while errors only hide the progress bar. onDestroyView stops
 * the request queue.
 */
package com.selvidor.matchbox9.recent_details_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.link_helper.External_link;

import java.util.Objects;
import java.util.concurrent.Executors;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Live extends Fragment {

    /**
     * Stays null when the activity has no extras or no "id_match" key, and then no request is
     * sent.
     */
    @Nullable
    private String id_match;

    private TextView match_name, team_1, team_1_score, team_1_overs,
            team_2, team_2_score, team_2_overs;

    private ImageView team_1_logo, team_2_logo;

    private AutofitTextView live_line;

    private FrameLayout ad_placeholder;

    private ProgressBar progress;

    private ScrollView scrollview;

    /**
     * Set on the load thread and read in onDestroyView. It stays null if no request was ever made.
     */
    private RequestQueue requestQueue;

    private void Init(@NonNull View v) {
        // Throws NullPointerException if the fragment is detached when Init runs.
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (extras != null) {
            id_match = extras.getString("id_match");
        }

        match_name = v.findViewById(R.id.match_name);
        live_line = v.findViewById(R.id.live_line);

        team_1 = v.findViewById(R.id.team_1);
        team_1_overs = v.findViewById(R.id.team_1_overs);
        team_1_score = v.findViewById(R.id.team_1_score);

        team_2 = v.findViewById(R.id.team_2);
        team_2_overs = v.findViewById(R.id.team_2_overs);
        team_2_score = v.findViewById(R.id.team_2_score);

        team_1_logo = v.findViewById(R.id.team_1_logo);
        team_2_logo = v.findViewById(R.id.team_2_logo);

        ad_placeholder = v.findViewById(R.id.ad_placeholder);

        progress = v.findViewById(R.id.progress);

        scrollview = v.findViewById(R.id.scrollview);

        // load extends Thread but is only used as a Runnable on the executor. It is never started
        // itself. A new single-thread executor is created on each call.
        load load = new load();
        // The load is only scheduled when Init runs on the main thread, as it does from
        // onViewCreated.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Executors.newSingleThreadExecutor().execute(load);
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Init(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers once the views are gone. The isAdded check in onResponse
        // covers any reply that still arrives.
        if (requestQueue != null) requestQueue.stop();
    }


    class load extends Thread {

        @Override
        public void run() {
            // Background priority, so this short setup work does not compete with UI rendering.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest request = null;

            if (id_match != null) {
                // The match id replaces the {id} placeholder in the URL.
                request = new JsonObjectRequest(Request.Method.GET,
                        "http://mapps.cricbuzz.com/cbzios/match/{id}/leanback.json".replace("{id}", id_match), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(@NonNull JSONObject response) {
                                // The screen may have been left before the reply came.
                                if (!isAdded()) return;
                                // Any missing key throws JSONException. Views set before that key
                                // keep their new text, the progress bar hides, and the scroll view
                                // stays hidden.
                                try {

                                    JSONObject header, bat_team,
                                            bow_team, bat_team_innings_0,
                                            bow_team_innings_0;

                                    header = response.getJSONObject("header");

                                    bat_team = response.getJSONObject("bat_team");

                                    bow_team = response.getJSONObject("bow_team");

                                    // Only the first innings of each side is read. An empty
                                    // innings array throws JSONException here.
                                    bat_team_innings_0 = bat_team.getJSONArray("innings").getJSONObject(0);

                                    bow_team_innings_0 = bow_team.getJSONArray("innings").getJSONObject(0);


                                    match_name.setText(bat_team.getString("name")+" vs "+bow_team.getString("name"));
                                    live_line.setText(header.getString("status"));

                                    team_1.setText(bat_team.getString("name"));
                                    team_2.setText(bow_team.getString("name"));

                                    // Joins runs and wickets, so score "145" and wkts "3" show as
                                    // "145/3".
                                    team_1_score.setText(bat_team_innings_0.getString("score")+"/"+bat_team_innings_0.getString("wkts"));
                                    team_2_score.setText(bow_team_innings_0.getString("score")+"/"+bow_team_innings_0.getString("wkts"));


                                    team_1_overs.setText(bat_team_innings_0.getString("overs"));
                                    team_2_overs.setText(bow_team_innings_0.getString("overs"));

                                    try {
                                        // The catch only covers exceptions thrown while building
                                        // the request, such as a missing "id" key or a detached
                                        // activity. A failed download happens later and does not
                                        // reach it.
                                        Glide.with(Objects.requireNonNull(getActivity())).load(External_link.Flags_IMG_2.replace("{id}", bat_team.getString("id"))).into(team_1_logo);
                                    } catch (Exception e) {
                                        team_1_logo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                                    }


                                    try {
                                        Glide.with(getActivity()).load(External_link.Flags_IMG_2.replace("{id}", bow_team.getString("id"))).into(team_2_logo);
                                    } catch (Exception e) {
                                        team_2_logo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                                    }

                                    // Runs only when every field above parsed, so partial data is
                                    // never shown in the scroll view.
                                    progress.setVisibility(View.GONE);
                                    scrollview.setVisibility(View.VISIBLE);

                                } catch (JSONException e) {
                                    progress.setVisibility(View.GONE);
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(@NonNull VolleyError error) {
                        // On a network or HTTP error the content stays hidden, with no message and
                        // no retry.
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            // With no match id there is no request and nothing to load.
            if (request != null) {
                // Volley runs the listeners above on the main thread, so they may touch views even
                // though the queue is created here. A new queue is made for each load.
                requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
                requestQueue.add(request);
            }

        }
    }

}
