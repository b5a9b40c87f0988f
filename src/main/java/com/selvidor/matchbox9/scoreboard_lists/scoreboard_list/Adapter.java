/*
 * Binds a list of Model innings records into expandable RecyclerView cards. Each card has a header
 * with team, score, extras and total, and a collapsible body with rows for fall of wickets,
 * batsmen and bowlers. onCreateViewHolder inflates one card per holder and MyHoder caches its
 * views. onBindViewHolder fills those views and rebuilds the three row sections from each model's
 * fixed arrays, up to the model's limit counts. The expanded state lives in the model's toggle
 * field, so it survives recycling, and strike rate and economy are computed from text fields at
 * bind time.
 */
package com.selvidor.matchbox9.scoreboard_lists.scoreboard_list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.R;

import java.util.List;
import java.util.Locale;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    /**
     * The list's last item when it was last expanded by default, so the default is applied once
     * to each newly loaded list, not on every bind.
     */
    private Model expandedLast;
    /**
     * Used both to inflate cards and to fetch the inflater service for the row sections.
     */
    private final Context context;
    /**
     * The caller's list, kept as the same reference rather than copied, so getItemCount and every
     * bind see its current contents.
     */
    private final List<Model> list;
    /**
     * Passed as the root when inflating section rows, so each row is inflated without a parent and
     * then attached by addView.
     */
    private final ViewGroup nullParent = null;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    @NonNull
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against parent gives the card its layout params, while attachToRoot false
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_scoreboard, parent, false);

        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        final Model item = list.get(position);

        holder.teamName.setText(item.team_name);
        holder.teamScore.setText(item.team_score);
        holder.total.setText(item.total);
        holder.ytb.setText(item.ytb);
        holder.battingOrNot.setText(item.ytb_label);

        // Builds the extras line. For example, t "12", b "4", lb "2", nb "1" and p "0" give "12  b
        // 4, lb 2, nb 1, p 0", and only the leading "12" (chars 0 to 2) is styled. A null t makes
        // length() throw, and the catch then leaves extras unset for this bind.
        try {
            String full = item.t + "  b " + item.b + ", lb " + item.lb + ", nb " + item.nb + ", p " + item.p;
            Spannable spannable = new SpannableString(full);

            // Highlight the extras total in bold white
            spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, item.t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, item.t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.extras.setText(spannable, TextView.BufferType.SPANNABLE);
        } catch (Exception ignored) {
        }


        // A newly loaded list starts with its last item expanded; every bind then shows the row's
        // own toggle, not the state left in a recycled holder.
        if (list.get(list.size() - 1) != expandedLast) {
            expandedLast = list.get(list.size() - 1);
            expandedLast.toggle = true;
        }
        holder.dataLayout.setVisibility(item.toggle ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind and flips the captured model's flag along with the
        // view, so the state is still there when the row is recycled and rebound.
        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.toggle) {
                    item.toggle = false;
                    holder.dataLayout.setVisibility(View.GONE);
                } else {
                    item.toggle = true;
                    holder.dataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each section has its own try, so a parse or index failure stops only that section, and
        // rows added before the failing index stay visible.
        try {

            // Clears rows from the holder's previous bind; without this, a recycled card would
            // append new rows after the old ones.
            holder.fowLayout.removeAllViewsInLayout();

            LayoutInflater myInflaterFOW = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Runs fow_limit times. The arrays hold 11 entries, so a limit above 11 throws at
            // index 11, and the catch leaves the first 11 rows in place.
            for (int i = 0; i < item.fow_limit; i++) {

                View view = myInflaterFOW.inflate(R.layout.recycler_fow, nullParent, false);

                TextView nameView = view.findViewById(R.id.name);
                TextView scoreView = view.findViewById(R.id.score);
                TextView overView = view.findViewById(R.id.over);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                nameView.setText(item.fow_name[i]);
                scoreView.setText(item.fow_score[i]);
                overView.setText(item.fow_over[i]);

                holder.fowLayout.addView(view);
            }
        }catch (Exception ignored){}
        try {

            holder.batsmenLayout.removeAllViewsInLayout();

            LayoutInflater myInflaterBatsmen = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < item.batsmen_limit; i++) {

                View view1 = myInflaterBatsmen.inflate(R.layout.recycler_batting, nullParent, false);

                TextView nameView = view1.findViewById(R.id.batsman_name);
                TextView runView = view1.findViewById(R.id.batsman_run);
                TextView ballView = view1.findViewById(R.id.batsman_bowl);
                TextView foursView = view1.findViewById(R.id.batsman_4s);
                TextView sixesView = view1.findViewById(R.id.batsman_6s);
                TextView srView = view1.findViewById(R.id.batsman_sr);
                TextView outView = view1.findViewById(R.id.out_or_not);

                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                nameView.setText(item.batsmen_name[i]);
                runView.setText(item.batsmen_runs[i]);
                ballView.setText(item.batsmen_balls[i]);
                foursView.setText(item.batsmen_fours[i]);
                sixesView.setText(item.batsmen_sixes[i]);
                outView.setText(item.batsmen_out_or_not[i]);
                // Strike rate is runs per 100 balls, parsed from text: 45 runs off 30 balls gives
                // 150.00. Text that does not parse throws NumberFormatException, so this row is
                // never added and the batsmen section ends here.
                srView.setText(String.format(Locale.getDefault(), "%.2f", (((Float.parseFloat(item.batsmen_runs[i])) / (Float.parseFloat(item.batsmen_balls[i]))) * 100)));

                holder.batsmenLayout.addView(view1);

            }
        }catch (Exception ignored){}
        try {

            holder.bowlerLayout.removeAllViewsInLayout();

            LayoutInflater myInflaterBowler = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // bowler_limit selects how many of the 11 bowler slots are shown; going past 11 ends
            // the section as for fall of wickets.
            for (int i = 0; i < item.bowler_limit; i++) {
                View view2 = myInflaterBowler.inflate(R.layout.recycler_bowling, nullParent, false);

                TextView nameBow = view2.findViewById(R.id.bowler_name);
                TextView overBow = view2.findViewById(R.id.bowler_over);
                TextView maidenBow = view2.findViewById(R.id.bowler_maiden);
                TextView runBow = view2.findViewById(R.id.bowler_run);
                TextView wicketBow = view2.findViewById(R.id.bowler_wicket);
                TextView ecoBow = view2.findViewById(R.id.bowler_eco);

                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                nameBow.setText(item.bowler_name[i]);
                overBow.setText(item.bowler_overs[i]);
                maidenBow.setText(item.bowler_maiden[i]);
                runBow.setText(item.bowler_runs[i]);
                wicketBow.setText(item.bowler_wicket[i]);
                // Economy is runs per over, the overs in cricket notation: 24 runs in "4" gives
                // 6.00, and "3.4" is 3 overs and 4 balls.
                String[] overs = item.bowler_overs[i].split("\\.");
                // Total balls: "3.4" splits into "3" and "4" and gives 3*6+4 = 22. "4" has no
                // fraction part and gives 24.
                float balls = Float.parseFloat(overs[0]) * 6 + (overs.length > 1 ? Float.parseFloat(overs[1]) : 0);
                // Economy is runs * 6 / balls, so 33 runs over 22 balls gives 9.00, formatted in
                // the default locale.
                ecoBow.setText(String.format(Locale.getDefault(), "%.2f", Float.parseFloat(item.bowler_runs[i]) * 6 / balls));
                
                holder.bowlerLayout.addView(view2);
            }
        }catch (Exception ignored){}
        
    }



    @Override
    public int getItemCount() {
        // Counts the caller's list as it stands, so changes to that list need a matching notify
        // call before the view reflects them.
        return list.size();
    }

    /**
     * Caches the card's views once per holder so each bind writes to them without lookups. The
     * three LinearLayouts receive rows built during the bind, dataLayout is the collapsible body,
     * and toggleView is the view whose click shows or hides it.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView teamName;
        final TextView teamScore;
        final TextView extras;
        final TextView total;
        final TextView ytb;
        final TextView battingOrNot;
        final LinearLayout batsmenLayout;
        final LinearLayout bowlerLayout;
        final LinearLayout fowLayout;
        final LinearLayout dataLayout;
        final RelativeLayout toggleView;

        private MyHoder(@NonNull View itemView) {
            super(itemView);

            teamName = itemView.findViewById(R.id.team_name);
            teamScore = itemView.findViewById(R.id.team_score);
            extras = itemView.findViewById(R.id.extras);
            total = itemView.findViewById(R.id.total);
            ytb = itemView.findViewById(R.id.ytb);
            battingOrNot = itemView.findViewById(R.id.batting_or_not);
            batsmenLayout = itemView.findViewById(R.id.batsmen_layout);
            bowlerLayout = itemView.findViewById(R.id.bowler_layout);
            fowLayout = itemView.findViewById(R.id.fow_layout);

            dataLayout = itemView.findViewById(R.id.data_layout);
            toggleView = itemView.findViewById(R.id.toggle);


        }
    }
}
