/*
 * Fetches and lists the squad of one team in one series. onCreate reads the id, name and series_id
 * extras and sets the header; when both ids are present, it hands a load task to a single-thread
 * executor. load builds a GET request for a JSON array, and its success callback fills the shared
 * list with Model entries and installs an Adapter on the recycler. Success, a parse failure and a
 * request error each hide the progress spinner.
 */
package com.selvidor.matchbox9;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.selvidor.matchbox9.fragments_series.Squad_Details_list.Adapter;
import com.selvidor.matchbox9.fragments_series.Squad_Details_list.Model;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.selvidor.matchbox9.utils.HeaderLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Squad_Details extends BaseActivity {
    @Nullable
    private String id;
    @Nullable
    private String name;
    @Nullable
    private String series_id;
    /**
     * Filled only by the response callback and cleared at the start of each load, so a repeated
     * load does not duplicate rows; the Adapter is given this same list.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();
    private RecyclerView recycler;
    private ProgressBar progress;
    
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad_details);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            id = bundle.getString("id");
            name = bundle.getString("name");
            series_id = bundle.getString("series_id");
        }
        View header = findViewById(android.R.id.content);
        new HeaderLoader().load(header,name+ " | Squad | CLL", this);
        recycler = findViewById(R.id.recycler);
        progress = findViewById(R.id.progress);
        load load = new load();
        // Without both ids there is nothing to fetch, so the spinner is hidden at once. The loader
        // is started only when onCreate runs on the main thread; otherwise nothing is fetched.
        if (series_id == null || id == null) {
            progress.setVisibility(View.GONE);
        } else if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load);
            // shutdown lets the already queued task run and then ends the executor's thread; it
            // does not cancel the load.
            executor.shutdown();
        }
    }
    /**
     * Only ever passed to an executor as a Runnable, so run executes on the executor's thread and
     * this Thread object is never started itself.
     */
    class load extends Thread{
        @Override
        public void run() {
            list.clear();
            // Lowers the priority of the executor thread while the request is built and queued.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            final JsonArrayRequest jsonArrayRequest;
            // Both ids are put straight into the URL path; onCreate starts no load if either is
            // null.
            if(series_id!=null && id!=null ){ jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cbzios/series/{series_id}/teams/{team_id}/squads/".replace("{series_id}", series_id).replace("{team_id}", id), null, new Response.Listener<JSONArray>() {
                // Volley delivers this callback on the main thread, so the views can be updated
                // here directly.
                @Override
                public void onResponse(@NonNull JSONArray response) {
                    try {
                        // Each element needs string fields f_name and id. A missing one throws,
                        // leaving earlier rows in the list but no adapter set, and the catch below
                        // only hides the spinner.
                        for(int i =0; i<response.length(); i++){
                            Model model = new Model();
                            JSONObject squad = response.getJSONObject(i);
                            model.name = squad.getString("f_name");
                            model.id = squad.getString("id");
                            list.add(model);
                        }
                        Adapter adapter = new Adapter(list,getApplicationContext());
                        final LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                        recycler.setNestedScrollingEnabled(false);
                        ViewCompat.setNestedScrollingEnabled(recycler, false);
                        recycler.setLayoutManager(manager);
                        recycler.setItemAnimator(new DefaultItemAnimator());
                        recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Hidden only after the adapter is in place, so the spinner covers the
                        // whole load.
                        progress.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        progress.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures leave the list empty and only stop the spinner.
                    progress.setVisibility(View.GONE);
                }
            });}
            else {
                jsonArrayRequest = null;
            }
            // The queue is stopped once its one request is done, so its threads end.
            final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONArray>() {
                @Override
                public void onRequestFinished(Request<JSONArray> request) {
                    requestQueue.stop();
                }
            });
            requestQueue.add(jsonArrayRequest);
        }
    }
}
