/*
 * Lists the series fetched from the Series endpoint, leaving out those in the Domestic category.
 * onCreate builds the header, finds the progress bar and the list, and runs a load task on a
 * single-thread executor. The task clears the shared list and queues one network request. The
 * response callback fills the list, sorts it by start date, attaches a new adapter and hides the
 * progress bar. A parse failure or a network error only hides the progress bar.
 */
package com.selvidor.matchbox9.more_activities;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.link_helper.External_link;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.selvidor.matchbox9.more_activities.browse_series_utlities.Adapter;
import com.selvidor.matchbox9.more_activities.browse_series_utlities.Model;
import com.selvidor.matchbox9.utils.HeaderLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Browse_Activity extends BaseActivity {

    /**
     * The same list object is reused: it is cleared at the start of each load and handed to the
     * adapter.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();
    private ProgressBar progress;
    private RecyclerView recycler;

    /**
     * Formats epoch milliseconds as "dd MMM yyyy" in the default locale and time zone; for
     * example, 0 gives "01 Jan 1970" in a UTC zone. Any exception yields "xx", which the sort
     * comparator later fails to parse.
     */
    private String getDate(long timeStamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);

        } catch (Exception ex) {
            return "xx";
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_series);

        View v = findViewById(android.R.id.content);
        HeaderLoader headerLoader = new HeaderLoader();
        headerLoader.load(v, "Browse Series | " + getString(R.string.app_name), this);

        // The progress bar is found through the content root and the list through the activity;
        // both are searched in the same view tree.
        progress = v.findViewById(R.id.progress);
        recycler = findViewById(R.id.recycler_browse_series);

        // onCreate runs on the main thread, so the check always holds and loading moves to a new
        // single-thread executor, shut down once the load has run.
        load load = new load();
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load);
            executor.shutdown();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Although this class extends Thread, the executor only calls its run method on the executor's
     * own thread, and it is never started as a thread of its own.
     */
    private class load extends Thread {
        @Override
        public void run() {

            Browse_Activity.this.list.clear();

            // Lowers the priority of the executor thread for the rest of this run.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Volley delivers onResponse and onErrorResponse on the main thread by default, which
            // is why the view calls inside these callbacks can touch the list and the progress
            // bar.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, External_link.Series, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {

                    try {

                        JSONArray array = response.getJSONArray("series");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject data = array.getJSONObject(i);

                            // This is an exact, case-sensitive match, so only entries whose
                            // category is exactly "Domestic" are skipped.
                            if (!data.getString("series_category").matches("Domestic")) {

                                Model model = new Model();

                                model.id = data.getString("id");
                                model.name = data.getString("name");

                                // The start and end dates are read as whole seconds and multiplied
                                // by 1000 to get the milliseconds that getDate expects; for
                                // example, "1600000000" becomes 1600000000000.
                                long start = Long.parseLong(data.getString("start_date"));
                                start = start * 1000;
                                long end = Long.parseLong(data.getString("end_date"));
                                end = end * 1000;

                                model.starting_time = getDate(start);
                                model.ending_time = getDate(end);

                                Browse_Activity.this.list.add(model);
                            }
                        }

                        // Any exception from sorting is swallowed, and the list is shown in
                        // whatever order it is in at that point.
                        try {
                            Collections.sort(Browse_Activity.this.list, new Comparator<Model>() {
                                @Override
                                public int compare(@NonNull Model model1, @NonNull Model model2) {

                                    // Dates are re-parsed from the formatted text, so order is by
                                    // day only: later, same and earlier days give 1, 0 and -1.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                                    Date date1 = null, date2 = null;
                                    try {
                                        date1 = sdf.parse(String.valueOf(model1.starting_time));
                                        date2 = sdf.parse(String.valueOf(model2.starting_time));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // If date1 fails to parse, the result is -1. If date2 alone
                                    // fails, compareTo(null) throws and the catch returns 0.
                                    if (date1 != null) {
                                        try {
                                            return date1.compareTo(date2);
                                        } catch (Exception ignore) {
                                            return 0;
                                        }
                                    }
                                    return -1;
                                }
                            });
                        } catch (Exception ignore) {
                        }

                        // A new adapter and layout manager are built on each response, both using
                        // the application context.
                        RecyclerView.Adapter adapter = new Adapter(Browse_Activity.this.list, getApplicationContext());
                        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        Browse_Activity.this.recycler.setNestedScrollingEnabled(false);
                        ViewCompat.setNestedScrollingEnabled(Browse_Activity.this.recycler, false);
                        Browse_Activity.this.recycler.setLayoutManager(linearLayoutManager);
                        Browse_Activity.this.recycler.setItemAnimator(new DefaultItemAnimator());
                        Browse_Activity.this.recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        Browse_Activity.this.progress.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        // If parsing fails partway, the entries added so far stay in the list, but
                        // no adapter is attached, so the screen shows nothing.
                        Browse_Activity.this.progress.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only hides the spinner; the user sees no message and
                    // nothing retries.
                    Browse_Activity.this.progress.setVisibility(View.GONE);
                }
            });

            // A new request queue is built for each load and stopped once its request is done.
            final com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(Browse_Activity.this);
            // The listener fires for both success and error, so the queue is stopped either way
            // once its one request ends.
            requestQueue.addRequestFinishedListener(new com.android.volley.RequestQueue.RequestFinishedListener<JSONObject>() {
                @Override
                public void onRequestFinished(Request<JSONObject> request) {
                    requestQueue.stop();
                }
            });
            requestQueue.add(jsonObjectRequest);

        }
    }

}
