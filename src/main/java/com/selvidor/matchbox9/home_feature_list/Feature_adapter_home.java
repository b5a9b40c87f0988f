/*
 * Binds a list of Information_home match rows into cards showing series, teams, scores, overs, a
 * status badge, location and a format icon, then subscribes each bound row to a Firebase node for
 * rate values. onCreateViewHolder inflates row_home_all_matches, and MyViewHolder caches its
 * views. onBindViewHolder fills the card from the item and sets placeholder dashes for the rates,
 * which the Firebase listener later overwrites whenever the node changes. Taps are passed, with
 * the holder's current position, to the onClick_feature registered through onItemClick, which must
 * be set before any card is clicked.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.link_helper.External_link;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Feature_adapter_home extends RecyclerView.Adapter<Feature_adapter_home.MyViewHolder> {

    private ProgressDialog dialog;

    /**
     * Every element must be an Information_home, since onBindViewHolder casts it. The constructor
     * replaces this initial empty list with the caller's list by reference.
     */
    List<Object> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Set only through onItemClick and called by each card's click handler.
     */
    onClick_feature clickListener;
    /**
     * This adapter's own context, which dpToPx uses too.
     */
    private final Context context;


    public Feature_adapter_home(Context context, List<Object> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Converts dp to pixels with the context's density; e.g. 8dp at density 2.75 gives
     * round(22.0) = 22px.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Information_home information_home = (Information_home) items.get(position);


        // Each bind hides the ad views and shows the match card, so a recycled row shows only
        // match content.
        holder.adPlaceholder.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);
        holder.adCardView.setVisibility(View.GONE);



                holder.seriesText.setText(information_home.series);
                holder.team1ScoreText.setText(Html.fromHtml(information_home.team_1_score), TextView.BufferType.SPANNABLE);
                holder.team2ScoreText.setText(Html.fromHtml(information_home.team_2_score), TextView.BufferType.SPANNABLE);
                // Setting the text again as a plain string drops the spans that Html.fromHtml
                // produced and keeps only the decoded characters. For example, "120/3
                // <b>(18.2)</b>" ends up as the plain "120/3 (18.2)".
                holder.team1ScoreText.setText(holder.team1ScoreText.getText().toString());
                holder.team2ScoreText.setText(holder.team2ScoreText.getText().toString());
                // Overs get a fixed " over" suffix, so "18.2" shows as "18.2 over". A null field
                // shows "null over" through string concatenation.
                holder.team1OversText.setText(information_home.team_1_overs + " over");
                holder.team2OversText.setText(information_home.team_2_overs + " over");




                // String.matches takes a regex, but "yes" has no special characters, so this is an
                // exact comparison. live must be non-null, because this check sits outside any
                // try.
                if(information_home.live.matches("yes")){
                    holder.liveBadge.setVisibility(View.VISIBLE);
                }
                else {

                    try {

                        // The parse runs before the category check inside the same try. A
                        // date_time that does not fit this pattern throws and skips the badge
                        // update, so the badge is left unchanged.
                        DateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd YYYY · hh:mm a");
                        Date serverTime = dateFormat.parse(information_home.date_time);
                        if (information_home.matchCategory!=null && !information_home.matchCategory.equals("")) {

                            // Category "2" gives a yellow UPCOMING badge and "1" a green RECENT
                            // badge. Any other non-empty value leaves the badge untouched, and a
                            // null or empty category hides it.
                            if (information_home.matchCategory.equals("2")) {
                                holder.liveBadge.setVisibility(View.VISIBLE);
                                holder.liveBadge.setBackgroundResource(R.color.yellow1);
                                holder.liveBadge.setText("UPCOMING");
                            }
                            else if (information_home.matchCategory.equals("1")) {
                                holder.liveBadge.setVisibility(View.VISIBLE);
                                holder.liveBadge.setBackgroundResource(R.color.green1);
                                holder.liveBadge.setText("RECENT");
                            }
                        }
                        else{
                            holder.liveBadge.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ignored){}

                }

                try {
                    // A null or empty city hides the location view instead of showing blank text.
                    if (information_home.city != null && !information_home.city.equals("")) {
                        holder.locationText.setText(information_home.city);
                    } else {
                        holder.locationText.setVisibility(View.GONE);
                    }
                }
                catch (Exception e){}
                holder.matchNoText.setText(information_home.match_no);
                holder.team1NameText.setText(information_home.nickname_1);
                holder.team2NameText.setText(information_home.nickname_2);

                // matchtype picks the format icon from t10, t20, test or odi, and any other value
                // hides the logo view. matchtype must be non-null here.
                if (information_home.matchtype.equals("t10")) {
                    Glide.with(context).load(R.drawable.t10icon).into(holder.seriesLogo);
                } else if (information_home.matchtype.equals("t20")) {
                    Glide.with(context).load(R.drawable.t20icon).into(holder.seriesLogo);
                } else if (information_home.matchtype.equals("test")) {
                    Glide.with(context).load(R.drawable.testicon).into(holder.seriesLogo);
                } else if (information_home.matchtype.equals("odi")) {
                    Glide.with(context).load(R.drawable.odi).into(holder.seriesLogo);
                } else {
                    holder.seriesLogo.setVisibility(View.GONE);
                }

                // These placeholders stay until the Firebase listener below delivers rate values,
                // and they remain if it never does.
                holder.favoriteText.setText("---");
                holder.rate1Text.setText("--");
                holder.rate2Text.setText("--");

                try {
                    // When date_time_not is "no", the bottom line shows extra_text or target, as
                    // extra_or_target selects, and keeps its previous text for any other selector.
                    // Otherwise, or if a field here is null, it shows date_time.
                    if (information_home.date_time_not.matches("no")) {
                        if (information_home.extra_or_target.matches("extra")) {
                            holder.extraText.setText(information_home.extra_text);
                        } else if (information_home.extra_or_target.matches("target")) {
                            holder.extraText.setText(information_home.target);
                        }
                    } else {
                        holder.extraText.setText(information_home.date_time);
                    }
                } catch (Exception e) {
                    holder.extraText.setText(information_home.date_time);
                }


                try {
                    Glide.with(context).load(information_home.team_1_logo).into(holder.team1Logo);
                } catch (Exception ignored) {
                }
                try {
                    Glide.with(context).load(information_home.team_2_logo).into(holder.team2Logo);
                } catch (Exception ignored) {
                }



        try {
            // The node URL is the External_link template with "{mamaID}" replaced by the item's
            // mamaID. The listener fires once with the current value and again on every change,
            // writing into the holder captured at this bind.
            Firebase mRef = new Firebase(External_link.mamaLINK_List_Scroes.replace("{mamaID}",information_home.mamaID));
            mRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    try {

                        // Each missing child falls back to dashes. rate_team falls back to four
                        // dashes rather than the three set as the initial placeholder.
                        if(dataSnapshot.child("rate_team").getValue()!=null) {
                            holder.favoriteText.setText(String.valueOf(dataSnapshot.child("rate_team").getValue()));
                        }
                        else{
                            holder.favoriteText.setText("----");
                        }

                        if(dataSnapshot.child("rate").getValue()!=null) {
                            holder.rate1Text.setText(String.valueOf(dataSnapshot.child("rate").getValue()));
                        }
                        else{
                            holder.rate1Text.setText("--");
                        }
                        if(dataSnapshot.child("rate2").getValue()!=null) {
                            holder.rate2Text.setText(String.valueOf(dataSnapshot.child("rate2").getValue()));
                        }
                        else{
                            holder.rate2Text.setText("--");
                        }


                    }
                    catch (Exception e){ }

                }
                // Cancellation is ignored, so the rate views keep whatever they last showed.
                @Override
                public void onCancelled( FirebaseError firebaseError) {
                }
            });

        }
        catch (Exception e){}









        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it reflects
                // moves since binding. It is RecyclerView.NO_POSITION (-1) if the row has left the
                // adapter.
                int adapterPosition = holder.getAdapterPosition();
                clickListener.onClick(v, adapterPosition);
            }
        });

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the layout params come from parent while RecyclerView attaches
        // the view itself.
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
        final TextView locationText;
        final TextView favoriteText;
        final TextView rate1Text;
        final TextView rate2Text;
        final ImageView seriesLogo;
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

            locationText=itemView.findViewById(R.id.location);
            favoriteText = itemView.findViewById(R.id.favorite);
            rate1Text = itemView.findViewById(R.id.rate_1);
            rate2Text = itemView.findViewById(R.id.rate_2);
            seriesLogo = itemView.findViewById(R.id.seriesname);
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
