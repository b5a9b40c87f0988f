/*
 * Shows one match's details, with two loading paths chosen from the extras of the hosting
 * activity's intent. onViewCreated calls Init, which reads the extras and looks up the views. When
 * "from" is "recent" it runs dataLoader on a fresh single-thread executor, for any other non-null
 * value it runs dataLoaderCB, and when it is null it runs neither. dataLoader fetches a match JSON
 * and fills the header, toss, officials and playing-XI rows, switching to the sorry layout when
 * required fields are missing or the request fails. dataLoaderCB fills the header from the extras
 * and lists a fetched key/value JSON as Model rows in the RecyclerView.
 */
package com.selvidor.matchbox9.fragments_live_activity_auto;

import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.fragments_live_activity_auto.Info_Utilities.Adapter;
import com.selvidor.matchbox9.fragments_live_activity_auto.Info_Utilities.Model;
import com.selvidor.matchbox9.link_helper.External_link;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_info_auto extends Fragment {
    /**
     * These six values come only from the intent extras read in Init and stay null when the extras
     * or a key are absent; the loaders read them later from other threads and callbacks.
     */
    @Nullable
    private String id_match;
    @Nullable
    private String from;
    @Nullable
    private String team_1_logo_txt;
    @Nullable
    private String team_2_logo_txt;
    @Nullable
    private String nickname_1_txt;
    @Nullable
    private String nickname_2_txt;

    private ProgressBar progress;
    private RecyclerView recycler;
    private TextView nickname_1, nickname_2, match_no, series, toss, stadium, date, team_1_playing_xi, team_2_playing_xi, umpires, third_umpire, referee;
    private TextView team_1_playing_xi_txt, team_2_playing_xi_txt;
    private ImageView team_1_logo, team_2_logo;
    private ScrollView layout;
    private LinearLayout sorry_layout, recycler_layout;
    private TableRow referee_layout, third_umpire_layout, umpires_layout, toss_layout;
    private FrameLayout ad_placeholder;

    /**
     * Rows shown by dataLoaderCB; it is cleared at the start of each load and then filled by the
     * response callback before the Adapter is built on it.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();

    /**
     * Must run after the view is inflated, since every findViewById here targets the given view;
     * loading starts only at the end, once all view fields are set, because the callbacks write
     * into them.
     */
    private void Init(@NonNull View view){
        assert getActivity() != null;
        Bundle b = getActivity().getIntent().getExtras();
        // Without extras the fields keep their null defaults, so the null check on from further
        // down stops any loading.
        if (b!=null){
            id_match = b.getString("id_match");
            from = b.getString("from");
            team_1_logo_txt = b.getString("team_1_logo_txt");
            team_2_logo_txt = b.getString("team_2_logo_txt");
            nickname_1_txt = b.getString("nickname_1_txt");
            nickname_2_txt = b.getString("nickname_2_txt");
        }

        progress = view.findViewById(R.id.progress);
        recycler = view.findViewById(R.id.recycler);

        recycler_layout = view.findViewById(R.id.recycler_layout);

        nickname_1 = view.findViewById(R.id.nickname_1);
        nickname_2 = view.findViewById(R.id.nickname_2);
        team_1_logo = view.findViewById(R.id.team_1_logo);
        team_2_logo = view.findViewById(R.id.team_2_logo);
        match_no = view.findViewById(R.id.match_no);
        series = view.findViewById(R.id.series);
        toss = view.findViewById(R.id.toss);
        stadium = view.findViewById(R.id.stadium);
        date = view.findViewById(R.id.date);
        team_1_playing_xi = view.findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = view.findViewById(R.id.team_2_playing_xi);
        stadium = view.findViewById(R.id.stadium);
        match_no = view.findViewById(R.id.match_no);
        umpires = view.findViewById(R.id.umpires);
        third_umpire = view.findViewById(R.id.third_umpire);
        referee = view.findViewById(R.id.referee);

        team_1_playing_xi_txt = view.findViewById(R.id.team_1_playing_xi_txt);
        team_2_playing_xi_txt = view.findViewById(R.id.team_2_playing_xi_txt);

        layout = view.findViewById(R.id.layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);

        referee_layout = view.findViewById(R.id.referee_layout);
        third_umpire_layout = view.findViewById(R.id.third_umpire_layout);
        umpires_layout = view.findViewById(R.id.umpires_layout);
        toss_layout = view.findViewById(R.id.toss_layout);

        ad_placeholder = view.findViewById(R.id.ad_placeholder);

        // With no source given, nothing is fetched and the view keeps its inflated state.
        if(from == null)
            return;

        Thread thread;
        // String.matches needs the whole string to match, so only exactly "recent" picks the
        // match-JSON loader; every other value goes to dataLoaderCB.
        if (from.matches("recent"))
            thread = new Frag_info_auto.dataLoader();

        else thread = new Frag_info_auto.dataLoaderCB();

        // Loading is only started when called from the main thread
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
            return;
        // The Thread object is used only as a Runnable, so its run() executes on the executor's
        // worker thread and Thread.start() is never called.
        Executors.newSingleThreadExecutor().execute(thread);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; views are looked up later in onViewCreated
        // through Init.
        return inflater.inflate(R.layout.fragment_live_line_info_auto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Init(view);
    }

    /**
     * Loader for the "recent" path; run() only builds and enqueues a Volley request, and the UI
     * work happens in the listeners below.
     */
    class dataLoader extends Thread {
        public void run() {

            JsonObjectRequest request = null;
            // The match id is substituted for the {id} placeholder in the request URL.
            if (id_match != null)

                request = new JsonObjectRequest(Request.Method.GET,
                        "http://mapps.cricbuzz.com/cbzios/match/{id}".replace("{id}", id_match),
                        null, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        JSONObject header = null, venue = null, toss_obj = null, official = null, umpire1 = null, umpire2 = null, umpire3 = null, referee = null, team1 = null, team2 = null, team_player_1 = null, team_player_2 = null;
                        try {
                            header = response.getJSONObject("header");
                            venue = response.getJSONObject("venue");

                            match_no.setText(header.getString("match_desc"));
                            series.setText(response.getString("series_name"));

                            String matchstarttime, matchendtime;

                            // The times arrive as strings of epoch seconds; getDate multiplies
                            // them by 1000 before formatting.
                            matchstarttime = getDate(Long.valueOf(header.getString("start_time")));
                            matchendtime = getDate(Long.valueOf(header.getString("end_time")));

                            // A match that starts and ends on the same formatted day shows one
                            // date; otherwise both are joined with " - ", e.g. two different days
                            // give "start - end".
                            if (matchstarttime.matches(matchendtime))
                                date.setText(matchstarttime);
                            else
                                date.setText(matchstarttime + " - " + matchendtime);

                            stadium.setText(venue.getString("name"));
                        } catch (JSONException e) {
                            // Missing header, venue or series data is fatal: the sorry layout
                            // replaces the spinner and the rest of the response is not read.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }

                        try {
                            toss_obj = response.getJSONObject("toss");
                            // Only a decision of exactly "Fielding" or "Bowling" gives the bowl
                            // text; any other decision string gives the bat text.
                            if (toss_obj.getString("decision").matches("Fielding") | toss_obj.getString("decision").matches("Bowling"))
                                toss.setText(toss_obj.getString("winner") + " won the toss and opt to bowl");
                            else
                                toss.setText(toss_obj.getString("winner") + " won the toss and opt to bat");
                        } catch (Exception e) {
                            // A missing or malformed toss only hides the toss row, and the
                            // remaining sections still load.
                            toss_layout.setVisibility(View.GONE);
                        }

                        try {
                            official = response.getJSONObject("official");
                            umpire1 = official.getJSONObject("umpire1");
                            umpire2 = official.getJSONObject("umpire2");
                            umpire3 = official.getJSONObject("umpire3");
                            referee = official.getJSONObject("referee");

                            umpires.setText(umpire1.getString("name") + ", " + umpire2.getString("name"));
                            third_umpire.setText(umpire3.getString("name"));
                            Frag_info_auto.this.referee.setText(referee.getString("name"));
                        } catch (Exception e) {
                            // If any one of the two umpires, the third umpire or the referee is
                            // missing, all three official rows are hidden together.
                            umpires_layout.setVisibility(View.GONE);
                            third_umpire_layout.setVisibility(View.GONE);
                            referee_layout.setVisibility(View.GONE);
                        }

                        try {
                            team1 = response.getJSONObject("team1");
                            team2 = response.getJSONObject("team2");

                            nickname_1.setText(team1.getString("s_name"));
                            nickname_2.setText(team2.getString("s_name"));

                        } catch (JSONException e) {
                            // Team objects are needed for the logos and squads below, so their
                            // absence ends handling with the sorry layout.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }

                        try {
                            assert getActivity() != null;
                            // The logo URL is built from the team id; any failure leaves that logo
                            // empty without affecting the rest.
                            Glide.with(getActivity()).load(External_link.Flags_IMG_2.replace("{id}", team1.getString("id"))).into(team_1_logo);
                        } catch (Exception e) {

                        }

                        try {
                            assert getActivity() != null;
                            Glide.with(getActivity()).load(External_link.Flags_IMG_2.replace("{id}", team2.getString("id"))).into(team_2_logo);
                        } catch (Exception e) {

                        }

                        try {
                            team_1_playing_xi_txt.setText(team1.getString("name") + " (Playing XI) :");
                            team_2_playing_xi_txt.setText(team2.getString("name") + " (Playing XI) :");

                            JSONArray team_1_squad = team1.getJSONArray("squad");
                            JSONArray team_2_squad = team2.getJSONArray("squad");

                            JSONArray players = response.getJSONArray("players");

                            // For each squad id, every player is scanned and the matching player's
                            // f_name is appended. The first squad entry has no separator and later
                            // ones get ", ", so squad [10, 20] with players 20 "B" and 10 "A"
                            // gives "A, B" in squad order.
                            for (int i = 0; i < team_1_squad.length(); i++) {
                                for (int j = 0; j < players.length(); j++) {
                                    team_player_1 = players.getJSONObject(j);
                                    if (team_player_1.getString("id").matches(team_1_squad.getString(i))) {
                                        if (i == 0)
                                            team_1_playing_xi.append(team_player_1.getString("f_name"));
                                        else if (i == team_1_squad.length())
                                            team_1_playing_xi.append(team_player_1.getString("f_name") + ".");
                                        else
                                            team_1_playing_xi.append(", " + team_player_1.getString("f_name"));

                                    }
                                }
                            }

                            for (int i = 0; i < team_2_squad.length(); i++) {
                                for (int j = 0; j < players.length(); j++) {
                                    team_player_2 = players.getJSONObject(j);
                                    if (team_player_2.getString("id").matches(team_2_squad.getString(i))) {
                                        if (i == 0)
                                            team_2_playing_xi.append(team_player_2.getString("f_name"));
                                        else if (i == team_1_squad.length())
                                            team_2_playing_xi.append(team_player_2.getString("f_name") + ".");
                                        else
                                            team_2_playing_xi.append(", " + team_player_2.getString("f_name"));

                                    }
                                }
                            }

                            // When no squad id matched any player the row stays empty and gets a
                            // placeholder text instead.
                            if (team_1_playing_xi.getText().toString().matches(""))
                                team_1_playing_xi.setText("Squads not announced yet.");

                            if (team_2_playing_xi.getText().toString().matches(""))
                                team_2_playing_xi.setText("Squads not announced yet.");

                            // The content layout is shown only after every section above succeeded
                            // or hid itself.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);

                        } catch (JSONException a) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or parse failure of the request shows the sorry layout in
                        // place of the spinner.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });

            assert getActivity() != null;
            // A new Volley queue is created for each load, and it needs the activity as its
            // Context.
            Volley.newRequestQueue(getActivity()).add(request);
        }
    }

    /**
     * Loader for every non-"recent" source; the header comes from the extras, and the details come
     * as a flat JSON of single-entry objects.
     */
    class dataLoaderCB extends Thread {
        public void run() {

            // The header's views and Glide are touched on the main thread only.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the main looper because this run() executes on the executor
                    // thread, not the UI thread.
                    nickname_1.setText(nickname_1_txt);
                    nickname_2.setText(nickname_2_txt);

                    try {
                        Glide.with(getActivity()).load(team_1_logo_txt).into(team_1_logo);
                    } catch (Exception e) {

                    }

                    try {
                        Glide.with(getActivity()).load(team_2_logo_txt).into(team_2_logo);
                    } catch (Exception e) {

                    }
                }
            });

            // Clearing before the request keeps a repeated load from appending a second copy of
            // the rows.
            list.clear();

            // Lowers the priority of the executor thread that runs this method; the Volley
            // callbacks still arrive on the main thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);


            // The match id replaces the {mamaID} placeholder in the info link.
            JsonObjectRequest infoRequest = new JsonObjectRequest(Request.Method.GET, External_link.mamaLINK_Info.replace("{mamaID}", id_match), null,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(@NonNull JSONObject response) {
                            try {
                                Iterator<String> iterator = response.keys();

                                // Each top-level value is expected to be an object with one entry,
                                // which becomes one row; e.g. {"a":{"Venue":"X"}} yields a Model
                                // with key "Venue" and value "X".
                                while (iterator.hasNext()) {

                                    try {
                                        JSONObject obj = response.getJSONObject(iterator.next());
                                        // Only the first inner key is used, so extra entries in
                                        // the same object are ignored.
                                        String key = obj.keys().next();

                                        Model model = new Model();

                                        model.key = key;
                                        model.value = obj.getString(key);

                                        list.add(model);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The Adapter is built after the loop, so it sees the full list in
                                // the order of the response keys.
                                Adapter adapter = new Adapter(list, getActivity());
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                // Nested scrolling is switched off both directly and through
                                // ViewCompat, and the recycler then scrolls along with its
                                // surrounding layout.
                                recycler.setNestedScrollingEnabled(false);
                                ViewCompat.setNestedScrollingEnabled(recycler, false);
                                recycler.setLayoutManager(layoutManager);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                // This reveal is skipped when any exception escapes the loop, for
                                // example from an empty inner object, since the outer catch
                                // ignores it.
                                recycler_layout.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                            } catch (Exception ignored) {
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            );

            assert getActivity() != null;
            Volley.newRequestQueue(getActivity()).add(infoRequest);

        }
    }

    /**
     * Takes epoch seconds, converts to milliseconds, and formats in the device's configured
     * locale; e.g. 86400 becomes 86400000 ms, one day after the epoch, printed as weekday, month,
     * day and year. Any failure, such as the fragment being detached when resources are read,
     * returns "xx".
     */
    private String getDate(long time) {
        try {
            Locale myLocale = getResources().getConfiguration().locale;
            final long timestamp = time * 1000;

            Date date = new Date(timestamp);
            return new java.text.SimpleDateFormat("EEE, MMM dd yyyy", myLocale).format(date);
        } catch (Exception e)
        {
            return "xx";
        }
    }

    /**
     * Same seconds-to-milliseconds conversion as getDate, but formats only the clock time in
     * 12-hour form with an AM/PM marker, returning "xx" on failure.
     */
    private String getTime(long time) {
        try {
            Locale myLocale = getResources().getConfiguration().locale;
            final long timestamp = time * 1000;

            Date date = new Date(timestamp);
            return new java.text.SimpleDateFormat("hh:mm a", myLocale).format(date);
        } catch (Exception e)
        {
            return "xx";
        }
    }

}
