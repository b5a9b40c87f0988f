/*
 * Lists the matches of one series. onViewCreated reads "id" from the activity's intent extras and
 * runs a load on a one-off executor. load.run clears the shared list and queues a GET for the
 * whole schedule calendar. On the main thread, the response listener keeps only entries whose
 * seriesid matches the id and turns each into a Model with reformatted date and time. It also
 * counts the kept matches already past, and the recycler scrolls to that count. An empty result,
 * or any JSON, date-parse or network error, hides the spinner and shows the sorry layout.
 */
package com.selvidor.matchbox9.fragments_series;

import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.selvidor.matchbox9.fragments_series.Matches_list.Adapter;
import com.selvidor.matchbox9.fragments_series.Matches_list.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_matches extends Fragment {

    /**
     * Null when the activity has no extras or no "id" key. No entry is then kept, and the empty
     * list shows the sorry layout.
     */
    @Nullable
    private String id;

    private RecyclerView recycler;
    private ProgressBar progress;
    private LinearLayout sorry_layout;

    /**
     * Cleared on the executor thread at the start of run, filled on the main thread by the
     * listener, and handed by reference to the Adapter.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();
    /**
     * Incremented once for each kept match whose date is before now. It is used as the scroll
     * target.
     */
    private int scroll_to_position = 0;


    /** Data Parsing Date */
    @Nullable
    private String parseDate(String time) {
        // Converts a schedule date such as "Jan 05,<year>" to weekday, day, month and year. It
        // returns null when parsing fails, so model.date can be null. Month and weekday names
        // follow the default locale.
        String inputPattern = "MMM dd,yyyy";
        String outputPattern = "EEE, dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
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

    /** Data Parsing Time, shifted forward by 5:30 hours */
    @Nullable
    private String parseTime(String timme) {
        // Returns null when the input does not parse as HH:mm, so model.time can be null.
        String inputPattern = "HH:mm";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        Date date;
        Date new_date;
        String str = null;
        try {
            date = inputFormat.parse(timme);
            String hour = (String) DateFormat.format("HH", date);
            String mint = (String) DateFormat.format("mm", date);
            String AM_PM = (String) DateFormat.format("a", date);
            // Example: "14:45" gives hour "14", mint "45" and AM_PM "PM", so new_string is "19:75
            // PM". The lenient parse below reads "19:75" as 20:15 and ignores the trailing " PM",
            // and the output is "08:15 PM".
            String new_string = (Integer.valueOf(hour) + 5) + ":" + (Integer.valueOf(mint) + 30) + " " + AM_PM;
            new_date = inputFormat.parse(new_string);
            str = outputFormat.format(new_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_matches, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Extras of the host activity's intent, shared with the other series fragments of that
        // activity.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null)
            id = bundle.getString("id");

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);
        sorry_layout = view.findViewById(R.id.sorry_layout);

        load load = new load();
        // The load is started only from the main thread; a call from any other thread fetches
        // nothing.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load);
            executor.shutdown();
        }

    }

    /**
     * Never started as a Thread; the executor only calls run.
     */
    class load extends Thread {
        @Override
        public void run() {

            list.clear();
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The endpoint returns matches for all series, so filtering by series happens in the
            // listener.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {

                  try {
                        JSONArray array = response.getJSONArray("matches");
                        for (int i = 0; i < array.length(); i++){

                            JSONObject object = array.getJSONObject(i);

                            // matches treats id as a regular expression that must match the whole
                            // seriesid. A plain numeric id therefore behaves like equality.
                            if (id != null && object.getString("seriesid").matches(id)) {
                                Model model = new Model();
                                model.id = object.getString("matchid");
                                model.match_no = object.getString("desc");
                                model.venue = object.getString("vnu");
                                // The logo fields hold the raw team1 and team2 values from the
                                // entry.
                                model.team_1_logo = object.getString("team1");
                                model.team_2_logo = object.getString("team2");
                                model.result = object.getString("result");
                                String str = object.getString("desc");
                                // Team short names are cut out of desc. For example, "IND vs AUS,
                                // 1st Test" gives "IND" and "AUS". A desc lacking " vs" or ","
                                // leaves the names it cannot cut empty.
                                try {
                                    model.nickname_1 = str.substring(0, str.indexOf(" vs"));
                                    model.nickname_2 = str.substring(str.indexOf("vs ")+3, str.indexOf(","));
                                } catch (IndexOutOfBoundsException ignored) {}
                                model.date = parseDate(object.getString("dt"));
                                model.time = parseTime(object.getString("strttm"));

                                String date = object.getString("dt");
                                SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy", Locale.getDefault());
                                // A dt that fails this parse throws ParseException out of the
                                // loop. No adapter is then set, and the sorry layout shows even if
                                // earlier matches were kept.
                                Date matchDate = df.parse(date);

                                /** Count matches already past to scroll to the next one */
                                try {
                                    Calendar calendar = Calendar.getInstance();
                                    Date now = calendar.getTime();
                                    // matchDate is midnight at the start of the match day, so a
                                    // match on today's date counts as past once that day has
                                    // begun.
                                    if (now.after(matchDate))
                                        scroll_to_position++;
                                }catch (Exception ignored){}

                                list.add(model);
                            }
                        }

                        // The Adapter receives the same list object that run clears on the next
                        // load.
                        final RecyclerView.Adapter adapter = new Adapter(list, getActivity());
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                        recycler.setLayoutManager(manager);
                        recycler.setItemAnimator(new DefaultItemAnimator());
                        // The target is the number of past matches. If they come first in the
                        // list, it is the index of the first upcoming one.
                        recycler.smoothScrollToPosition(scroll_to_position);
                        recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        progress.setVisibility(View.GONE);
                        // The spinner hides on every success path; the sorry layout shows only
                        // when no match was kept.
                        if (list.size() == 0)
                            sorry_layout.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and unparseable bodies end here with the sorry layout.
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                }
            });

            // The queue is stopped once its one request is done, so its threads end.
            final RequestQueue queue = Volley.newRequestQueue(getActivity());
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
                @Override
                public void onRequestFinished(Request<JSONObject> request) {
                    // Stopping the queue ends its dispatcher threads once the only request is
                    // done.
                    queue.stop();
                }
            });
            queue.add(request);
        }
    }

}
