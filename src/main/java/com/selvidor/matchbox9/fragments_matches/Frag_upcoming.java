/*
 * Lists today's and future matches from the same schedule feed. onViewCreated attaches an Adapter
 * over the models list, then a load task on a single-thread executor queues a Volley GET.
 * onResponse starts a separate thread that drops category "1" rows and keeps matches dated after
 * now or on today's date. That thread builds Model rows with a formatted date and a shifted start
 * time, then on the UI thread passes the list to adapter.updates and swaps the spinner for the
 * list. A network error shows a toast and hides the spinner.
 */
package com.selvidor.matchbox9.fragments_matches;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.fragments_matches.Upcoming_list.Adapter;
import com.selvidor.matchbox9.fragments_matches.Upcoming_list.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frag_upcoming extends Fragment {

    private RecyclerView recycler;
    private ProgressBar progress;
    /**
     * Created in onViewCreated before the load starts, so the UI callback from the parsing thread
     * can use it.
     */
    Adapter adapter;

    /**
     * Subclasses Thread but only runs as a Runnable on an executor; it queues the request and
     * returns at once.
     */
    private class load extends Thread {
        @Override
        public void run() {

            // Clears rows left by an earlier load before new ones are added.
            models.clear();

            // Affects only the executor thread that builds the request, not the parsing thread
            // started in onResponse.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {

                    try {

                        if (!response.toString().matches("")) {
                            final JSONArray matches = response.getJSONArray("matches");

                            // Parsing runs on a new thread so the loop over matches does not hold
                            // up the thread that delivered the response; that thread fills the
                            // fragment's models list.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        for (int i = 0; i < matches.length(); i++) {
                                            // A row that fails to parse is skipped; the others are still listed.
                                            try {
                                                JSONObject object = matches.getJSONObject(i);

                                                // The feed's month names are English whatever the device language.
                                                SimpleDateFormat dateToCalender = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                                                // Gives midnight of the match day in the device time
                                                // zone, so a match dated today already lies before
                                                // now.
                                                Date match = dateToCalender.parse(object.getString("dt"));

                                                Calendar calendarNow = Calendar.getInstance();
                                                Calendar calendarMatch = Calendar.getInstance();

                                                calendarNow.setTime(new Date());
                                                calendarMatch.setTime(match);

                                                // Day-of-year alone is not enough because, for
                                                // example, day 64 recurs every year, so the year
                                                // must match too.
                                                boolean isSameDay = calendarNow.get(Calendar.DAY_OF_YEAR) == calendarMatch.get(Calendar.DAY_OF_YEAR) &&
                                                        calendarNow.get(Calendar.YEAR) == calendarMatch.get(Calendar.YEAR);


                                                // Same category filter as the recent tab: any
                                                // srs_category text containing 1 is dropped.
                                                if (!object.getString("srs_category").contains("1")) {
                                                    // before keeps matches from tomorrow on, and
                                                    // isSameDay adds today's, since today's midnight has
                                                    // passed. For a match dated today, checked at 10:00,
                                                    // before is false and isSameDay is true.
                                                    if (new Date().before(match) || isSameDay) {

                                                        Model model = new Model();
                                                        model.id = object.getString("matchid");
                                                        model.series_id = object.getString("seriesid");
                                                        model.match_no = object.getString("desc");
                                                        model.venue = object.getString("vnu");
                                                        model.team_1_logo = object.getString("team1");
                                                        model.team_2_logo = object.getString("team2");

                                                        String s = object.getString("desc");
                                                        model.nickname_1 = s.substring(0, s.indexOf(" vs"));
                                                        // Same "A vs B, ..." split as the recent tab; a desc
                                                        // without those markers throws and skips the row.
                                                        model.nickname_2 = s.substring(s.indexOf("vs ") + 3, s.indexOf(","));

                                                        // Series lookup as in the recent tab; if the series
                                                        // array is absent, getJSONArray throws and this row
                                                        // is skipped.
                                                        JSONArray array = response.getJSONArray("series");

                                                        for (int j = 0; j < array.length(); j++) {
                                                            JSONObject object_series = array.getJSONObject(j);
                                                            // series_id is used as a regular expression; the
                                                            // last matching entry sets series, and no match
                                                            // leaves it null.
                                                            if (model.series_id != null && object_series.getString("id").matches(model.series_id))
                                                                model.series = object_series.getString("name");
                                                        }
                                                        model.date = parseDate(object.getString("dt"));
                                                        model.time = parseTime(object.getString("strttm"));
                                                        models.add(model);
                                                    }
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        // Reached only after the whole loop, so the list appears
                                        // at once rather than row by row. An exception here, such
                                        // as requireActivity on a detached fragment, is swallowed
                                        // by the outer catch, and the spinner stays.
                                        requireActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                adapter.updates(models);
                                                recycler.setVisibility(View.VISIBLE);
                                                progress.setVisibility(View.GONE);
                                            }
                                        });
                                    } catch (Exception ignored) {

                                    }
                                }
                            }).start();
                        } else {
                            Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Hides the spinner when the matches array is absent or unreadable; the
                        // parsing thread is then never started.
                        progress.setVisibility(View.GONE);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Does nothing once the fragment is detached, since getActivity would then
                    // return null.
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
    private String parseTime(String time) {
        String inputPattern = "HH:mm";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        Date date;
        String str = null;

        try {
            date = inputFormat.parse(time);
            String hour = (String) DateFormat.format("HH", date);
            String mins = (String) DateFormat.format("mm", date);
            String amPm = (String) DateFormat.format("a", date);
            int h = Integer.valueOf(hour) + 5;
            int m = Integer.valueOf(mins) + 30;
            date = inputFormat.parse(h + ":" + m + " " + amPm);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches_upcoming, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);

        // The adapter copies the models list that the load fills when updates is called.
        adapter = new Adapter(models, getActivity());

        // The layout manager and adapter are set once here; each load only pushes new rows through
        // updates.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);

        load load = new load();
        // Starts the load only when called on the main thread, on a new single-thread executor for
        // each call.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            Executors.newSingleThreadExecutor().execute(load);
    }

    /**
     * Filled by the parsing thread and handed to the adapter; cleared at the start of each load.
     */
    List<Model> models = new ArrayList<>();
}
