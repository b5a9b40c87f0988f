/*
 * Binds a list of match Models into rows of the recycler_matches layout and makes each row open a
 * details screen. onBindViewHolder fills a row from the model at its position and compares its
 * date with the previous model's, so consecutive matches on the same date share one visible date
 * header. Team flags load through Glide from the External_link.Flags_IMG_2 template, with the logo
 * id put in for {id}. Whether the result string is empty decides both the bottom text and which
 * details activity a tap opens.
 */
package com.selvidor.matchbox9.fragments_series.Matches_list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.Recent_Details;
import com.selvidor.matchbox9.Upcoming_Details;
import com.selvidor.matchbox9.link_helper.External_link;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Held by reference, so changes made by the owner show up after a notify call.
     */
    private final List<Model> list;
    private final Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        Model match = list.get(position);
        try {
            // At position 0, get(-1) throws and the catch skips the header logic, so the first
            // row's date visibility stays as the holder had it before.
            Model prev = list.get(position - 1);
            if (match.date != null && prev.date != null) {
                // matches treats prev.date as a regular expression; for plain text this amounts to
                // whole-string equality, so the header shows only when the date changes.
                if (match.date.matches(prev.date)) {
                    holder.date.setVisibility(View.GONE);
                } else {
                    holder.date.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {
        }

        try {
            // A null logo id skips the load, so the recycled view keeps whatever flag it last
            // showed.
            if (match.team_1_logo != null)
                Glide.with(context).load(External_link.Flags_IMG_2.replace("{id}", match.team_1_logo)).into(holder.team_1_logo);
        } catch (Exception ignored) {
        }

        try {
            if (match.team_2_logo != null)
                Glide.with(context).load(External_link.Flags_IMG_2.replace("{id}", match.team_2_logo)).into(holder.team_2_logo);
        } catch (Exception ignored) {
        }


        // An empty result marks a match with no result yet, so the bottom line shows its time
        // instead; a null result leaves the text unchanged.
        if (match.result != null) {
            if (match.result.matches("")) {
                holder.extra_bottom.setText(match.time);
            } else holder.extra_bottom.setText(match.result);
        }
        holder.team_1.setText(match.nickname_1);
        holder.team_2.setText(match.nickname_2);


        // Joins number and venue with a middle dot: match_no "Final" and venue "Ground A" give
        // "Final · Ground A"; a null field prints as "null".
        holder.extra_top.setText(match.match_no + " · " + match.venue);
        holder.date.setText(match.date);
        holder.match_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The same empty-result test picks the screen: an empty result goes to
                // Upcoming_Details under the "id" key, any other to Recent_Details under
                // "id_match" with from set to "recent".
                if (match.result.matches("")) {
                    intent = new Intent(context, Upcoming_Details.class);
                    intent.putExtra("id", match.id);
                } else {
                    intent = new Intent(context, Recent_Details.class);
                    intent.putExtra("id_match", match.id);
                    intent.putExtra("from", "recent");
                }
                // Needed because the context passed in may not be an Activity, and starting an
                // activity from a non-activity context requires a new task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recycler_matches, parent, false);
        return new MyHoder(view);
    }

    class MyHoder extends RecyclerView.ViewHolder {

        final TextView date;
        final TextView extra_top;
        final TextView extra_bottom;
        final TextView team_1;
        final TextView team_2;
        final RelativeLayout match_layout;
        final ImageView team_1_logo;
        final ImageView team_2_logo;

        private MyHoder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            extra_top = itemView.findViewById(R.id.extra_top);
            extra_bottom = itemView.findViewById(R.id.extra_bottom);
            team_1 = itemView.findViewById(R.id.team_1);
            team_2 = itemView.findViewById(R.id.team_2);
            match_layout = itemView.findViewById(R.id.match_layout);
            team_1_logo = itemView.findViewById(R.id.team_1_logo);
            team_2_logo = itemView.findViewById(R.id.team_2_logo);
        }
    }
}
