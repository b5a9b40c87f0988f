/*
 * Binds a list of match records to rows of a scrolling list, one inflated row layout per record.
 * onCreateViewHolder inflates a row and MyHoder looks up its views once. onBindViewHolder then
 * fills those views from the record at that position, comparing it with the record just before it
 * to decide whether the date header shows. Tapping the match area opens the match details screen,
 * and tapping the series area opens the series screen. The adapter keeps the caller's list and
 * never changes it, so changes the caller makes only appear after the adapter is notified.
 */
package com.selvidor.matchbox9.fragments_matches.Recent_list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.Recent_Details;
import com.selvidor.matchbox9.Series;
import com.selvidor.matchbox9.link_helper.External_link;

import java.util.List;

public class Adapter extends RecyclerView.Adapter <Adapter.MyHoder> {

    /**
     * The caller's list, kept by reference; the row count and row order come straight from it.
     */
    private final List<Model> list;
    /**
     * Used to inflate rows, load logos through Glide and start the detail activities.
     */
    private final Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Every entry becomes one row, so an empty list shows nothing.
        return list.size();
    }

    @Override
    public void onBindViewHolder(final @NonNull MyHoder holder, final int position) {
        // Final so the click listeners below can capture this record for the row they were set on.
        final Model model = list.get(position);

        //date//////////////////////////////////////////
        // A recycled row may come with its header hidden, so it is shown again first.
        holder.dateView.setVisibility(View.VISIBLE);
        try {
            // At position 0 this index is -1, so get throws, the catch swallows it and the date
            // row stays shown.
            Model model_before = list.get(position-1);
            // If either date is null, the header stays shown. This only hides a header when both
            // dates are known.
            if (model.date!=null && model_before.date!=null){
                // matches reads the earlier date as a regular expression that the whole of this
                // date must fit; two dates spelled the same with no pattern characters match, so
                // consecutive rows of one day share a single header.
                boolean date_match = model.date.matches(model_before.date);
                if (date_match){
                    holder.dateView.setVisibility(View.GONE);
                }else {
                    holder.dateView.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception ignored){}
        //team_1_logo/////////////////////////////////////
        try {
            if (model.team_1_logo!=null){
                // Each "{id}" in the Flags_IMG_2 template is swapped for the logo id to form the
                // image address; any exception while building or loading is caught so the rest of
                // the row still binds.
                final String logo_1 = External_link.Flags_IMG_2.replace("{id}", model.team_1_logo);
                Glide.with(context).load(logo_1).into(holder.team1LogoView);
            }
        }catch (Exception ignored){}
        //team_2_logo/////////////////////////////////////
        try {
            if (model.team_2_logo!=null){
                final String logo_2 = External_link.Flags_IMG_2.replace("{id}", model.team_2_logo);
                Glide.with(context).load(logo_2).into(holder.team2LogoView);
            }
        }catch (Exception ignored){}
        holder.team1NameView.setText(model.nickname_1);
        holder.team2NameView.setText(model.nickname_2);
        // String concatenation turns a null field into the word "null", so a record with no venue
        // shows its match number followed by " · null".
        final String extra_top = model.match_no + " · " +model.venue;
        holder.extraTopView.setText(extra_top);
        holder.extraBottomView.setText(model.result);
        holder.dateView.setText(model.date);
        holder.seriesView.setText(model.series);

        ///////navigation///////////////////////////////
        holder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recent_Details receives the match id, the series id and a "from" value of
                // "recent".
                Intent match = new Intent(context, Recent_Details.class);
                match.putExtra("id_match", model.id);
                match.putExtra("id_series", model.series_id);
                match.putExtra("from","recent");
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, and the adapter only holds a plain Context.
                match.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(match);
            }
        });
        holder.seriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent series = new Intent(context, Series.class);
                // Series receives the series id and its display name.
                series.putExtra("id", model.series_id);
                series.putExtra("name",model.series);
                series.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(series);
            }
        });

        //Ad placeholder////////////////////////////////////////
        holder.adPlaceholder.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout's own size parameters apply.
        final View recent_view = inflater.inflate(R.layout.recycler_recent,parent,false);
        return new MyHoder(recent_view);
    }

    /**
     * Keeps a row's view references so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class MyHoder extends RecyclerView.ViewHolder {

        final TextView dateView;
        final TextView seriesView;
        final TextView extraTopView;
        final TextView extraBottomView;
        final TextView team1NameView;
        final TextView team2NameView;
        final RelativeLayout matchLayout;
        final RelativeLayout seriesLayout;
        final ImageView team1LogoView;
        final ImageView team2LogoView;
        final FrameLayout adPlaceholder;

        private MyHoder(@NonNull View itemView) {
            super(itemView);

            // Each id must exist in recycler_recent; a missing one leaves its field null, and the
            // first bind that touches that view throws.
            dateView = itemView.findViewById(R.id.date);
            seriesView = itemView.findViewById(R.id.series);
            extraTopView = itemView.findViewById(R.id.extra_top);
            extraBottomView = itemView.findViewById(R.id.extra_bottom);
            team1NameView = itemView.findViewById(R.id.team_1);
            team2NameView = itemView.findViewById(R.id.team_2);
            matchLayout = itemView.findViewById(R.id.match_layout);
            seriesLayout = itemView.findViewById(R.id.series_layout);
            team1LogoView = itemView.findViewById(R.id.team_1_logo);
            team2LogoView = itemView.findViewById(R.id.team_2_logo);
            adPlaceholder = itemView.findViewById(R.id.ad_placeholder);
        }
    }
}
