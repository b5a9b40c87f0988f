/*
 * Lists finished matches from a remote schedule feed. When the view is created, a load task on a
 * single-thread executor queues a Volley GET. Its onResponse keeps rows outside category "1" that
 * are dated before now and carry a result, fills the shared list with Model rows, and on the UI
 * thread reverses that list and sets it on a new Adapter. The progress bar is hidden once the list
 * is shown, on a parse failure, or on a network error.
 */
package com.selvidor.matchbox9.fragments_matches;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.selvidor.matchbox9.fragments_matches.Recent_list.Adapter;
import com.selvidor.matchbox9.fragments_matches.Recent_list.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frag_recent extends Fragment {

    /**
     * Both are set in onViewCreated before the load starts, so the callbacks can use them.
     */
    private RecyclerView recycler;
    private ProgressBar progress;

    /**
     * Subclasses Thread but only runs as a plain Runnable on an executor thread; its run builds
     * and queues the request and returns without waiting for the reply.
     */
    private class load extends Thread {
        @Override
        public void run() {

            // Empties rows from any earlier load so a reload does not duplicate them.
            list.clear();

            // Lowers only the executor thread's priority; the callbacks run on Volley's delivery
            // thread, which for a default queue is the main thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    // The screen may have been left before the reply came.
                    if (!isAdded()) return;
                    try {
                        if (!response.toString().matches("")) {

                            JSONArray matches = response.getJSONArray("matches");

                            for (int i = 0; i < matches.length(); i++) {
                                // A row that fails to parse is skipped; the others are still listed.
                                try {
                                    JSONObject object = matches.getJSONObject(i);

                                    // Input pattern must match the feed's "dt" text, e.g. "Mar
                                    // 05,2024"; the feed's month names are English whatever the
                                    // device language.
                                    SimpleDateFormat dateToCalender = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                                    // Parses to midnight of the match day in the device time zone,
                                    // so the before-now test below counts today's matches as past.
                                    Date match = dateToCalender.parse(object.getString("dt"));

                                    // Any srs_category text containing the character 1, such as
                                    // "1" or "10", drops the row.
                                    if (!object.getString("srs_category").contains("1")) {
                                        if (new Date().after(match)) {
                                            if (!object.getString("result").matches("")) {
                                                Model model = new Model();
                                                model.id = object.getString("matchid");
                                                model.series_id = object.getString("seriesid");
                                                model.match_no = object.getString("desc");
                                                model.team_1_logo = object.getString("team1");
                                                model.team_2_logo = object.getString("team2");
                                                model.venue = object.getString("vnu");
                                                model.result = object.getString("result");

                                                String s = object.getString("desc");
                                                // Team names are split from "desc", e.g. "IND vs AUS,
                                                // 1st Test" gives "IND" and "AUS"; a desc lacking "
                                                // vs", "vs " or a comma throws and skips the row.
                                                model.nickname_1 = s.substring(0, s.indexOf(" vs"));
                                                model.nickname_2 = s.substring(s.indexOf("vs ") + 3, s.indexOf(","));

                                                // Series names come from the top-level series array
                                                // for each match; if that array is absent,
                                                // getJSONArray throws and this row is skipped.
                                                JSONArray array = response.getJSONArray("series");

                                                for (int j = 0; j < array.length(); j++) {
                                                    JSONObject object_series = array.getJSONObject(j);
                                                    // matches takes series_id as a regular expression,
                                                    // so a digits-only id acts as an exact whole-string
                                                    // compare; the last matching entry wins, and series
                                                    // stays null if none match.
                                                    if (model.series_id != null && object_series.getString("id").matches(model.series_id))
                                                        model.series = object_series.getString("name");
                                                }
                                                model.date = parseDate(object.getString("dt"));
                                                list.add(model);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                        }

                        // Runs even when no rows passed the filters, so an empty list still
                        // replaces the spinner.
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Reverses the shared list in place, so rows show in the opposite
                                // of the feed's order.
                                Collections.reverse(list);
                                Adapter adapter = new Adapter(list, getActivity());
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                recycler.setLayoutManager(linearLayoutManager);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                progress.setVisibility(View.GONE);
                            }
                        });

                    } catch (Exception ignored) {
                        // An exception outside the per-row catch, such as an absent matches array,
                        // ends the load with the spinner hidden and no adapter set.
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Ignores the error once the fragment is detached, since getActivity would
                    // then return null.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                }
            });
            RequestQueue requestQueue = Volley.newRequestQueue(requireActivity());
            requestQueue.add(jsonObjectRequest);
        }
    }

    @Nullable
    private String parseDate(String time) {
        String inputPattern = "MMM dd,yyyy";
        String outputPattern = "EEE, dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        Date date;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches_recent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);

        // Hands the load to a new single-thread executor only when onViewCreated runs on the main
        // thread; each call creates its own executor.
        load load = new load();
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            Executors.newSingleThreadExecutor().execute(load);
    }

    /**
     * Shared by the load, which clears and fills it, and the adapter, which reads it. It is
     * created once per fragment instance, so reloads reuse the same object.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();
}
