/*
 * Shows the details of one match, named by the "id" extra: match description, series, date or date
 * range, start time, venue, both teams' flags and short names, and each team's playing XI.
 * onCreate binds the views and sets the header; when it runs on the main thread, it gives
 * dataLoader to an executor. dataLoader queues a GET request on a new RequestQueue kept in
 * requestQueue, which onDestroy stops. The success callback fills the views and hides the spinner
 * and reveals the ScrollView only when its inner block completes. getDate and getTime turn epoch
 * seconds into locale text.
 */
package com.selvidor.matchbox9;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.link_helper.External_link;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.selvidor.matchbox9.utils.HeaderLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Upcoming_Details extends BaseActivity {
    private ScrollView layout;
    private ProgressBar progress;
    @Nullable
    private String id;
    private TextView nickname_1, nickname_2;
    private ImageView team_1_logo, team_2_logo;
    private TextView match_no, series, date, time, stadium, city, team_1_playing_xi, team_2_playing_xi;
    private TextView team_1_playing_xi_txt, team_2_playing_xi_txt;
    /**
     * Set on the loader thread and read in onDestroy; it stays null when no id was given, since no
     * queue is made then.
     */
    private RequestQueue requestQueue;
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_details);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            id = bundle.getString("id");
        }
        nickname_1 = findViewById(R.id.nickname_1); nickname_2 = findViewById(R.id.nickname_2);
        team_1_logo = findViewById(R.id.team_1_logo); team_2_logo = findViewById(R.id.team_2_logo);
        layout = findViewById(R.id.layout); progress = findViewById(R.id.progress);
        match_no = findViewById(R.id.match_no); series = findViewById(R.id.series);
        stadium = findViewById(R.id.stadium); city = findViewById(R.id.city);
        date = findViewById(R.id.date); time = findViewById(R.id.time);
        team_1_playing_xi = findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = findViewById(R.id.team_2_playing_xi);
        team_1_playing_xi_txt = findViewById(R.id.team_1_playing_xi_txt); team_2_playing_xi_txt = findViewById(R.id.team_2_playing_xi_txt);
        View header = findViewById(android.R.id.content);
        new HeaderLoader().load(header,"Details | CLL", this);
        dataLoader load = new dataLoader();
        // The loader runs only when onCreate is on the main thread. With no id it queues nothing,
        // so the spinner keeps showing and the layout stays hidden.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load);
        }
    }
    private class dataLoader extends Thread{
        @Override
        public void run() {
            final JsonObjectRequest jsonObjectRequest;
            if(id!=null) { jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cbzios/match/{id}".replace("{id}", id), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    try {
                        // header, venue, series_name and the header's match_desc, start_time and
                        // end_time are required. A missing key throws to the outer catch, before
                        // the spinner is hidden.
                        JSONObject header = response.getJSONObject("header");
                        JSONObject venue = response.getJSONObject("venue");
                        match_no.setText(header.getString("match_desc"));
                        series.setText(response.getString("series_name"));
                        // When the two timestamp strings are equal, for example both "1000", one
                        // date is shown; otherwise both dates are joined by a dash. The comparison
                        // is String.matches, so end_time is read as a regular expression.
                        if (header.getString("start_time").matches(header.getString("end_time"))) {
                            date.setText(getDate(Long.valueOf(header.getString("start_time"))));
                        } else {
                            date.setText(getDate(Long.valueOf(header.getString("start_time"))) + "-" + getDate(Long.valueOf(header.getString("end_time"))));
                        }
                        // The time always comes from start_time, even when a date range is shown.
                        time.setText(getTime(Long.valueOf(header.getString("start_time"))));
                        stadium.setText(venue.getString("name"));
                        city.setText(venue.getString("location"));
                        JSONObject team1 = response.getJSONObject("team1");
                        JSONObject team2 = response.getJSONObject("team2");
                        // Each flag load has its own catch, so a team without an id loses only its
                        // logo and the rest of the view still fills.
                        try {
                            Glide.with(getApplicationContext()).load(External_link.Flags_IMG_2.replace("{id}", team1.getString("id"))).into(team_1_logo);
                        } catch (Exception ignored){}
                        try {
                            Glide.with(getApplicationContext()).load(External_link.Flags_IMG_2.replace("{id}", team2.getString("id"))).into(team_2_logo);
                        } catch (Exception ignored){}
                        // Everything from here to the spinner line must succeed; a JSONException
                        // skips the lines that hide the spinner and show the layout.
                        try {
                            nickname_1.setText(team1.getString("s_name"));
                            nickname_2.setText(team2.getString("s_name"));
                            team_1_playing_xi_txt.setText(team1.getString("name") + " (Playing XI) :");
                            team_2_playing_xi_txt.setText(team2.getString("name") + " (Playing XI) :");
                            JSONArray team1_squad = team1.getJSONArray("squad");
                            JSONArray team2_squad = team2.getJSONArray("squad");
                            JSONArray players = response.getJSONArray("players");
                            // For each squad id, in squad order, all players are scanned for a
                            // matching id and its f_name is appended. The first squad entry adds
                            // no separator and later ones add ", ". For example, squad ["5","9"]
                            // with players 9 named "B" and 5 named "A" gives "A, B".
                            for (int i = 0; i < team1_squad.length(); i++) {
                                for (int j = 0; j < players.length(); j++) {
                                    JSONObject jsonObject = players.getJSONObject(j);
                                    // This local id shadows the match id field inside the loop.
                                    String id = jsonObject.getString("id");
                                    if (id.matches(team1_squad.getString(i))) {
                                        String f_name = jsonObject.getString("f_name");
                                        if(i==0) {
                                            team_1_playing_xi.append(f_name);
                                        } else if(i==team1_squad.length()) {
                                            team_1_playing_xi.append(f_name+".");
                                        } else {
                                            team_1_playing_xi.append(", " + f_name);
                                        }
                                    }
                                }
                            }
                            // The same join for team two, written into its own view.
                            for (int i = 0; i < team2_squad.length(); i++) {
                                for (int j = 0; j < players.length(); j++) {
                                    JSONObject jsonObject = players.getJSONObject(j);
                                    String id = jsonObject.getString("id");
                                    if (id.matches(team2_squad.getString(i))) {
                                        String f_name = jsonObject.getString("f_name");
                                        if(i==0) {
                                            team_2_playing_xi.append(f_name);
                                        } else if(i==team2_squad.length()) {
                                            team_2_playing_xi.append(f_name+".");
                                        } else {
                                            team_2_playing_xi.append(", " + f_name);
                                        }
                                    }
                                }
                            }
                            // matches("") holds only for an empty string, so the placeholder
                            // appears when no squad id found a player, including an empty squad.
                            if (team_1_playing_xi.getText().toString().matches("")) {
                                team_1_playing_xi.setText("Not Announced Yet.");
                            }
                            if (team_2_playing_xi.getText().toString().matches("")) {
                                team_2_playing_xi.setText("Not Announced Yet.");
                            }
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        } catch (JSONException ignored) {
                        }

                    } catch (JSONException ignored) {
                    }
                }
            }, new Response.ErrorListener() {
                // Request failures do nothing here, so the spinner stays and the layout stays
                // hidden.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });}else {
                jsonObjectRequest = null;
            }
            if (jsonObjectRequest != null) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.add(jsonObjectRequest);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads when the activity goes away; there is nothing to stop
        // if no request was queued.
        if (requestQueue != null) requestQueue.stop();
    }
    /**
     * Multiplies seconds by 1000 for Date and formats weekday, month, day and year in the
     * configuration locale and the default time zone; any exception gives "xx".
     */
    private String getDate(long seconds) {
        try {
            Locale usersLocale = getResources().getConfiguration().locale;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM dd yyyy",usersLocale);
            return simpleDateFormat.format(new Date(seconds*1000));
        } catch (Exception e){
            return "xx";
        }
    }
    /**
     * Uses the same conversion as getDate with a 12-hour clock and AM/PM marker; any exception
     * gives "xx".
     */
    private String getTime(long seconds) {
        try {
            Locale usersLocale = getResources().getConfiguration().locale;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a",usersLocale);
            // start_time arrives in seconds, as in getDate
            return simpleDateFormat.format(new Date(seconds*1000));
        } catch (Exception e){
            return "xx";
        }
    }
    /**
     * The up arrow closes the screen, the same as back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
