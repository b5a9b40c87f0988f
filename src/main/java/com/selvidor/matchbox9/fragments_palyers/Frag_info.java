/*
 * Shows one player's profile. onViewCreated reads "player_id" from the host activity's intent
 * extras, binds the views and hands a load to a one-off executor. load.run builds a Volley GET for
 * that player's stats JSON and queues it on a fresh request queue. Volley calls the listeners back
 * on the main thread, where the "info" object fills the text views and getAge turns the birth date
 * into an age. The scroll layout is made visible only after every required field has been read;
 * any failure just hides the spinner.
 */
package com.selvidor.matchbox9.fragments_palyers;

import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_info extends Fragment {

    /**
     * Starts empty and stays so when the activity has no extras. It becomes null when the extras
     * lack "player_id". It is read again on the executor thread and inside the response listener
     * to build both URLs.
     */
    @Nullable
    private String player_id = "";

    /**
     * Bound in onViewCreated and filled only by the response listener, which runs on the main
     * thread.
     */
    private TextView name, team, born, birth_place, role, batting_style, bowling_style, teams, bio;
    private ProgressBar progress;
    private ImageView thumbnail;
    private ScrollView layout;

    /**
     * Returns whole years between the given birth date and today. _month is 1-based, so it is
     * lowered by one for Calendar's 0-based months. The year difference drops by one while today's
     * day of year is still before the birth's day of year. For example, a year difference of 34
     * with today at day 61 and the birth at day 166 gives "33".
     */
    private String getAge (int _year, int _month, int _day)
    {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.set(_year, _month - 1, _day);
        int years = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < cal.get(Calendar.DAY_OF_YEAR))
            return Integer.toString((years - 1));
        else
            return Integer.toString((years));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_players_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The id comes from the activity's intent, not from fragment arguments, so every fragment
        // of that activity sees the same extras.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null)
            player_id = bundle.getString("player_id");

        name = view.findViewById(R.id.name);
        team = view.findViewById(R.id.team);
        born = view.findViewById(R.id.born);
        birth_place = view.findViewById(R.id.birth_place);
        role = view.findViewById(R.id.role);
        batting_style = view.findViewById(R.id.batting_style);
        bowling_style = view.findViewById(R.id.bowling_style);
        teams = view.findViewById(R.id.teams);
        bio = view.findViewById(R.id.bio);
        progress = view.findViewById(R.id.progress);
        thumbnail = view.findViewById(R.id.thumbnail);
        layout = view.findViewById(R.id.layout);

        load load = new load();
        // Without a player id there is nothing to fetch, so the spinner is hidden at once. The
        // load is started only when called on the main thread; otherwise nothing is fetched.
        if (player_id == null)
            progress.setVisibility(View.GONE);
        else if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // The executor runs the single load task and then lets its thread end after shutdown.
            // run only builds and queues the request, so the thread is short-lived.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load);
            executor.shutdown();
        }

    }

    /**
     * Although it extends Thread, it is never started as one. The executor only calls its run
     * method as a Runnable.
     */
    class load extends Thread{

        @Override
        public void run() {

            // Lowers the priority of the executor's worker thread, which is the thread running
            // this method.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest request = null;

            // onViewCreated starts no load for a null id, from extras without "player_id".
            if (player_id != null){
                // The id is substituted into the URL path. Volley delivers both this listener and
                // the error listener on the main thread, so they may touch views directly.
                request = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cricbuzz-android/stats/player/{id}".replace("{id}", player_id), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        // Once the fragment has left its screen there is nothing to fill.
                        if (!isAdded())
                            return;

                        JSONObject object;

                        /** Get JSONObject info from json file */
                        try {
                            // A response without "info" leaves every field unset and the layout
                            // hidden.
                            object = response.getJSONObject("info");
                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            return;
                        }

                        /** THUMBNAIL DATA LOAD INTO IMAGE VIEW */
                        try {
                            // The image load is bound to the activity through Glide. Any exception
                            // here is swallowed so that the text fields still fill.
                            Glide.with(getActivity()).load("http://i.cricketcb.com/stats/img/faceImages/{id}.jpg?p=thumb&d=high".replace("{id}", player_id)).into(thumbnail);
                        } catch (Exception e) {}

                        /** All Data Load Section */
                        try {
                            // A missing required key anywhere in this block jumps to the outer
                            // catch. Fields already set keep their text, but the layout stays
                            // hidden.
                            name.setText(object.getString("name"));
                            team.setText(object.getString("nationality"));

                            /** Can throw if DoB is missing or malformed */
                            try {
                                // DoB is read as yyyy-MM-dd: characters 0–4 give the year, 5–7 the
                                // month and 8–10 the day. A shorter or non-numeric value throws
                                // here, and born keeps whatever text it had.
                                String date = object.getString("DoB");
                                String year = date.substring(0, 4);
                                String month = date.substring(5, 7);
                                String day = date.substring(8, 10);
                                String age = getAge(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
                                String dob = "";
                                try {
                                    // If the reformat fails, dob stays empty and the line reads "
                                    // (N years)".
                                    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    Date date1 = sdfInput.parse(date);
                                    // MMMM gives the full month name in the device's default
                                    // locale.
                                    SimpleDateFormat sdfOutput = new SimpleDateFormat("MMMM, dd yyyy", Locale.getDefault());
                                    dob = sdfOutput.format(date1);
                                } catch (Exception ignored) {}
                                born.setText(dob + " (" + age + " years)");
                            } catch (Exception ignored){}

                            birth_place.setText(object.getString("birth_place"));
                            role.setText(object.getString("role"));
                            JSONObject style = object.getJSONObject("style");
                            batting_style.setText(style.getString("bat"));
                            bowling_style.setText(style.getString("bowl"));
                            JSONArray array = object.getJSONArray("teams");
                            // The first team is appended bare and each later one gets a ", "
                            // prefix, so ["A","B","C"] becomes "A, B, C". append adds to the
                            // view's existing text.
                            for (int i = 0; i<array.length(); i++){
                                if (i == 0)
                                    teams.append( array.getString(i));
                                else if (array.length() == i)
                                    teams.append( array.getString(i) + ".");
                                else
                                    teams.append(", " + array.getString(i));
                            }

                            // bio is read from the top-level response, not from "info".
                            String description = response.getString("bio");
                            String appName = getString(R.string.app_name);
                            appName = appName.replaceAll("cricbuzz", getString(R.string.app_name));
                            // replaceAll treats its first argument as a regular expression, and
                            // each match is replaced with the app name.
                            description = description.replaceAll("Cricbuzz", appName);

                            // fromHtml renders the HTML markup carried in the bio text.
                            bio.setText(Html.fromHtml(description));

                            // This is the only path that reveals the content layout.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers network failures and bodies that Volley cannot parse as JSON. The
                        // content layout stays hidden.
                        progress.setVisibility(View.GONE);

                    }
                });
            }

            // The queue is stopped once its one request is done, so its threads end.
            final RequestQueue queue = Volley.newRequestQueue(getActivity());
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<JSONObject>() {
                @Override
                public void onRequestFinished(Request<JSONObject> request) {
                    // Stopping the queue ends its dispatcher threads. Each load creates its own
                    // queue, so nothing else uses it.
                    queue.stop();
                }
            });
            queue.add(request);

        }
    }

}
