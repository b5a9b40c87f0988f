/*
 * Fills rows of a scrolling list with upcoming-match records: a date header that hides when a row
 * shares the date of the row above, team logos and names, match number and venue, and the start
 * time. Rows come from an internal list that starts empty and grows only through updates, which
 * appends at most 50 records per call and then refreshes the whole list. onCreateViewHolder
 * inflates a row, MyHoder caches its views, and onBindViewHolder fills them and sets click
 * handlers. Tapping the match opens the upcoming match details screen, and tapping the series
 * opens the series screen.
 */
package com.selvidor.matchbox9.fragments_matches.Upcoming_list;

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
import com.selvidor.matchbox9.Series;
import com.selvidor.matchbox9.Upcoming_Details;
import com.selvidor.matchbox9.link_helper.External_link;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter <Adapter.MyHoder> {

    /**
     * Backs every row; it stays empty until updates runs, so a new adapter shows nothing.
     */
    private final List<Model> lists = new ArrayList<>();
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
        // The count is taken from the list that updates fills.
        return lists.size();
    }

    @Override
    public void onBindViewHolder(final @NonNull MyHoder holder, final int position) {
        // Final so the click listeners below can capture this record for the row they were set on.
        final Model model = lists.get(position);

        //date//////////////////////////////////////////
        // A recycled row may come with its header hidden, so it is shown again first.
        holder.dateView.setVisibility(View.VISIBLE);
        try {
            // At position 0 this index is -1, so get throws, the catch swallows it and the date
            // header stays shown.
            Model model_before = lists.get(position-1);
            if (model.date!=null && model_before.date!=null){
                // matches reads the earlier date as a regular expression that the whole of this
                // date must fit; identical plain dates match, so rows of one day share the header
                // shown on the first of them.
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
                // Each "{id}" in the Flags_IMG_2 template is replaced by the logo id to form the
                // image address; exceptions are caught so the remaining fields still bind.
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
        // A null match number or venue is written as the word "null" by the concatenation.
        final String extra_top = model.match_no + " · " +model.venue;
        holder.extraTopView.setText(extra_top);
        // Upcoming rows show the start time in the line where recent rows show the result.
        holder.extraBottomView.setText(model.time);
        holder.dateView.setText(model.date);
        holder.seriesView.setText(model.series);

        ///////navigation///////////////////////////////
        holder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent match = new Intent(context, Upcoming_Details.class);
                // Upcoming_Details receives only the match id, under the key "id".
                match.putExtra("id", model.id);
                // Needed because startActivity is called on a plain Context rather than an
                // Activity.
                match.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(match);
            }
        });
        holder.seriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent series = new Intent(context, Series.class);
                // Series receives the series id and its display name under "id" and "name".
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
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed so
        // the layout's size parameters apply.
        final View view = inflater.inflate(R.layout.recycler_upcoming,parent,false);
        return new MyHoder(view);
    }

    /**
     * Keeps a row's view references so lookups by id happen once per inflated row, not on every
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

            // Each id must exist in recycler_upcoming; a missing one leaves its field null and the
            // first bind that uses it throws.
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

    /**
     * Appends and never clears. A call with 80 records adds the first 50, a later call with 30
     * adds all 30, and the list then holds 80 rows. A null argument throws at size().
     */
    public void updates(List<Model> data) {
        if(data.size()>50){
            for (int i=0 ; i<50 ; i++){
                lists.add(data.get(i));
            }
        }else {
            lists.addAll(data);
        }
        // Rebinds every visible row, which also recomputes each date header against its new
        // neighbour.
        notifyDataSetChanged();
    }
}
