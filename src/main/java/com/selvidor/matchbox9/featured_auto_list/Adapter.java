/*
 * Binds a list of auto-featured match records to RecyclerView rows and opens a detail screen when
 * a row is tapped. onCreateViewHolder inflates recycler_featured_auto, and MyHoder looks up its
 * child views once. onBindViewHolder then copies one Model's strings into those views, toggles the
 * live badge and the rate block, loads both team logos with Glide and attaches a click listener.
 * The list and context are kept from construction, so the item count follows the list's current
 * size, and changes to the list need an adapter notify call before they show.
 */
package com.selvidor.matchbox9.featured_auto_list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.Live_Line_Auto;
import com.selvidor.matchbox9.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {


    /**
     * Backing rows, read by position on every bind. The constructor stores the caller's list
     * without copying it, so the owner's edits show after the matching notify call.
     */
    private final List<Model> list;
    /**
     * Used to inflate rows, run Glide requests, fetch the placeholder drawable and start the
     * detail activity.
     */
    private final Context context;
    private ProgressDialog dialog;


    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHoder hoder, int position) {
        final Model model = list.get(position);



        // String.matches tests the whole string as a regex, so this is true only for live exactly
        // "2" or an empty fav. A null live or fav throws here. Both branches set visibility
        // because rows are recycled and would otherwise keep the previous row's state.
        if(model.live.matches("2")||model.fav.matches("")){
            hoder.rateLayout.setVisibility(View.GONE);
        }
        else {
            hoder.rateLayout.setVisibility(View.VISIBLE);
            hoder.favorite.setText(model.fav);
            hoder.rate1.setText(model.rate_1);
            hoder.rate2.setText(model.rate_2);

        }


        // An empty extra_text clears the view, so a recycled row does not keep the previous
        // match's note.
        if(model.extra_text.matches("")){
            hoder.extraBottom.setVisibility(View.VISIBLE);
            hoder.extraBottom.setText("");
        }
        else {
            hoder.extraBottom.setVisibility(View.VISIBLE);
            hoder.extraBottom.setText(model.extra_text);

        }



            hoder.favorite.setText(model.fav);
            hoder.rate1.setText(model.rate_1);
            hoder.rate2.setText(model.rate_2);

        hoder.series.setText(model.series);
        // Scores are parsed as HTML, so markup in the value renders as styled spans instead of
        // literal tags.
        hoder.team1Score.setText(Html.fromHtml(model.team_1_score), TextView.BufferType.SPANNABLE);
        hoder.team2Score.setText(Html.fromHtml(model.team_2_score), TextView.BufferType.SPANNABLE);
        hoder.matchNo.setText(model.match_no);
        hoder.team1.setText(model.nickname_1);
        hoder.team2.setText(model.nickname_2);
        // Overs are bare strings with a suffix added. For example, "12.3" shows as "12.3 Overs",
        // and null shows as "null Overs".
        hoder.team1Over.setText(model.team_1_overs+" Overs");
        hoder.team2Over.setText(model.team_2_overs+" Overs");

        // The live badge appears only when live is exactly "1". Any other value, including "2" or
        // "10", hides it.
        if(model.live.matches("1")){
            hoder.live.setVisibility(View.VISIBLE);
        }
        else {
            hoder.live.setVisibility(View.GONE);
        }

        // Exceptions from the Glide request are swallowed so the rest of the row still binds. Team
        // 1's logo is center-cropped and team 2's is not, and both use R.drawable.logo as the
        // placeholder.
        try {

            Glide.with(context).load(model.team_1_logo).
                    centerCrop().placeholder(context.getDrawable(R.drawable.logo))
                    .into(hoder.team1Logo);
        }
        catch (Exception ignored){}

        try {

            Glide.with(context).load(model.team_2_logo)
                    .placeholder(context.getDrawable(R.drawable.logo))
                    .into(hoder.team2Logo);
        }
        catch (Exception ignored){}





        // The listener captures this row's model and is replaced on each bind, so a recycled view
        // opens the match it currently shows.
        hoder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Extras pass the match id, a "team1 vs team2" title, a fixed "from" value, the
                // type and live values, and both nicknames and logo strings. The keys must match
                // what Live_Line_Auto reads.
                Intent intent = new Intent(context, Live_Line_Auto.class);
                intent.putExtra("id_match",model.match_id);
                intent.putExtra("title",model.nickname_1+" vs "+model.nickname_2);
                intent.putExtra("from","live_line");
                intent.putExtra("type",model.type);
                intent.putExtra("live",model.live);
                intent.putExtra("nickname_1_txt",model.nickname_1);
                intent.putExtra("nickname_2_txt",model.nickname_2);
                intent.putExtra("team_1_logo_txt",model.team_1_logo);
                intent.putExtra("team_2_logo_txt",model.team_2_logo);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and context here may be any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });



    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself. Parent is still passed
        // so the layout params resolve.
        View view = inflater.inflate(R.layout.recycler_featured_auto, parent, false);

        return new MyHoder(view);
    }

    /**
     * Caches each child view of one row once per inflation, so binding only sets values. Every
     * field is final and filled from the recycler_featured_auto ids.
     */
    class MyHoder extends RecyclerView.ViewHolder {

        final TextView favorite,rate1,rate2,series, team1, team2, extraBottom ,team1Score,team2Score,team2Over,team1Over,live,matchNo;
        final ImageView team1Logo, team2Logo;
        final LinearLayout layout,rateLayout;


        MyHoder(@NonNull View itemView) {
            super(itemView);

            rateLayout=itemView.findViewById(R.id.rate_layout);
            favorite=itemView.findViewById(R.id.favorite);
            rate1=itemView.findViewById(R.id.rate_1);
            rate2=itemView.findViewById(R.id.rate_2);
            series=itemView.findViewById(R.id.series);
            team1=itemView.findViewById(R.id.team_1);
            team2=itemView.findViewById(R.id.team_2);
            extraBottom=itemView.findViewById(R.id.extra_bottom);
            team1Score=itemView.findViewById(R.id.team_1_score);
            team2Score=itemView.findViewById(R.id.team_2_score);
            team1Over=itemView.findViewById(R.id.team_1_over);
            team2Over=itemView.findViewById(R.id.team_2_over);
            live=itemView.findViewById(R.id.live);
            matchNo=itemView.findViewById(R.id.match_no);


            team1Logo=itemView.findViewById(R.id.team_1_logo);
            team2Logo=itemView.findViewById(R.id.team_2_logo);
            layout=itemView.findViewById(R.id.layout);



        }
    }




}
