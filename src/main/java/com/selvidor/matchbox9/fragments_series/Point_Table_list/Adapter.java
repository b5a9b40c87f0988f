/*
 * Binds standings rows, one Model per team, into the recycler_point_table layout. Numeric columns
 * are turned into text before display. A group heading is shown on a row only when its group
 * differs from the row before, so a grouped table gets one heading per group.
 */
package com.selvidor.matchbox9.fragments_series.Point_Table_list;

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
        try {
            // At position 0, get(-1) throws after the heading text is set, and the catch leaves
            // the heading's visibility as before; a null group_name on either row ends in the same
            // catch.
            if (model.hasGroup) {
                holder.group_name.setText(model.group_name);
                Model old = list.get(position - 1);

                // matches treats the earlier group name as a regular expression, which for plain
                // names is whole-string equality.
                if (!old.group_name.matches(model.group_name)) {
                    holder.group_name.setVisibility(View.VISIBLE);
                } else {
                    holder.group_name.setVisibility(View.GONE);
                }
            } else holder.group_name.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }

        holder.team.setText(model.team);
        // String.valueOf is required because TextView.setText(int) would read the number as a
        // string resource id.
        holder.p.setText(String.valueOf(model.p));
        holder.w.setText(String.valueOf(model.w));
        holder.l.setText(String.valueOf(model.l));
        holder.nr.setText(String.valueOf(model.nr));
        holder.pts.setText(String.valueOf(model.pts));
        holder.nrr.setText(model.nrr);
    }


    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recycler_point_table, parent, false);
        return new MyHoder(view);
    }

    class MyHoder extends RecyclerView.ViewHolder {
        final TextView team;
        final TextView p;
        final TextView w;
        final TextView l;
        final TextView nr;
        final TextView pts;
        final TextView nrr;
        final TextView group_name;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            team = itemView.findViewById(R.id.team);
            p = itemView.findViewById(R.id.p);
            w = itemView.findViewById(R.id.w);
            l = itemView.findViewById(R.id.l);
            nr = itemView.findViewById(R.id.nr);
            pts = itemView.findViewById(R.id.pts);
            nrr = itemView.findViewById(R.id.nrr);
            group_name = itemView.findViewById(R.id.group_name);
        }
    }
}
