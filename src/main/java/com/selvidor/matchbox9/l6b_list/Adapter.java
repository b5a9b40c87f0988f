/*
 * Shows a list of text values in recycled rows, each value drawn on a circular background that
 * depends on the value. getItemCount reports the list size, and onCreateViewHolder inflates a row
 * whose TextView the holder looks up once. onBindViewHolder then sets the value's text and picks
 * its background on every bind.
 */
package com.selvidor.matchbox9.l6b_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Kept by reference, since the constructor stores the caller's list without copying it, so the
     * caller's later changes show up after a notify call.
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
    public void onBindViewHolder(@NonNull MyHoder hoder, int i) {

        Model model = list.get(i);

        hoder.valueText.setText(model.value);
        // matches() tests the whole string, so only exact "4", "6" or "W" get their own circle.
        // Exact "1", "2", "3" or "5" share one circle, and anything else, such as "14" or "0",
        // gets the last one. A null value throws at this first matches call.
        if (model.value.matches("4")) {
            hoder.valueText.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_4));
        } else if (model.value.matches("6")) {
            hoder.valueText.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_6));
        } else if (model.value.matches("W")) {
            hoder.valueText.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_wicket));
        } else if (model.value.matches("1") || model.value.matches("2") || model.value.matches("3") || model.value.matches("5")) {
            hoder.valueText.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_others));
        } else {
            hoder.valueText.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_l6b));
        }
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row take the layout params of the parent.
        View v = LayoutInflater.from(context).inflate(R.layout.recycler_l6b, parent, false);
        return new MyHoder(v);
    }

    class MyHoder extends RecyclerView.ViewHolder {

        final TextView valueText;

        /**
         * The TextView is looked up once here, so binds reuse it without calling findViewById
         * again.
         */
        private MyHoder(@NonNull View itemView) {
            super(itemView);
            this.valueText = itemView.findViewById(R.id.value);

        }
    }

}
