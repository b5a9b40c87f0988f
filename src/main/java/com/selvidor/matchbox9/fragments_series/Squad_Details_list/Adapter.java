/*
 * Binds player Models into recycler_squad_detail rows, showing each name with a face image loaded
 * by Glide, and makes each row open the Players screen for that player.
 */
package com.selvidor.matchbox9.fragments_series.Squad_Details_list;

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
import com.selvidor.matchbox9.Players;
import com.selvidor.matchbox9.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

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
        Model model = list.get(position);
        try {
            // The player id fills {id} in the image URL; a null id makes replace throw, and the
            // catch absorbs it, so the row keeps its previous image.
            String url = "http://i.cricketcb.com/stats/img/faceImages/{id}.jpg?p=thumb&d=high".replace("{id}", model.id);
            Glide.with(context).load(url).into(holder.logo);
        } catch (Exception ignored) {
        }

        // The listener captures this row's model and is replaced on every bind, so a recycled
        // holder opens the player it now shows.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the id and name under the "player_id" and "name" keys;
                // FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an Activity.
                Intent intent = new Intent(context, Players.class);
                intent.putExtra("player_id", model.id);
                intent.putExtra("name", model.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.name.setText(model.name);
    }


    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recycler_squad_detail, parent, false);
        return new MyHoder(view);
    }

    class MyHoder extends RecyclerView.ViewHolder {

        final TextView name;
        final RelativeLayout main_layout;
        final ImageView logo;

        private MyHoder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            logo = itemView.findViewById(R.id.logo);
            main_layout = itemView.findViewById(R.id.main_layout);
        }
    }
}
