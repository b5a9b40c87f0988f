/*
 * Fetches the teams of one series and lists them in a RecyclerView, with a progress bar shown
 * until the fetch ends. onViewCreated reads the series id from the host activity's intent extras
 * and finds the views, then hands a load task to a one-shot single-thread executor. That task
 * builds a Volley GET request for the series teams URL and queues it on a fresh request queue. The
 * response listener turns each team into a Model in the shared list and then attaches an Adapter
 * over that list. A parse error or a network error also hides the progress bar.
 */
package com.selvidor.matchbox9.fragments_series;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import com.selvidor.matchbox9.fragments_series.Squad_list.Adapter;
import com.selvidor.matchbox9.fragments_series.Squad_list.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_squad extends Fragment {

    /**
     * Filled by the response listener and given to the Adapter by reference, so the adapter shows
     * whatever this list holds; it is cleared at the start of each load.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();
    /**
     * Series id from the "id" intent extra; it stays null when the activity has no extras or no
     * such key, and then no load starts.
     */
    @Nullable
    private String id;
    private RecyclerView recycler;
    private ProgressBar progress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_squads, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the activity's intent rather than fragment arguments, so the fragment relies on
        // its activity having been started with the series id.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);
        load mLoad = new load();

        // Without a series id there is nothing to fetch, so the spinner is hidden at once. The
        // load only starts when called on the main thread, which onViewCreated normally is; the
        // Volley request itself is then sent from the executor thread.
        if (id == null) {
            progress.setVisibility(View.GONE);
        } else if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(mLoad);
            // shutdown still runs the already queued load, accepts nothing more, and lets the
            // thread end afterwards instead of keeping it alive.
            executor.shutdown();
        }
    }

    /**
     * Extends Thread but is only handed to an executor as a Runnable, so run executes on the
     * executor's thread; start is never called on it.
     */
    class load extends Thread {
        @Override
        public void run() {
            // Clearing first keeps a repeated load from appending the same teams a second time.
            list.clear();
            // Lowers the priority of the thread running this task, which is the executor's thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            JsonObjectRequest obreq = null;

            String url = "http://mapps.cricbuzz.com/cricbuzz-android/series/{id}/teams/";
            // onViewCreated starts no load without an id.
            if (id != null)
                obreq = new JsonObjectRequest(Request.Method.GET, url.replace("{id}", id), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        // Volley's default delivery calls this listener on the main thread, so the
                        // views below can be updated directly.
                        try {
                            JSONObject series = response.getJSONObject("series");
                            JSONArray teams = response.getJSONArray("teams");
                            for (int i = 0; i < teams.length(); i++) {
                                Model model = new Model();
                                JSONObject object = teams.getJSONObject(i);

                                model.team = object.getString("name");
                                model.id = object.getString("id");
                                // The series id comes from the top-level "series" object and is
                                // copied into every team; a response with two teams yields two
                                // models sharing one series_id.
                                model.series_id = series.getString("id");

                                list.add(model);
                            }
                            // The adapter is only created once all teams are parsed, so the rows
                            // appear in one step.
                            RecyclerView.Adapter adapter = new Adapter(list, getActivity());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recycler.setLayoutManager(layoutManager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            progress.setVisibility(View.GONE);
                        } catch (JSONException ignored) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                    }
                });
            assert getActivity() != null;
            // A new request queue is made on every load rather than shared, and stopped once its
            // request is done.
            final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            // The listener is registered before the request is added, so the finish of that single
            // request cannot be missed.
            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
                @Override
                public void onRequestFinished(Request<JSONObject> request) {
                    requestQueue.stop();
                }
            });
            assert obreq != null;
            requestQueue.add(obreq);
        }
    }
}
