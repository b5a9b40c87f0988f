/*
 * Binds rows of featured_auto_list.Model into the same row_home_all_matches card, taking rates,
 * status and extra text directly from each model rather than from a database listener.
 * onCreateViewHolder inflates the card, and MyViewHolder caches its views. onBindViewHolder fills
 * them inside one try and always attaches the click handler after that try. Clicks go to the
 * onClick_feature set through onItemClick, together with the holder's position at click time.
 */
package com.selvidor.matchbox9.home_feature_list;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.featured_auto_list.Model;

import java.util.ArrayList;
import java.util.List;

public class Feature_adapter_home_auto extends RecyclerView.Adapter<Feature_adapter_home_auto.MyViewHolder> {

    private ProgressDialog dialog;
    /**
     * Every element must be a featured_auto_list.Model, since onBindViewHolder casts it. The
     * constructor swaps in the caller's list.
     */
    List<Object> items = new ArrayList<>();
    private LayoutInflater inflater;
    onClick_feature clickListener;
    private final Context context;

    public Feature_adapter_home_auto(Context context, List<Object> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Model favourites =(Model) items.get(position);

        // Every bind hides the ad views and shows the match card.
        holder.adPlaceholder.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);
        holder.adCardView.setVisibility(View.GONE);

        // Any exception, such as one from a null field in the model, ends binding at that point
        // and leaves the remaining views as they were. The click handler below is still attached.
        try {

            // When live is "2" the rate row is hidden. Otherwise the rate row shows only when fav
            // is non-empty.
            if(favourites.live.matches("2")){
                holder.rateLayout.setVisibility(View.GONE);
                holder.favoriteText.setText("----");
                holder.rate1Text.setText( "--");
                holder.rate2Text.setText( "--");
            }
            else {
                if(!favourites.fav.matches("")){
                    holder.rateLayout.setVisibility(View.VISIBLE);
                    holder.favoriteText.setText(favourites.fav);
                    holder.rate1Text.setText( favourites.rate_1);
                    holder.rate2Text.setText( favourites.rate_2);
                }
                else{
                    holder.rateLayout.setVisibility(View.GONE);
                    holder.favoriteText.setText("----");
                    holder.rate1Text.setText( "--");
                    holder.rate2Text.setText( "--");
                }
            }



            // An empty extra_text becomes a single space, and the view is made visible either way.
            if (favourites.extra_text.matches("")) {
                holder.extraText.setVisibility(View.VISIBLE);
                holder.extraText.setText(" ");
            } else {
                holder.extraText.setVisibility(View.VISIBLE);
                holder.extraText.setText( favourites.extra_text);
            }

            // These lines run after the branch above, so the three text fields always end with the
            // model's fav and rates. Only the rateLayout visibility from that branch stays in
            // effect.
            holder.favoriteText.setText(favourites.fav);
            holder.rate1Text.setText( favourites.rate_1);
            holder.rate2Text.setText( favourites.rate_2);
            holder.seriesText.setText(favourites.series);


            // In this adapter the location slot holds date_time, not a city.
            holder.locationText.setText( favourites.date_time);


            holder.team1ScoreText.setText(Html.fromHtml( favourites.team_1_score), TextView.BufferType.SPANNABLE);
            holder.team2ScoreText.setText(Html.fromHtml( favourites.team_2_score), TextView.BufferType.SPANNABLE);
            holder.matchNoText.setText(favourites.match_no);
            holder.team1NameText.setText( favourites.nickname_1);
            holder.team2NameText.setText( favourites.nickname_2);
            // Converting the spanned HTML back to a plain string keeps the decoded characters but
            // drops formatting, so "<b>145/6</b>" shows as plain "145/6".
            holder.team1ScoreText.setText(holder.team1ScoreText.getText().toString());
            holder.team2ScoreText.setText(holder.team2ScoreText.getText().toString());

            // Overs take a " overs" suffix, so "19.4" becomes "19.4 overs".
            holder.team1OversText.setText(favourites.team_1_overs + " overs");
            holder.team2OversText.setText(favourites.team_2_overs + " overs");

            // Only a live value of "1" shows the badge, so "2" and any other value hide it.
            if (favourites.live.matches("1")) {
                holder.liveBadge.setVisibility(View.VISIBLE);
            } else {
                holder.liveBadge.setVisibility(View.GONE);
            }

            // Team 1's logo has its own try, so a failure there does not skip team 2. A failure
            // loading team 2 is caught by the outer try, and both logos show R.drawable.logo while
            // loading.
            try {
                Glide.with(context)
                        .load(favourites.team_1_logo)
                        .fitCenter()
                        .placeholder(R.drawable.logo)
                        .into(holder.team1Logo);
            } catch (Exception ignored) {
            }


            Glide.with(context)
                    .load(favourites.team_2_logo)
                    .fitCenter()
                    .placeholder(R.drawable.logo)
                    .into(holder.team2Logo);
        }
        catch (Exception ignored){}
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // clickListener must already be set through onItemClick, or this call throws.
                clickListener.onClick(v, adapterPosition);
            }
        });
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout as Feature_adapter_home, so rows look alike in both lists.
        View view = inflater.inflate(R.layout.row_home_all_matches, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    /**
     * Stores the single click callback, replacing any earlier one.
     */
    public void onItemClick(onClick_feature clickListener) {
        this.clickListener = clickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        final LinearLayout rateLayout;
        final TextView locationText;
        final TextView favoriteText;
        final TextView rate1Text;
        final TextView rate2Text;
        final TextView seriesText;
        final TextView team1NameText;
        final TextView team2NameText;
        final TextView extraText;
        final TextView team1ScoreText;
        final TextView team2ScoreText;
        TextView team1OversText;
        TextView team2OversText;
        final TextView liveBadge;
        final TextView matchNoText;
        final ImageView team1Logo;
        final ImageView team2Logo;
        final FrameLayout adPlaceholder;
        CardView adCardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rateLayout = itemView.findViewById(R.id.rate_layout);
            locationText=itemView.findViewById(R.id.location);
            favoriteText = itemView.findViewById(R.id.favorite);
            rate1Text = itemView.findViewById(R.id.rate_1);
            rate2Text = itemView.findViewById(R.id.rate_2);
            seriesText = itemView.findViewById(R.id.series);
            team1NameText = itemView.findViewById(R.id.team_1);
            team2NameText = itemView.findViewById(R.id.team_2);
            extraText = itemView.findViewById(R.id.extra_bottom);
            team1ScoreText = itemView.findViewById(R.id.team_1_score);
            team2ScoreText = itemView.findViewById(R.id.team_2_score);
            team1OversText = itemView.findViewById(R.id.team_1_over);
            team2OversText = itemView.findViewById(R.id.team_2_over);
            liveBadge = itemView.findViewById(R.id.live);
            matchNoText = itemView.findViewById(R.id.match_no);
            team1Logo = itemView.findViewById(R.id.team_1_logo);
            team2Logo = itemView.findViewById(R.id.team_2_logo);
            adPlaceholder = itemView.findViewById(R.id.ad_placeholder);
            cardView=itemView.findViewById(R.id.cardView);
            adCardView=itemView.findViewById(R.id.cardViewad);
        }



    }
}
