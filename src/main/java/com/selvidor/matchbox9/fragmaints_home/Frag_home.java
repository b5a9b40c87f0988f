/*
 * Shows a list of featured matches and opens a match's live view when a row is tapped. Once the
 * view exists, the fragment asks the Retrofit API for the featured matches and turns the JSON
 * response into Model objects in the static list_featured. recycleCheck then copies that list into
 * Information_home items for Feature_adapter_home, and the row click handler maps a position back
 * to the same list. A second path, loadFeatured, reads a Firebase reference on a background
 * executor and either rebuilds list_featured or overwrites it by index, depending on firstTime.
 * Both paths derive "runs needed" and "balls left" with the same arithmetic. list_featured and
 * all_list are static, so every instance of the fragment shares them.
 */
package com.selvidor.matchbox9.fragmaints_home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.Live_Line;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.featured_list.Model;
import com.selvidor.matchbox9.home_feature_list.Feature_adapter_home;
import com.selvidor.matchbox9.home_feature_list.Information_home;
import com.selvidor.matchbox9.home_feature_list.onClick_feature;
import com.selvidor.matchbox9.retrofit_remote.getUploadAPI;
import com.selvidor.matchbox9.retrofit_remote.iUploadAPI;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_home extends Fragment {
    /**
     * Picks the branch in loadFeatured: while false, the Firebase result rebuilds list_featured
     * from scratch, and the rebuild then sets it true. While true, each child overwrites the entry
     * at its own index.
     */
    private boolean firstTime = false;
    private boolean refreshFirstTime = false;

    boolean isRefreshing;
    public static TextView click;
    private ProgressDialog dialog;
    /**
     * Debounce flag for row taps. A tap sets it, and a Runnable posted on the tapped view clears
     * it 1000 ms later, so a second tap within that second starts no second activity.
     */
    private boolean clicked;
    View rootView;
    /**
     * Assigned in onViewCreated before loadFeatured_main runs, because that method calls it
     * straight away.
     */
    iUploadAPI uploadApi;
    private Feature_adapter_home feature_adapterHome;




    /**
     * Queried by loadFeatured for a single read of its children, ordered by their listing value.
     */
    private DatabaseReference ref;

    private ProgressBar progress;
    /**
     * Static, so one link is shared by every instance of the fragment; the ad image's click
     * handler reads it at tap time.
     */
    private static String url_home_ad;
    private static String home_img_link;
    ImageView adImage;
    private RecyclerView recyclerView;

    /**
     * Static and shared. Row positions in the adapter line up with indexes here, because
     * recycleCheck builds the adapter from this list in order and the click handler indexes it by
     * position.
     */
    @NonNull
    private static List<Model> list_featured = new ArrayList<>();
    /**
     * One Gson JSON string per Model, in list_featured order. It is rebuilt only after a full
     * Firebase rebuild.
     */
    private static ArrayList<String> all_list = new ArrayList<>();

    private LinearLayout refresh_layout;

    /**
     * Builds a dialog that cannot be cancelled, but does not show it.
     */
    private void initDialog() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading Data, Please Wait.");
        dialog.setCancelable(false);
    }
    /**
     * Copies each Model into a new Information_home, one per entry and in the same order, so
     * adapter positions match list_featured indexes. Being static, it reads whatever list_featured
     * holds at call time. The rate and favorite fields are always "--". location and city both
     * come from getCity, seriesname and matchtype both from getMatchtype, and extra_bottom and
     * extra_text both from getExtra_text.
     */
    public static List<Object> getdataProduct() {
        List<Object> products = new ArrayList<>();
        for (int i = 0; i < list_featured.size(); i++) {
            Information_home infor = new Information_home();
            infor.rate_1 = "--";
            infor.rate_2 = "--";
            infor.favorite = "--";
            infor.series = list_featured.get(i).getSeries();
            infor.nickname_1 = list_featured.get(i).getNickname_1();
            infor.nickname_2 = list_featured.get(i).getNickname_2();
            infor.extra_bottom = list_featured.get(i).getExtra_text();
            infor.team_1_score = list_featured.get(i).getTeam_1_score();
            infor.team_2_score = list_featured.get(i).getTeam_2_score();
            infor.location = list_featured.get(i).getCity();
            infor.live = list_featured.get(i).getLive();
            infor.match_no = list_featured.get(i).getMatch_no();
            infor.team_1_logo = list_featured.get(i).getTeam_1_logo();
            infor.team_2_logo = list_featured.get(i).getTeam_2_logo();
            infor.seriesname = list_featured.get(i).getMatchtype();
            infor.team_1_overs = list_featured.get(i).getTeam_1_overs();
            infor.team_2_overs = list_featured.get(i).getTeam_2_overs();
            infor.date_time = list_featured.get(i).getDate_time();
            infor.matchCategory = list_featured.get(i).getMatchCategory();
            infor.city = list_featured.get(i).getCity();
            infor.matchtype = list_featured.get(i).getMatchtype();
            infor.date_time_not = list_featured.get(i).getDate_time_not();
            infor.extra_or_target = list_featured.get(i).getExtra_or_target();
            infor.extra_text = list_featured.get(i).getExtra_text();
            infor.target = list_featured.get(i).getTarget();
            infor.mamaID = list_featured.get(i).getMamaID();
            products.add(infor);
        }
        return products;
    }

    /**
     * Starts a Firebase read through loadFeatured on a new single-thread executor. This happens
     * only when the caller is on the main thread; from any other thread the method does nothing.
     * Exceptions are swallowed.
     */
    private void load() {
        try {

            loadFeatured load_featured = new loadFeatured();
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // loadFeatured is a Thread subclass, but here it is only handed to the executor as
                // a Runnable, so its run method executes on the executor's thread rather than on a
                // thread of its own.
                Executors.newSingleThreadExecutor().execute(load_featured);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Enqueues the Featured request without blocking. Retrofit on Android delivers both callbacks
     * on the main thread, so they can touch views and show toasts directly. The raw Callback type
     * makes the body a plain Object, which is why it is turned back into JSON text before parsing.
     */
    private void loadFeatured_main() {
        uploadApi.Featured().enqueue(new retrofit2.Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                progress.setVisibility(View.GONE);
                // Runs on the main thread through Retrofit's callback. It hides the spinner before
                // the toast, so a network error never leaves the progress bar showing. A fragment
                // already detached gets no toast.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(Call call, Response response) {
                progress.setVisibility(View.GONE);
                // A fragment already detached has no list to fill.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                // The body is serialised again with Gson so useData can read it with org.json. A
                // null body becomes the text "null", which new JSONObject rejects with a
                // JSONException caught below.
                String json = gson.toJson(response.body());
                try {
                    // A JSONException is only logged. list_featured keeps whatever useData added
                    // before the failure, and recycleCheck is not called.
                    useData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the Featured response as one JSON object whose values are the match objects, keyed by
     * name; each value becomes one Model in the shared static list_featured, which is cleared
     * first, so a load again (e.g. a new view) lists each match once.
     */
    private void useData(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        list_featured.clear();
        int count = obj.length();
        // An empty object gives count 0 and a null names array, which the loop then never touches.
        JSONArray nameArray = obj.names();
        for (int i = 0; i < count; i++) {
            // This lookup sits outside every try, so one value that is not a JSON object ends the
            // whole parse with a JSONException. The matches added before it stay in the list, and
            // recycleCheck is not called.
            JSONObject match = obj.getJSONObject(nameArray.getString(i));
            Model modl = new Model();
            // Runs and overs of the side named by team_strike. They feed the runs-needed and
            // balls-left calculations below.
            String strike_runs = "";
            String strike_overs = "";
            try {
                // The batting side is picked by team_strike. Anything other than "team_1" is
                // treated as team 2.
                if (match.getString("team_strike").matches("team_1")) {
                    // When the runs text contains "&", only the part after the first "</font>" is
                    // kept (7 is the length of that tag). If the tag is absent, indexOf gives -1
                    // and the substring starts at index 6.
                    if (match.getString("team_1_runs").contains("&")) {
                        strike_runs = match.getString("team_1_runs").substring(match.getString("team_1_runs").indexOf("</font>") + 7);
                    } else {
                        strike_runs = "" + match.getString("team_1_runs");
                    }
                    strike_overs = "" + match.getString("team_1_overs");
                } else {
                    if (match.getString("team_2_runs").contains("&")) {
                        strike_runs = match.getString("team_2_runs").substring(match.getString("team_2_runs").indexOf("</font>") + 7);
                    } else {
                        strike_runs = "" + match.getString("team_2_runs");
                    }
                    strike_overs = "" + match.getString("team_2_overs");
                }

            } catch (Exception e) {
                // A missing team_strike, runs or overs key shows a toast and skips this match
                // entirely; nothing is added for it.
                Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                continue;
            }
            String runs_needed = "";
            try {
                // Works out the runs still needed to reach target. matches() treats the target
                // text as a regular expression, so equal strings count as reached even if they are
                // not numeric. Example: target 150 with 120 scored gives "30"; 150 or more gives
                // "0". If either value is not an integer, runs_needed stays "" and the exception is
                // swallowed.
                String p = "" + match.getString("target");
                boolean matches = strike_runs.matches(p);
                // The single | evaluates both sides, so both texts are parsed as integers before
                // the regex result counts. A text that fails to parse throws here and leaves
                // runs_needed at "".
                if (Integer.parseInt(strike_runs) >= Integer.parseInt(p) | matches) {
                    runs_needed = "0";
                } else {
                    runs_needed = Integer.toString(Integer.parseInt(p) - Integer.parseInt(strike_runs));
                }
            } catch (Exception e) {
            }

            // Balls left, counted from total_overs and the batting side's overs written as cricket
            // notation, where the digit after the point is balls (0 to 5). If either value does
            // not parse, it stays 0.
            int balls_left = 0;
            try {
                double given_overs = Double.parseDouble("" + match.getString("total_overs"));
                double score_overs = 0;
                // A whole number of overs subtracts directly. For example, total 20 with 15 bowled
                // gives 5.0, and so 5*6+0 = 30 balls.
                if (Double.parseDouble(strike_overs) == Math.ceil(Double.parseDouble(strike_overs))) {
                    score_overs = given_overs - Double.parseDouble(strike_overs);
                } else {
                    // A part over needs a borrow, because one over is 6 balls and not 10. Taking
                    // 0.4 extra off does it. Example: total 20, bowled 15.2 gives 19.6-15.2 = 4.4
                    // (4 overs 4 balls), then 4*6+4 = 28. The %.1f format below rounds away any
                    // floating-point noise such as 4.4000000000000004.
                    score_overs = (given_overs - 0.4) - Double.parseDouble(strike_overs);
                }
                // The digit after the decimal point is read back from the formatted text as the
                // ball count. Locale.US keeps the "." separator whatever the device's locale.
                String a = String.format(Locale.US, "%.1f", score_overs);
                int whole_overs = (int) Double.parseDouble(a);
                int remian = Integer.parseInt(a.substring(a.indexOf(".")).substring(1));
                balls_left = (whole_overs * 6) + remian;
            } catch (Exception e) {
            }

            // Every getString in this block that is not wrapped in its own try throws when its key
            // is missing. That sends control to the catch at the end, which shows a toast and
            // leaves this match out of the list.
            try {
                modl.setLive(match.getString("live"));

                modl.setSeries(match.getString("series"));

                modl.setMatch_no(match.getString("match_no"));

                modl.setSeries_id(match.getString("series_id"));

                modl.setMatch_id(match.getString("match_id"));

                modl.setDate_time(match.getString("date_time"));

                modl.setExtra_text(match.getString("extra_text"));

                modl.setCity(match.getString("city"));

                modl.setMamaID(match.getString("mamaID"));
                String cat = "";
                // matchCategory is optional. A missing key throws and is caught, leaving an empty
                // category.
                try {
                    if (match.getString("matchCategory") == null) {
                        cat = "";
                        modl.setMatchCategory(cat);
                    } else {
                        cat = match.getString("matchCategory");
                        modl.setMatchCategory(cat);
                    }
                } catch (Exception e) {
                    cat = "";
                    modl.setMatchCategory(cat);
                }
                // matchtype is optional too. A missing key stores an empty string.
                try {
                    modl.setMatchtype(match.getString("matchtype"));
                } catch (Exception e) {
                    modl.setMatchtype("");
                }

                // team_left "2" swaps every team-1 and team-2 field, including scores, so the side
                // named by team_left shows first. Any other value, or none, keeps the feed order.
                try {
                    if (match.getString("team_left") != null) {
                        if (match.getString("team_left").equals("2")) {
                            modl.setNickname_1(match.getString("nickname_2"));

                            modl.setNickname_2(match.getString("nickname_1"));


                            modl.setTeam_1_overs(match.getString("team_2_overs"));

                            modl.setTeam_1_logo(match.getString("team_2_logo"));

                            modl.setTeam_2_overs(match.getString("team_1_overs"));

                            modl.setTeam_2_logo(match.getString("team_1_logo"));
                            // Scores are stored as "runs/wickets", for example "120/3". The runs
                            // text is used as it stands, without the "</font>" trimming applied
                            // above.
                            modl.team_1_score = "" + match.getString("team_2_runs") + "/" + match.getString("team_2_wickets");
                            modl.team_2_score = "" + match.getString("team_1_runs") + "/" + match.getString("team_1_wickets");
                        } else {
                            modl.setNickname_1(match.getString("nickname_1"));

                            modl.setNickname_2(match.getString("nickname_2"));


                            modl.setTeam_1_overs(match.getString("team_1_overs"));

                            modl.setTeam_1_logo(match.getString("team_1_logo"));

                            modl.setTeam_2_overs(match.getString("team_2_overs"));

                            modl.setTeam_2_logo(match.getString("team_2_logo"));
                            modl.team_1_score = "" + match.getString("team_1_runs") + "/" + match.getString("team_1_wickets");
                            modl.team_2_score = "" + match.getString("team_2_runs") + "/" + match.getString("team_2_wickets");
                        }
                    } else {
                        modl.setNickname_1(match.getString("nickname_1"));

                        modl.setNickname_2(match.getString("nickname_2"));


                        modl.setTeam_1_overs(match.getString("team_1_overs"));

                        modl.setTeam_1_logo(match.getString("team_1_logo"));

                        modl.setTeam_2_overs(match.getString("team_2_overs"));

                        modl.setTeam_2_logo(match.getString("team_2_logo"));
                        modl.team_1_score = "" + match.getString("team_1_runs") + "/" + match.getString("team_1_wickets");
                        modl.team_2_score = "" + match.getString("team_2_runs") + "/" + match.getString("team_2_wickets");
                    }
                    // Stores team_left as read, so later code can tell whether the sides were
                    // swapped.
                    modl.setTeam_left(match.getString("team_left"));
                } catch (Exception exception) {
                    // Reached when team_left is missing, or when a key read during a swap is
                    // missing. It falls back to feed order with an empty team_left. If one of
                    // these keys is missing too, it throws again from here and the outer catch
                    // drops the match.
                    modl.setNickname_1(match.getString("nickname_1"));

                    modl.setNickname_2(match.getString("nickname_2"));


                    modl.setTeam_1_overs(match.getString("team_1_overs"));

                    modl.setTeam_1_logo(match.getString("team_1_logo"));

                    modl.setTeam_2_overs(match.getString("team_2_overs"));

                    modl.setTeam_2_logo(match.getString("team_2_logo"));
                    modl.team_1_score = "" + match.getString("team_1_runs") + "/" + match.getString("team_1_wickets");
                    modl.team_2_score = "" + match.getString("team_2_runs") + "/" + match.getString("team_2_wickets");
                    modl.setTeam_left("");
                }
                modl.setExtra_or_target(match.getString("extra_or_target"));

                modl.setDate_time_not(match.getString("date_time_not"));

                modl.setTarget(match.getString("target"));


                // The "need" sentence is built only when runs are still needed and balls remain. A
                // target already reached, or overs that did not parse, leave it empty.
                if (runs_needed.matches("0") || balls_left == 0) {
                    modl.target = "";
                } else {
                    if (match.getString("team_strike").matches("team_2")) {
                        // It uses the team_2 or team_1 key as the name, not the nickname, for
                        // example "<team_2> need 30 runs in 28 balls". A missing key here throws
                        // into the outer catch and drops the match.
                        modl.target = "" + match.getString("team_2") + " need " + runs_needed + " runs in " + balls_left + " balls";
                    } else {
                        modl.target = "" + match.getString("team_1") + " need " + runs_needed + " runs in " + balls_left + " balls";
                    }
                }
                list_featured.add(modl);

            } catch (Exception e) {
                Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // An empty result does not replace the adapter, so the RecyclerView keeps showing whatever
        // it had before.
        if (list_featured.size() > 0) {
            recycleCheck();
        }
    }
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main_home, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uploadApi = new getUploadAPI().getAPIUpload();
        new getUploadAPI().getAPICustom();
        recyclerView = view.findViewById(R.id.recycler_featured);
        adImage = view.findViewById(R.id.adImg);
        progress = view.findViewById(R.id.progress);


        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens url_home_ad through a chooser; while no ad link is set, a tap does nothing.
                if (url_home_ad == null) return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url_home_ad));
                Intent j = Intent.createChooser(i, null);
                startActivity(j);
            }
        });
        // Starts the network load. The progress view is hidden in both callbacks when it finishes.
        loadFeatured_main();
    }

    /**
     * Builds a new adapter from a fresh Information_home copy of list_featured and sets a vertical
     * LinearLayoutManager. It must run on the main thread because it changes views; useData calls
     * it from the Retrofit callback.
     */
    public void recycleCheck() {
        feature_adapterHome = new Feature_adapter_home(getActivity(), getdataProduct());
        LinearLayoutManager mLayoutManager;
        recyclerView.setAdapter(feature_adapterHome);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Row taps arrive here from the adapter with the tapped view and its position. The
        // debounce above ignores repeat taps within one second.
        feature_adapterHome.onItemClick(new onClick_feature() {
            @Override
            public void onClick(View view, int position) {
                if (clicked) {
                    return;
                }
                clicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clicked = false;
                    }
                }, 1000);
                // The position indexes list_featured directly. That relies on the list still
                // holding the entries the adapter was built from; a later clear or rebuild between
                // taps would change what a position means.
                Model modl = list_featured.get(position);
                Intent intent = new Intent(getActivity(), Live_Line.class);
                intent.putExtra("id_series", modl.series_id);
                intent.putExtra("id_match", modl.match_id);
                // Title is built from the two nicknames, for example "A vs B". The ids let
                // Live_Line identify the match, and "from" is always "live_line".
                intent.putExtra("title", modl.nickname_1 + " vs " + modl.nickname_2);
                intent.putExtra("from", "live_line");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
        // Both callbacks given here are empty, so taps reach the app only through the adapter's
        // onClick. Each call of recycleCheck registers one more touch listener on the
        // RecyclerView.
        recyclerView.addOnItemTouchListener(new Frag_home.RecyeclerTouchListner(getActivity(), recyclerView, new Frag_home.ClickListner() {
            @Override
            public void onclick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Does one Firebase read of the match list and turns each child into a Model with the same
     * runs and balls arithmetic as useData. run lowers the priority of whatever thread executes
     * it; from load, that is the executor's thread.
     */
    private class loadFeatured extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // A single-value listener fires once with the whole snapshot and then detaches, so
            // later database changes are not delivered.
            ref.orderByChild("listing").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Update-in-place path: the i-th child replaces the i-th entry. It applies no
                    // team_left swap and copies no city. If there are more children than entries,
                    // set throws; the catch then only hides the progress view and the extra
                    // children are skipped.
                    if (firstTime) {
                        int i = 0;
                        for (DataSnapshot data : snapshot.getChildren()) {
                            try {
                                String first_team_score = "";
                                String kkk = "";
                                // Same side selection as in useData: a team_strike other than
                                // "team_1" takes team 2's runs and overs, and kkk holds the
                                // batting side's overs.
                                if (!("" + data.child("team_strike").getValue()).matches("team_1")) {
                                    String a = "";
                                    if (String.valueOf(data.child("team_2_runs").getValue()).contains("&")) {
                                        a = String.valueOf(data.child("team_2_runs").getValue()).substring(String.valueOf(data.child("team_2_runs").getValue()).indexOf("</font>") + 7);
                                    } else {
                                        a = "" + data.child("team_2_runs").getValue();
                                    }

                                    first_team_score = a;
                                    kkk = "" + data.child("team_2_overs").getValue();
                                } else {
                                    String a = "";
                                    if (String.valueOf(data.child("team_1_runs").getValue()).contains("&")) {
                                        a = String.valueOf(data.child("team_1_runs").getValue()).substring(String.valueOf(data.child("team_1_runs").getValue()).indexOf("</font>") + 7);
                                    } else {
                                        a = "" + data.child("team_1_runs").getValue();
                                    }

                                    first_team_score = a;
                                    kkk = "" + data.child("team_1_overs").getValue();
                                }

                                String fTeams = "";
                                try {
                                    String p = "" + data.child("target").getValue();
                                    boolean matches = first_team_score.matches(p);
                                    if (Integer.parseInt(first_team_score) >= Integer.parseInt(p) | matches) {
                                        fTeams = "0";
                                    } else {
                                        fTeams = Integer.toString(Integer.parseInt(p) - Integer.parseInt(first_team_score));
                                    }
                                } catch (Exception e) {
                                }

                                int i_fTeams = 0;
                                try {
                                    double given_overs = Double.parseDouble("" + data.child("total_overs").getValue());
                                    double score_overs = 0;
                                    if (Double.parseDouble(kkk) == Math.ceil(Double.parseDouble(kkk))) {
                                        score_overs = given_overs - Double.parseDouble(kkk);
                                    } else {
                                        score_overs = (given_overs - 0.4) - Double.parseDouble(kkk);
                                    }
                                    String a = String.format(Locale.US, "%.1f", score_overs);
                                    int whole_overs = (int) Double.parseDouble(a);
                                    int remian = Integer.parseInt(a.substring(a.indexOf(".")).substring(1));
                                    i_fTeams = (whole_overs * 6) + remian;
                                } catch (Exception e) {
                                }
                                // Firebase maps the child onto Model by field names. The values
                                // are then copied into a fresh Model, so only the fields listed
                                // below carry over.
                                Model modl = data.getValue(Model.class);
                                Model model = new Model();
                                model.live = modl.live;
                                model.series = modl.series;
                                model.match_no = modl.match_no;
                                model.series_id = modl.series_id;
                                model.match_id = modl.match_id;
                                model.nickname_1 = modl.nickname_1;
                                model.nickname_2 = modl.nickname_2;
                                model.date_time = modl.date_time;
                                model.extra_text = modl.extra_text;
                                model.team_1_logo = modl.team_1_logo;
                                model.team_2_logo = modl.team_2_logo;
                                model.team_1_overs = modl.team_1_overs;
                                model.team_2_overs = modl.team_2_overs;
                                model.date_time_not = modl.date_time_not;
                                model.extra_or_target = modl.extra_or_target;
                                model.mamaID = modl.mamaID;
                                model.matchCategory = modl.matchCategory;


                                model.matchtype = modl.matchtype;
                                model.team_1_score = "" + data.child("team_1_runs").getValue() + "/" + data.child("team_1_wickets").getValue();
                                model.team_2_score = "" + data.child("team_2_runs").getValue() + "/" + data.child("team_2_wickets").getValue();
                                if (fTeams.matches("0") || i_fTeams == 0) {
                                    model.target = "";
                                } else {
                                    if (("" + data.child("team_strike").getValue()).matches("team_2")) {
                                        model.target = "" + data.child("team_2").getValue() + " need " + fTeams + " runs in " + i_fTeams + " balls";
                                    } else {
                                        model.target = "" + data.child("team_1").getValue() + " need " + fTeams + " runs in " + i_fTeams + " balls";
                                    }
                                }

                                // i advances only after a successful set, so a child that fails
                                // before this point shifts the remaining children onto earlier
                                // indexes.
                                list_featured.set(i, model);
                                i++;
                            } catch (Exception e) {
                                // Any failure for a child only hides the progress view; that entry
                                // keeps its old value.
                                progress.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Full rebuild path: the shared list is emptied first, so a child that
                        // fails is simply missing from the result.
                        list_featured.clear();
                        for (DataSnapshot data : snapshot.getChildren()) {
                            try {
                                String second_team_score = "";
                                String first_team_score = "";
                                // first_team_score holds the batting side's runs, and
                                // second_team_score holds its overs despite the name.
                                if (!("" + data.child("team_strike").getValue()).matches("team_1")) {
                                    if (String.valueOf(data.child("team_2_runs").getValue()).contains("&")) {
                                        first_team_score = String.valueOf(data.child("team_2_runs").getValue()).substring(String.valueOf(data.child("team_2_runs").getValue()).indexOf("</font>") + 7);
                                    } else {
                                        String a = "" + data.child("team_2_runs").getValue();
                                        first_team_score = a;
                                    }
                                    second_team_score = "" + data.child("team_2_overs").getValue();
                                } else {
                                    if (String.valueOf(data.child("team_1_runs").getValue()).contains("&")) {
                                        first_team_score = String.valueOf(data.child("team_1_runs").getValue()).substring(String.valueOf(data.child("team_1_runs").getValue()).indexOf("</font>") + 7);
                                    } else {
                                        String a = "" + data.child("team_1_runs").getValue();
                                        first_team_score = a;
                                    }
                                    second_team_score = "" + data.child("team_1_overs").getValue();
                                }

                                String second_score = second_team_score;
                                String fTeams = "";
                                try {
                                    String p = "" + data.child("target").getValue();
                                    boolean matches = first_team_score.matches(p);
                                    if (Integer.parseInt(first_team_score) >= Integer.parseInt(p) | matches) {
                                        fTeams = "0";
                                    } else {
                                        fTeams = Integer.toString(Integer.parseInt(p) - Integer.parseInt(first_team_score));
                                    }
                                } catch (Exception e) {
                                }

                                int i_fTeams = 0;
                                try {
                                    double given_overs = Double.parseDouble("" + data.child("total_overs").getValue());
                                    double score_overs = 0;
                                    if (Double.parseDouble(second_score) == Math.ceil(Double.parseDouble(second_score))) {
                                        score_overs = given_overs - Double.parseDouble(second_score);
                                    } else {
                                        score_overs = (given_overs - 0.4) - Double.parseDouble(second_score);
                                    }
                                    String a = String.format(Locale.US, "%.1f", score_overs);
                                    int whole_overs = (int) Double.parseDouble(a);
                                    int remian = Integer.parseInt(a.substring(a.indexOf(".")).substring(1));
                                    i_fTeams = (whole_overs * 6) + remian;
                                } catch (Exception e) {
                                }

                                // A failure while building the Model shows a toast and skips this
                                // child. A failure in the earlier reads reaches the outer catch,
                                // which hides the progress view.
                                try {
                                    Model modl = data.getValue(Model.class);
                                    Model model = new Model();
                                    model.live = modl.live;
                                    model.series = modl.series;
                                    model.match_no = modl.match_no;
                                    model.series_id = modl.series_id;
                                    model.match_id = modl.match_id;
                                    model.date_time = modl.date_time;
                                    model.extra_text = modl.extra_text;
                                    model.city = modl.city;
                                    model.mamaID = modl.mamaID;
                                    model.matchCategory = modl.matchCategory;
                                    model.matchtype = modl.matchtype;
                                    // Same swap rule as useData: team_left "2" puts team 2's name,
                                    // logo, overs and score first; any other value, or null, keeps
                                    // feed order.
                                    if (modl.team_left != null) {
                                        if (modl.team_left.equals("2")) {
                                            model.nickname_1 = modl.nickname_2;

                                            model.nickname_2 = modl.nickname_1;


                                            model.team_1_logo = modl.team_2_logo;

                                            model.team_2_logo = modl.team_1_logo;


                                            model.team_1_overs = modl.team_2_overs;

                                            model.team_2_overs = modl.team_1_overs;
                                            model.team_1_score = "" + data.child("team_2_runs").getValue() + "/" + data.child("team_2_wickets").getValue();
                                            model.team_2_score = "" + data.child("team_1_runs").getValue() + "/" + data.child("team_1_wickets").getValue();
                                        } else {
                                            model.nickname_1 = modl.nickname_1;

                                            model.nickname_2 = modl.nickname_2;


                                            model.team_1_logo = modl.team_1_logo;

                                            model.team_2_logo = modl.team_2_logo;


                                            model.team_1_overs = modl.team_1_overs;

                                            model.team_2_overs = modl.team_2_overs;
                                            model.team_1_score = "" + data.child("team_1_runs").getValue() + "/" + data.child("team_1_wickets").getValue();
                                            model.team_2_score = "" + data.child("team_2_runs").getValue() + "/" + data.child("team_2_wickets").getValue();
                                        }
                                    } else {
                                        model.nickname_1 = modl.nickname_1;

                                        model.nickname_2 = modl.nickname_2;


                                        model.team_1_logo = modl.team_1_logo;

                                        model.team_2_logo = modl.team_2_logo;


                                        model.team_1_overs = modl.team_1_overs;

                                        model.team_2_overs = modl.team_2_overs;
                                        model.team_1_score = "" + data.child("team_1_runs").getValue() + "/" + data.child("team_1_wickets").getValue();
                                        model.team_2_score = "" + data.child("team_2_runs").getValue() + "/" + data.child("team_2_wickets").getValue();
                                    }
                                    model.date_time_not = modl.date_time_not;
                                    model.extra_or_target = modl.extra_or_target;
                                    if (fTeams.matches("0") || i_fTeams == 0) {
                                        model.target = "";
                                    } else {
                                        if (("" + data.child("team_strike").getValue()).matches("team_2")) {
                                            model.target = "" + data.child("team_2").getValue() + " need " + fTeams + " runs in " + i_fTeams + " balls";
                                        } else {
                                            model.target = "" + data.child("team_1").getValue() + " need " + fTeams + " runs in " + i_fTeams + " balls";
                                        }
                                    }

                                    list_featured.add(model);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                progress.setVisibility(View.GONE);
                            }
                        }
                        // Rebuilt after the list so each JSON string matches the Model at the same
                        // index.
                        all_list.clear();
                        for (Model mod : list_featured) {
                            Gson gson = new Gson();
                            String json = gson.toJson(mod);
                            all_list.add(json);
                        }
                        // Sets firstTime, so the next read updates entries in place instead of
                        // rebuilding.
                        if (!firstTime) {
                            firstTime = true;
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    isRefreshing = false;
                                }
                            }).start();
                        }
                        // Hides the progress view once the rebuild has finished; this path does
                        // not call recycleCheck.
                        progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Callback pair for RecyeclerTouchListner: a tap and a long press, each given the child view
     * under the finger and its position.
     */
    public interface ClickListner {
        public void onclick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Turns raw touch events on the RecyclerView into tap and long-press callbacks through a
     * GestureDetector, without consuming the events.
     */
    class RecyeclerTouchListner implements RecyclerView.OnItemTouchListener {
        private Frag_home.ClickListner clickListner;
        private GestureDetector gestureDetector;

        public RecyeclerTouchListner(Context context, RecyclerView recyclerView, Frag_home.ClickListner clickListner1) {
            clickListner = clickListner1;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is resolved from the press coordinates, so a press over empty
                    // space between rows reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListner1 != null) {
                        clickListner1.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });

        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // recyclerView here is the fragment's field, reached because this is an inner class;
            // it is the same view as rv when the listener is added in recycleCheck. Every event is
            // fed to the detector, so it sees the whole gesture.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListner != null && gestureDetector.onTouchEvent(e)) {
                clickListner.onclick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the rows' own click
            // handling still receive the events.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
