/*
 * Binds featured match records to RecyclerView rows that have two tap areas, one opening a match
 * screen and one opening a series screen. onCreateViewHolder inflates recycler_featured, and
 * MyHoder caches its views. onBindViewHolder fills scores, overs and names, shows the live badge
 * for "yes" and picks the bottom line from a date, extra text or target. It also loads both logos
 * with Glide and wires the two click listeners. Only the row at adapter position 1 reveals its ad
 * placeholder frame.
 */
package com.selvidor.matchbox9.featured_list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.selvidor.matchbox9.Live_Line;
import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.Series;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {


    private final List<Model> list;
    private final Context context;
    private ProgressDialog dialog;


    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Builds a non-cancelable progress dialog with a loading message and stores it in dialog. It
     * does not call show(), so showing and dismissing it happen elsewhere.
     */
    private void initDialog() {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading Data, Please Wait.");
        dialog.setCancelable(false);


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHoder hoder, int position) {
        final Model model = list.get(position);


        hoder.series.setText(model.series);
        hoder.team1Score.setText(Html.fromHtml(model.team_1_score), TextView.BufferType.SPANNABLE);
        hoder.team2Score.setText(Html.fromHtml(model.team_2_score), TextView.BufferType.SPANNABLE);
        hoder.team1Overs.setText(model.team_1_overs+" Overs");
        hoder.team2Overs.setText(model.team_2_overs+" Overs");

        hoder.matchNo.setText(model.match_no);
        hoder.team1.setText(model.nickname_1);
        hoder.team2.setText(model.nickname_2);

        // matches tests the whole string, so only exactly "yes" shows the badge. The else resets
        // recycled rows.
        if(model.live.matches("yes")){
            hoder.live.setVisibility(View.VISIBLE);
        }
        else {
            hoder.live.setVisibility(View.GONE);
        }

        // When date_time_not is "no", extra_or_target decides the text: "extra" shows extra_text
        // and "target" shows target. Any other value leaves the view's text unchanged. Otherwise
        // date_time is shown. A null date_time_not or extra_or_target throws inside the try, and
        // the catch falls back to date_time.
        try{

            if(model.date_time_not.matches("no")){

                if(model.extra_or_target.matches("extra")){
                    hoder.extraBottom.setText(model.extra_text);
                }
                else if(model.extra_or_target.matches("target")){
                    hoder.extraBottom.setText(model.target);
                }

            }
            else {
                hoder.extraBottom.setText(model.date_time);

            }

        }
        catch (Exception e){
            hoder.extraBottom.setText(model.date_time);

        }

        // Exceptions from either Glide request are ignored so the row still binds. No placeholder
        // is set on these requests.
        try {
            Glide.with(context).load(model.team_1_logo).into(hoder.team1Logo);
        }
        catch (Exception ignored){}
        try {
            Glide.with(context).load(model.team_2_logo).into(hoder.team2Logo);
        }
        catch (Exception ignored){}



        // The match area opens Live_Line with the series and match ids and a "team1 vs team2"
        // title. NEW_TASK is needed because context may not be an Activity.
        hoder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, Live_Line.class);
                intent.putExtra("id_series",model.series_id);
                intent.putExtra("id_match",model.match_id);
                intent.putExtra("title",model.nickname_1+" vs "+model.nickname_2);
                intent.putExtra("from","live_line");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The series area opens Series with its id and display name, so one row offers two
        // separate destinations.
        hoder.seriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, Series.class);
                intent.putExtra("id",model.series_id);
                intent.putExtra("name",model.series);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        // position is zero-based, so the ad frame belongs to the second row only. The else hides
        // it again on holders reused from that position.
        if (position==1){
            hoder.adPlaceholder.setVisibility(View.VISIBLE);
        }
        else {
            hoder.adPlaceholder.setVisibility(View.GONE);
        }



    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself, while parent
        // supplies the layout params.
        View view = inflater.inflate(R.layout.recycler_featured, parent, false);

        return new MyHoder(view);
    }

    /**
     * Holds the row's views, looked up once per inflation. seriesLayout and matchLayout are the
     * two click targets, and adPlaceholder is the frame toggled by position.
     */
    class MyHoder extends RecyclerView.ViewHolder {

        final TextView series, team1, team2, extraBottom ,team1Score,team2Score,team2Overs,team1Overs,live,matchNo;
        final ImageView team1Logo, team2Logo;
        final RelativeLayout seriesLayout,matchLayout;
        final FrameLayout adPlaceholder;


        MyHoder(@NonNull View itemView) {
            super(itemView);

            series=itemView.findViewById(R.id.series);
            team1=itemView.findViewById(R.id.team_1);
            team2=itemView.findViewById(R.id.team_2);
            extraBottom=itemView.findViewById(R.id.extra_bottom);
            team1Score=itemView.findViewById(R.id.team_1_score);
            team2Score=itemView.findViewById(R.id.team_2_score);
            team1Overs=itemView.findViewById(R.id.team_1_overs);
            team2Overs=itemView.findViewById(R.id.team_2_overs);
            live=itemView.findViewById(R.id.live);
            matchNo=itemView.findViewById(R.id.match_no);

            seriesLayout=itemView.findViewById(R.id.series_layout);
            matchLayout=itemView.findViewById(R.id.match_layout);

            team1Logo=itemView.findViewById(R.id.team_1_logo);
            team2Logo=itemView.findViewById(R.id.team_2_logo);
            adPlaceholder=itemView.findViewById(R.id.ad_placeholder);


        }
    }




}
