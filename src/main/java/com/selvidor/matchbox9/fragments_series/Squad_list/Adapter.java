/*
 * Shows a list of squads in a RecyclerView, one row per Model, and opens Squad_Details for a
 * tapped row. onCreateViewHolder inflates recycler_squad, and MyHoder looks up its three views
 * once. onBindViewHolder then fills those views from the Model at that position and wires the
 * click. The list and context are fixed at construction, so getItemCount follows whatever the
 * passed list holds.
 */
package com.selvidor.matchbox9.fragments_series.Squad_list;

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
import com.selvidor.matchbox9.Squad_Details;
import com.selvidor.matchbox9.link_helper.External_link;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    private final List<Model> list ;
    private final Context context ;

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


        final Model model = list.get(position);
        holder.teamNameText.setText(model.team);

        try {
            // The flag URL is the External_link template with each "{id}" replaced by the model's
            // id. Any exception from Glide or from a null id is swallowed, and the image is left
            // as it was.
            Glide.with(context).load( External_link.Flags_IMG_2.replace("{id}" , model.id)).into(holder.logoImage);
        }
        catch (Exception ignored){}


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, Squad_Details.class) ;
                intent.putExtra("id" , model.id) ;
                intent.putExtra("name" , model.team) ;
                intent.putExtra("series_id" , model.series_id) ;
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK) ;
                context.startActivity(intent);
            }
        });




    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.recycler_squad, parent , false) ;
        return new MyHoder(view) ;
    }

    class MyHoder extends RecyclerView.ViewHolder{

        final TextView teamNameText;
        final ImageView logoImage;
        final RelativeLayout mainLayout;

        MyHoder(@NonNull View itemView) {
            super(itemView);

            teamNameText = itemView.findViewById(R.id.team) ;
            logoImage = itemView.findViewById(R.id.logo) ;
            mainLayout = itemView.findViewById(R.id.main_layout) ;
        }
    }
}
