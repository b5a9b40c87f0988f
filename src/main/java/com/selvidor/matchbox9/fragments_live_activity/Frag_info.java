/*
 * Shows a match's info screen: match number, series, dates, venue, toss, officials, both line-ups
 * and team logos. On view creation, Init reads the match id and a "from" flag from the activity's
 * intent and picks one of two loaders. For "recent" it runs dataLoader, which fetches match JSON
 * over HTTP with Volley. Otherwise it first reads the Featured database node once, and a flag
 * there chooses between dataLoader and dataLoaderCLL, which copies ready-made strings from that
 * same node. Each path ends by hiding the progress bar and revealing either the content scroll
 * view or the sorry layout.
 */
package com.selvidor.matchbox9.fragments_live_activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_info extends Fragment {

    /**
     * Match id from the intent extras; it is used as the Featured database key and substituted
     * into the request URL, and it stays null when the activity has no extras.
     */
    @Nullable
    private String id_match;
    /**
     * Source flag from the intent: exactly "recent" selects the HTTP loader, any other non-null
     * value selects the Featured database path, and null loads nothing, leaving the progress bar
     * showing.
     */
    @Nullable
    private String from;

    /**
     * Visible while loading; every finished load, successful or not, sets it to GONE.
     */
    private ProgressBar progress;
    private TextView nickname_1, nickname_2;
    private ImageView team_1_logo, team_2_logo;
    private TextView match_no, series, toss, city, stadium, date, time;
    private TextView team_1_playing_xi, team_2_playing_xi, team_1_bench, team_2_bench,team_1_playing_xi_txt, team_2_playing_xi_txt;
    private TextView umpires, third_umpire, referee;
    private ScrollView layout;
    /**
     * Featured node for this match, set only in the non-"recent" branch of Init; dataLoaderCLL
     * reads it, so that loader must only run after this is assigned.
     */
    private DatabaseReference ref;
    /**
     * Shown instead of the content when the required JSON fields cannot be read or the HTTP
     * request fails.
     */
    private LinearLayout sorry_layout;
    /**
     * Rows hidden on their own when their data is missing, so the rest of the screen can still
     * show.
     */
    private TableRow toss_layout,referee_layout,third_umpire_layout,umpires_layout;
    private FrameLayout ad_placeholder;

    private void Init(@NonNull View root) {
        // Reads from the hosting activity's intent rather than the fragment's arguments, so any
        // activity hosting this fragment must put these extras on its intent.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            id_match = bundle.getString("id_match");
            from = bundle.getString("from");
        }

        progress = root.findViewById(R.id.progress);
        nickname_1 = root.findViewById(R.id.nickname_1);
        nickname_2 = root.findViewById(R.id.nickname_2);
        team_1_logo = root.findViewById(R.id.team_1_logo);
        team_2_logo = root.findViewById(R.id.team_2_logo);
        match_no = root.findViewById(R.id.match_no);
        series = root.findViewById(R.id.series);
        toss = root.findViewById(R.id.toss);
        stadium = root.findViewById(R.id.stadium);
        city = root.findViewById(R.id.city);
        date = root.findViewById(R.id.date);
        time = root.findViewById(R.id.time);
        team_1_playing_xi = root.findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = root.findViewById(R.id.team_2_playing_xi);
        city = root.findViewById(R.id.city);
        stadium = root.findViewById(R.id.stadium);
        match_no = root.findViewById(R.id.match_no);
        team_1_bench = root.findViewById(R.id.team_1_bench);
        team_2_bench = root.findViewById(R.id.team_2_bench);
        umpires = root.findViewById(R.id.umpires);
        third_umpire = root.findViewById(R.id.third_umpire);
        referee = root.findViewById(R.id.referee);
        team_1_playing_xi_txt = root.findViewById(R.id.team_1_playing_xi_txt);
        team_2_playing_xi_txt = root.findViewById(R.id.team_2_playing_xi_txt);
        layout = root.findViewById(R.id.layout);
        sorry_layout = root.findViewById(R.id.sorry_layout);
        referee_layout = root.findViewById(R.id.referee_layout);
        third_umpire_layout = root.findViewById(R.id.third_umpire_layout);
        umpires_layout = root.findViewById(R.id.umpires_layout);
        toss_layout = root.findViewById(R.id.toss_layout);
        ad_placeholder = root.findViewById(R.id.ad_placeholder);


        // Choosing from (featured/recent)
        // Featured
        if(from != null){
            // matches takes a regex over the whole string, so for this literal it acts as an
            // equality test against "recent".
            if (!from.matches("recent")) {

                ref = FirebaseDatabase.getInstance().getReference("/Featured/"+id_match);
                // The listener detaches itself after its first callback, so this read happens once
                // and does not refire on later database changes.
                ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        Thread loader = null;
                        // String.valueOf turns a missing child into the text "null", which does
                        // not match, so a node without this flag falls to the dataLoaderCLL
                        // branch.
                        if(String.valueOf(dataSnapshot.child("aghauFrom_Info").getValue()).matches("mama")){
                            loader = new dataLoader();
                            // The loader is only run when this callback is on the main thread; it
                            // runs on a single-thread executor via run(), not Thread.start(), and
                            // shutdown() lets that one task finish before freeing the thread.
                            if(Looper.getMainLooper().getThread() == Thread.currentThread()){
                                ExecutorService executorService = Executors.newSingleThreadExecutor();
                                executorService.execute(loader);
                                executorService.shutdown();
                            }
                        }else{
                            loader = new dataLoaderCLL();
                            if(Looper.getMainLooper().getThread() == Thread.currentThread()){
                                ExecutorService executorService = Executors.newSingleThreadExecutor();
                                executorService.execute(loader);
                                executorService.shutdown();
                            }
                        }

                        // Removing here makes the listener one-shot; without it every later edit
                        // to the node would start another loader.
                        ref.removeEventListener(this);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {}
                });
            }

            // Recent
            else {
                // Recent matches always use the HTTP loader, skipping the database lookup
                // entirely.
                Thread loader = new dataLoader();
                if(Looper.getMainLooper().getThread() == Thread.currentThread()){
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    executorService.execute(loader);
                    executorService.shutdown();
                }
            }
        }
    }

    /**
     * Fills the screen straight from the Featured node through a one-shot read on the shared ref;
     * all values are used as plain strings with no parsing.
     */
    class dataLoaderCLL extends Thread{

        @Override
        public void run() {

            // The result arrives in a callback, so all view updates happen there rather than in
            // run() itself.
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                    // Each missing child shows as the text "null", because String.valueOf is
                    // applied to the raw value.
                    match_no.setText(String.valueOf(dataSnapshot.child("match_no").getValue()));
                    series.setText(String.valueOf(dataSnapshot.child("series").getValue()));
                    date.setText(String.valueOf(dataSnapshot.child("date").getValue()));
                    time.setText(String.valueOf(dataSnapshot.child("time").getValue()));
                    stadium.setText(String.valueOf(dataSnapshot.child("stadium").getValue()));
                    city.setText(String.valueOf(dataSnapshot.child("city").getValue()));

                    // Official
                    umpires.setText(String.valueOf(dataSnapshot.child("umpires").getValue()));
                    third_umpire.setText(String.valueOf(dataSnapshot.child("third_umpire").getValue()));
                    referee.setText(String.valueOf(dataSnapshot.child("referee").getValue()));

                    nickname_1.setText(String.valueOf(dataSnapshot.child("nickname_1").getValue()));
                    nickname_2.setText(String.valueOf(dataSnapshot.child("nickname_2").getValue()));
                    team_1_playing_xi.setText(String.valueOf(dataSnapshot.child("team_1_playing_xi").getValue()));
                    team_2_playing_xi.setText(String.valueOf(dataSnapshot.child("team_2_playing_xi").getValue()));
                    team_1_bench.setText(String.valueOf(dataSnapshot.child("team_1_bench").getValue()));
                    team_2_bench.setText(String.valueOf(dataSnapshot.child("team_2_bench").getValue()));
                    // String concatenation also turns a missing team name into "null", giving for
                    // example "null (Playing XI) :".
                    team_1_playing_xi_txt.setText(dataSnapshot.child("team_1").getValue() + " (Playing XI) :");
                    team_2_playing_xi_txt.setText(dataSnapshot.child("team_2").getValue() + " (Playing XI) :");


                    // Any exception thrown while starting the image load is dropped, so a failed
                    // logo does not stop the remaining fields from being filled.
                    try {

                        Glide.with(getActivity())
                                .load(String.valueOf(dataSnapshot.child("team_1_logo").getValue()))
                                .into(team_1_logo);
                    } catch (Exception ignored) { }


                    try {
                        Glide.with(getActivity())
                                .load(String.valueOf(dataSnapshot.child("team_2_logo").getValue()))
                                .into(team_2_logo);
                    } catch (Exception ignored) { }

                    // The toss row is hidden only when the stored text is empty; a missing toss
                    // child becomes "null" and is shown.
                    if(String.valueOf(dataSnapshot.child("toss").getValue()).matches(""))
                        toss_layout.setVisibility(View.GONE);
                    else{
                        toss.setText(String.valueOf(dataSnapshot.child("toss").getValue()));
                        toss_layout.setVisibility(View.VISIBLE);
                    }

                    // This path has no error branch, so the content is always revealed once the
                    // snapshot arrives.
                    progress.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    ref.removeEventListener(this);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) { }
            });
        }
    }

    /**
     * Builds a GET request for the match id and fills the screen from the JSON response; Volley
     * delivers both callbacks on the main thread, so the views are touched there.
     */
    class dataLoader extends Thread {

        @Override
        public void run() {

            JsonObjectRequest info_request = null;
            // The id is placed into the URL template by plain text replacement of "{id}".
            if (id_match != null) {
                info_request = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cbzios/match/{id}".replace("{id}", id_match), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(@NonNull JSONObject response) {

                                try {

                                    // header and venue are required: if either object or any field
                                    // read in this block is absent, the sorry layout is shown and
                                    // nothing further is filled.
                                    JSONObject header = response.getJSONObject("header");
                                    JSONObject venue = response.getJSONObject("venue");

                                    match_no.setText(header.getString("match_desc"));
                                    series.setText(response.getString("series_name"));
                                    // start_time and end_time arrive as strings of epoch seconds;
                                    // Long.valueOf throws NumberFormatException, not
                                    // JSONException, on non-numeric text, so that case is not
                                    // caught here.
                                    String dateS = getDate(Long.valueOf(header.getString("start_time")));
                                    String dateE = getDate(Long.valueOf(header.getString("end_time")));

                                    // When both timestamps format to the same day text, one date
                                    // is shown; otherwise a range such as "dateS - dateE" is
                                    // shown.
                                    if (dateS.matches(dateE)) {
                                        date.setText(dateS);
                                    } else {
                                        date.setText(dateS + " - " + dateE);
                                    }

                                    time.setText(getTime(Long.valueOf(header.getString("start_time"))));
                                    stadium.setText(venue.getString("name"));
                                    city.setText(venue.getString("location"));

                                } catch (JSONException e) {
                                    progress.setVisibility(View.GONE);
                                    sorry_layout.setVisibility(View.VISIBLE);
                                    return;
                                }

                                // Toss is optional: any exception, including a missing "toss"
                                // object or field, only hides the toss row.
                                try{
                                    // Toss
                                    JSONObject toss_object = response.getJSONObject("toss");
                                    // Both "Fielding" and "Bowling" map to the bowl text; any
                                    // other decision value is reported as choosing to bat.
                                    if (toss_object.getString("decision").matches("Fielding") | toss_object.getString("decision").matches("Bowling")) {
                                        toss.setText(toss_object.getString("winner") + " won the toss and opt to bowl");
                                    } else {
                                        toss.setText(toss_object.getString("winner") + " won the toss and opt to bat");
                                    }
                                }catch (Exception e){
                                    toss_layout.setVisibility(View.GONE);
                                }


                                // All four officials must be present; if any one object or name is
                                // missing, all three official rows are hidden together.
                                try{
                                    JSONObject official = response.getJSONObject("official");
                                    JSONObject umpire_1 = official.getJSONObject("umpire1");
                                    JSONObject umpire_2 = official.getJSONObject("umpire2");
                                    JSONObject umpire_3 = official.getJSONObject("umpire3");
                                    JSONObject referee_object = official.getJSONObject("referee");

                                    umpires.setText(umpire_1.getString("name") + ", " + umpire_2.getString("name"));
                                    third_umpire.setText(umpire_3.getString("name"));
                                    referee.setText(referee_object.getString("name"));
                                }catch (Exception e){

                                    umpires_layout.setVisibility(View.GONE);
                                    third_umpire_layout.setVisibility(View.GONE);
                                    referee_layout.setVisibility(View.GONE);
                                }

                                // Declared outside the try so the logo and squad blocks below can
                                // use the team objects after this block returns normally.
                                JSONObject jsonObjectTeam1;
                                JSONObject jsonObjectTeam2;
                                try {

                                    jsonObjectTeam1 = response.getJSONObject("team1");
                                    jsonObjectTeam2 = response.getJSONObject("team2");
                                    nickname_1.setText(jsonObjectTeam1.getString("s_name"));
                                    nickname_2.setText(jsonObjectTeam2.getString("s_name"));

                                } catch (JSONException e) {
                                    progress.setVisibility(View.GONE);
                                    sorry_layout.setVisibility(View.VISIBLE);
                                    return;
                                }

                                // Logo URLs come from a shared template with "{id}" replaced by
                                // the team id; failures are ignored so the logo just stays empty.
                                try {
                                    Glide.with(getActivity()).load(External_link.Flags_IMG_2.replace("{id}", jsonObjectTeam1.getString("id"))).into(team_1_logo);
                                } catch (Exception ignored) {
                                }

                                try {
                                    Glide.with(getActivity()).load(External_link.Flags_IMG_2.replace("{id}", jsonObjectTeam2.getString("id"))).into(team_2_logo);
                                } catch (Exception ignored) {
                                }

                                try {

                                    // getting team names in playing xi title
                                    team_1_playing_xi_txt.setText(jsonObjectTeam1.getString("name") + " (Playing XI) :");
                                    team_2_playing_xi_txt.setText(jsonObjectTeam2.getString("name") + " (Playing XI) :");



                                    // Squads hold player ids only; names are looked up in the
                                    // response's shared "players" array.
                                    JSONArray team_1_squad = jsonObjectTeam1.getJSONArray("squad");
                                    JSONArray team_2_squad = jsonObjectTeam2.getJSONArray("squad");
                                    JSONArray players = response.getJSONArray("players");

                                    // Team 1 playing
                                    for (int i = 0; i < team_1_squad.length(); i++) {

                                        for (int j = 0; j < players.length(); j++) {

                                            JSONObject player_info = players.getJSONObject(j);

                                            // For each squad id, in squad order, the whole players
                                            // array is scanned; for example squad [7, 9] with
                                            // players id 9 "A" and id 7 "B" yields "B, A", with
                                            // the first name bare and later ones prefixed by ", ".
                                            if (player_info.getString("id").matches(team_1_squad.getString(i))) {
                                                if (i == 0) {
                                                    team_1_playing_xi.append(player_info.getString("f_name"));
                                                } else if (i == team_1_squad.length()) {
                                                    team_1_playing_xi.append(player_info.getString("f_name") + ".");
                                                } else team_1_playing_xi.append(", " + player_info.getString("f_name"));
                                            }

                                        }
                                    }

                                    // Team 2 playing
                                    for (int i = 0; i < team_2_squad.length(); i++) {
                                        for (int j = 0; j < players.length(); j++) {

                                            JSONObject player_info = players.getJSONObject(j);

                                            if (player_info.getString("id").matches(team_2_squad.getString(i))) {
                                                if (i == 0) {
                                                    team_2_playing_xi.append(player_info.getString("f_name"));
                                                } else if (i == team_2_squad.length()) {
                                                    team_2_playing_xi.append(player_info.getString("f_name") + ".");
                                                } else team_2_playing_xi.append(", " + player_info.getString("f_name"));
                                            }
                                        }
                                    }

                                    // These locals shadow the TextView fields of the same name,
                                    // which is why the bench loops below reach the views through
                                    // Frag_info.this.
                                    JSONArray team_1_bench = jsonObjectTeam1.getJSONArray("squad_bench");
                                    JSONArray team_2_bench = jsonObjectTeam2.getJSONArray("squad_bench");

                                    // Team 1 bench
                                    for (int i = 0; i < team_1_bench.length(); i++) {

                                        for (int j = 0; j < players.length(); j++) {

                                            JSONObject player_info = players.getJSONObject(j);

                                            if (player_info.getString("id").matches(team_1_bench.getString(i))) {
                                                if (i == 0) {
                                                    // Same id lookup and comma joining as the playing XI
                                                    // loops, appending to the bench TextView rather than
                                                    // to the local array.
                                                    Frag_info.this.team_1_bench.append(player_info.getString("f_name"));
                                                } else if (i == team_1_bench.length()) {
                                                    Frag_info.this.team_1_bench.append(player_info.getString("f_name") + ".");
                                                } else
                                                    Frag_info.this.team_1_bench.append(", " + player_info.getString("f_name"));
                                            }

                                        }
                                    }

                                    // Team 2 bench
                                    for (int i = 0; i < team_2_bench.length(); i++) {

                                        for (int j = 0; j < players.length(); j++) {

                                            JSONObject player_info = players.getJSONObject(j);

                                            if (player_info.getString("id").matches(team_2_bench.getString(i))) {
                                                if (i == 0) {
                                                    Frag_info.this.team_2_bench.append(player_info.getString("f_name"));
                                                } else if (i == team_2_bench.length()) {
                                                    Frag_info.this.team_2_bench.append(player_info.getString("f_name") + ".");
                                                } else
                                                    Frag_info.this.team_2_bench.append(", " + player_info.getString("f_name"));
                                            }

                                        }
                                    }

                                    // Placeholder texts apply only when the view text is still
                                    // empty after the loops, meaning no squad id matched a player.
                                    if (team_1_playing_xi.getText().toString().matches("")) {
                                        team_1_playing_xi.setText("Squads not announced yet.");
                                    }

                                    if (team_2_playing_xi.getText().toString().matches("")) {
                                        team_2_playing_xi.setText("Squads not announced yet.");
                                    }
                                    if (Frag_info.this.team_2_bench.getText().toString().matches("")) {
                                        Frag_info.this.team_2_bench.setText("Not available.");
                                    }
                                    if (Frag_info.this.team_1_bench.getText().toString().matches("")) {
                                        Frag_info.this.team_1_bench.setText("Not available.");
                                    }

                                    // Reached only when every required team, squad and players
                                    // field parsed; a failure anywhere in this block leaves partly
                                    // filled views hidden behind the sorry layout.
                                    progress.setVisibility(View.GONE);
                                    layout.setVisibility(View.VISIBLE);

                                } catch (JSONException ignored) {

                                    // Whatever names were appended before the failure stay in the
                                    // views but remain hidden, because the content layout is never
                                    // shown on this path.
                                    progress.setVisibility(View.GONE);
                                    sorry_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors give the same sorry screen as unreadable JSON.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }
            // A new queue is created and started for each load, tied to the activity's context.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(info_request);

        }
    }

    /**
     * Converts epoch seconds to a day string in the device's configured locale, using the "EEE,
     * MMM dd yyyy" pattern.
     */
    private String getDate(long date) {

        // The input is in seconds and Date expects milliseconds; for example 60 becomes 60000.
        long date_ = date * 1000;

        try {
            Locale locale = getResources().getConfiguration().locale;
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd yyyy", locale);
            return sdf.format(new Date(date_));
        } catch (Exception ah) {
            // Any failure, for example getResources() throwing when the fragment is no longer
            // attached, returns the text "xx" instead of crashing.
            return "xx";
        }
    }

    /**
     * Same seconds-to-milliseconds conversion as getDate, formatted as a 12-hour clock time with
     * an AM/PM marker.
     */
    private String getTime(long date) {

        long date_ = date * 1000;

        try {
            Locale locale = getResources().getConfiguration().locale;
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", locale);
            return sdf.format(new Date(date_));
        } catch (Exception ah) {
            return "xx";
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, as Fragment requires; the views are looked up later in
        // onViewCreated.
        return  inflater.inflate(R.layout.fragment_live_line_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init runs after the view exists because it looks up child views and can start loads that
        // write to them.
        Init(view);
    }
}
