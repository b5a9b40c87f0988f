/*
 * Feeds a RecyclerView from a list of key/value Model pairs. onCreateViewHolder inflates one
 * recycler_info row and keeps its two text views in a holder, and onBindViewHolder writes the pair
 * at a position into them. The list is kept by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.selvidor.matchbox9.fragments_live_activity_auto.Info_Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
        holder.keyView.setText(model.key);
        holder.valueView.setText(model.value);
    }

    @Override
    @NonNull
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, since RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_info, parent, false);
        return new MyHoder(view);
    }

    class MyHoder extends RecyclerView.ViewHolder {
        final TextView keyView, valueView;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.key);
            valueView = itemView.findViewById(R.id.value);
        }
    }
}
