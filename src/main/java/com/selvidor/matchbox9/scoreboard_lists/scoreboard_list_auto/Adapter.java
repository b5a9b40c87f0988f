/*
 * Shows the same expandable innings cards as the scoreboard_list adapter, fed by this package's
 * Model and the recycler_scoreboard_auto layout. Extras arrive as one ready-made string. Each
 * batsman entry packs the name and the dismissal text into one string, split at the first line
 * break. onBindViewHolder fills the header and applies the expand state stored in the model. It
 * then rebuilds the fall-of-wickets, batsmen and bowler rows up to each limit, computing strike
 * rate and economy from text.
 */
package com.selvidor.matchbox9.scoreboard_lists.scoreboard_list_auto;

import android.content.Context;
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
     * Compared by reference with the current last item, so the default expansion happens once for
     * each newly loaded list rather than on every bind.
     */
    private Model expandedLast;
    private final Context context;
    /**
     * The caller's list, kept as the same reference rather than copied.
     */
    private final List<Model> list;
    /**
     * Root for inflating section rows detached; each row is attached afterwards with addView.
     */
    private final ViewGroup nullParent = null;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    @NonNull
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the auto layout; attachToRoot false leaves attaching the card to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_scoreboard_auto, parent, false);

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
        // Extras are shown as given, with no span styling.
        holder.extras.setText(item.extras);


        // A newly loaded list starts with its last item expanded; every bind then shows the row's
        // own toggle, not the state left in a recycled holder.
        if (list.get(list.size() - 1) != expandedLast) {
            expandedLast = list.get(list.size() - 1);
            expandedLast.toggle = true;
        }
        holder.dataLayout.setVisibility(item.toggle ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind and flips the captured model's flag with the view,
        // so expansion persists across recycling.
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

        // Each section has its own try, so a failure stops only that section, and rows added
        // before it stay visible.
        try {

            // Drops rows from the holder's previous bind so a recycled card does not accumulate
            // them.
            holder.fowLayout.removeAllViewsInLayout();

            LayoutInflater myInflaterFOW = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The arrays hold 11 entries, so a limit above 11 throws at index 11 and leaves the
            // first 11 rows.
            for (int i = 0; i < item.fow_limit; i++) {

                View view = myInflaterFOW.inflate(R.layout.recycler_fow, nullParent, false);

                TextView nameView = view.findViewById(R.id.name);
                TextView scoreView = view.findViewById(R.id.score);
                TextView overView = view.findViewById(R.id.over);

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

                // The name entry holds the batsman's name and dismissal on separate lines
                String batsmanName = item.batsmen_name[i].substring(0, item.batsmen_name[i].indexOf("\n"));
                // indexOf returns -1 when there is no line break, so the substring above throws
                // and the batsmen section ends at this row. For example, "Name\nc x b y" yields
                // "Name" and "c x b y".
                String dismissal = item.batsmen_name[i].substring(item.batsmen_name[i].indexOf("\n") + 1);
                nameView.setText(batsmanName);
                runView.setText(item.batsmen_runs[i]);
                ballView.setText(item.batsmen_balls[i]);
                foursView.setText(item.batsmen_fours[i]);
                sixesView.setText(item.batsmen_sixes[i]);
                outView.setText(dismissal);
                // Strike rate is runs per 100 balls: 12 runs off 16 balls gives 75.00. Unparseable
                // text ends the section before this row is added.
                srView.setText(String.format(Locale.getDefault(),"%.2f", (((Float.parseFloat(item.batsmen_runs[i]))/((Float.parseFloat(item.batsmen_balls[i]))))*100)));

                holder.batsmenLayout.addView(view1);

            }
        }catch (Exception ignored){

        }try {

            holder.bowlerLayout.removeAllViewsInLayout();

            LayoutInflater myInflaterBowler = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Shows bowler_limit rows, each filled from the same index of the bowler arrays.
            for (int i = 0; i < item.bowler_limit; i++) {
                View view2 = myInflaterBowler.inflate(R.layout.recycler_bowling, nullParent, false);

                TextView nameBow = view2.findViewById(R.id.bowler_name);
                TextView overBow = view2.findViewById(R.id.bowler_over);
                TextView maidenBow = view2.findViewById(R.id.bowler_maiden);
                TextView runBow = view2.findViewById(R.id.bowler_run);
                TextView wicketBow = view2.findViewById(R.id.bowler_wicket);
                TextView ecoBow = view2.findViewById(R.id.bowler_eco);




                nameBow.setText(item.bowler_name[i]);
                overBow.setText(item.bowler_overs[i]);
                maidenBow.setText(item.bowler_maiden[i]);
                runBow.setText(item.bowler_runs[i]);
                wicketBow.setText(item.bowler_wicket[i]);
                // Runs per over, the overs in cricket notation: 30 in "5" gives 6.00, and 30 in
                // "4.3" (4 overs and 3 balls) gives 6.67.
                String[] overs = item.bowler_overs[i].split("\\.");
                // A value without a dot such as "5" splits into one part, so the ternary adds 0
                // and gives 30 balls.
                float balls = Float.parseFloat(overs[0]) * 6 + (overs.length > 1 ? Float.parseFloat(overs[1]) : 0);
                // Formatted with the default locale, so the decimal separator follows the device
                // setting.
                ecoBow.setText(String.format(Locale.getDefault(),"%.2f", Float.parseFloat(item.bowler_runs[i]) * 6 / balls));

                holder.bowlerLayout.addView(view2);
            }

        }catch (Exception ignored){

        }

    }



    @Override
    public int getItemCount() {
        // Counts the caller's list directly; changes to it need a notify call before they show.
        return list.size();
    }

    /**
     * Caches the card's views once per holder; dataLayout is the collapsible body and toggleView
     * the view whose click shows or hides it.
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
