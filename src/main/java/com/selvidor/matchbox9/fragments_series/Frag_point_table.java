/*
 * Shows a series points table. onViewCreated reads "id" from the activity's intent extras and,
 * when one is present, runs a load on a one-off executor. load.run clears the shared list and
 * queues a GET for that series' table. The listener runs on the main thread. It reads Model rows
 * either from every named array under "group" or from the single "Teams" array, as the response's
 * "considerGroup" flag decides, and hands them to the Adapter. A missing id, a JSON error or a
 * network failure hides the spinner and main layout and shows the sorry layout.
 */
package com.selvidor.matchbox9.fragments_series;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.fragments_series.Point_Table_list.Adapter;
import com.selvidor.matchbox9.fragments_series.Point_Table_list.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_point_table extends Fragment {

    /**
     * Null when the activity has no extras or no "id" key, in which case onViewCreated shows the
     * sorry layout and fetches nothing.
     */
    @Nullable
    private String id;

    private RecyclerView recycler;
    private RelativeLayout main_layout;
    private LinearLayout sorry_layout;
    private ProgressBar progress;

    /**
     * Cleared on the executor thread at the start of run, filled on the main thread, and passed by
     * reference to the Adapter.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_point_table, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null)
            id = bundle.getString("id");

        recycler = view.findViewById(R.id.recycler);
        main_layout = view.findViewById(R.id.main_layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        progress = view.findViewById(R.id.progress);

        load load = new load();
        // Without a series id there is no table to fetch, so the sorry layout shows at once.
        if (id == null) {
            progress.setVisibility(View.GONE);
            main_layout.setVisibility(View.GONE);
            sorry_layout.setVisibility(View.VISIBLE);
        } else if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // The one-off executor runs the load once and then lets its thread end after shutdown.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load);
            executor.shutdown();
        }

    }

    /**
     * Never started as a Thread; the executor only calls its run method.
     */
    class load extends Thread {
        @Override
        public void run() {

            list.clear();
            // Lowers the priority of the executor's worker thread, which is the thread running
            // this method.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest request = null;

            // onViewCreated starts no load without an id from the intent extras.
            if (id != null) {
                // The id is placed in the URL path. Volley calls the listeners on the main thread,
                // so they update views directly.
                request = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cricbuzz-android/pointstable/series/{id}".replace("{id}", id), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        try {
                            // A response without "considerGroup", or with a non-boolean value
                            // there, throws and leads to the sorry layout.
                            if (response.getBoolean("considerGroup")) {
                                JSONObject group = response.getJSONObject("group");
                                // Each key of "group" names one group, and each key's array holds
                                // that group's team rows, tagged with the key as group_name.
                                for (Iterator<String> iterator = group.keys(); iterator.hasNext(); ) {
                                    String group_name = iterator.next();
                                    JSONArray array = group.getJSONArray(group_name);
                                    for (int i = 0; i < array.length(); i++) {
                                        Model model = new Model();
                                        JSONObject object = array.getJSONObject(i);
                                        model.group_name = group_name;
                                        // Always true on this branch; the Adapter gets the flag on
                                        // every row rather than once.
                                        model.hasGroup = response.getBoolean("considerGroup");
                                        model.team = object.getString("teamName");
                                        // getInt accepts numbers and numeric strings. Any other
                                        // value throws, which discards the whole table.
                                        model.p = object.getInt("played");
                                        model.w = object.getInt("won");
                                        model.l = object.getInt("lost");
                                        model.nr = object.getInt("noresults");
                                        model.pts = object.getInt("pointsscored");
                                        // Net run rate stays as the server's string, keeping its
                                        // sign and decimals as sent.
                                        model.nrr = object.getString("runrate");

                                        list.add(model);

                                    }
                                }
                            } else {
                                // Without grouping, all teams are read from the single array under
                                // "Teams". Its rows carry no group_name.
                                JSONObject group = response.getJSONObject("group");
                                // A missing "Teams" key throws and ends in the sorry layout.
                                JSONArray array = group.getJSONArray("Teams");
                                for (int i = 0; i < array.length(); i++) {
                                    Model model = new Model();
                                    JSONObject object = array.getJSONObject(i);
                                    model.hasGroup = response.getBoolean("considerGroup");
                                    model.team = object.getString("teamName");
                                    model.p = object.getInt("played");
                                    model.w = object.getInt("won");
                                    model.l = object.getInt("lost");
                                    model.nr = object.getInt("noresults");
                                    model.pts = object.getInt("pointsscored");
                                    model.nrr = object.getString("runrate");
                                    list.add(model);
                                }

                            }

                            // The adapter is set only after every row parsed, so a half-read table
                            // is never shown.
                            RecyclerView.Adapter adapter = new Adapter(list, getActivity());
                            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                            recycler.setLayoutManager(manager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // On success only the spinner changes; main_layout keeps the
                            // visibility it was inflated with.
                            progress.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            // Any missing key or wrongly typed value anywhere in the table
                            // replaces the whole screen with the sorry layout.
                            progress.setVisibility(View.GONE);
                            main_layout.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and unparseable bodies give the same sorry screen as a
                        // JSON error.
                        progress.setVisibility(View.GONE);
                        main_layout.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });

            }

            // The queue is stopped once its one request is done, so its threads end.
            final RequestQueue queue = Volley.newRequestQueue(getActivity());
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
                @Override
                public void onRequestFinished(Request<JSONObject> request) {
                    // Stopping the queue ends its dispatcher threads once its single request is
                    // done.
                    queue.stop();
                }
            });
            queue.add(request);
        }
    }

}
