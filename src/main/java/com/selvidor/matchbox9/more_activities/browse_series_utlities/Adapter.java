/*
 * Binds a list of series rows to RecyclerView cards and opens the Series screen with the row's
 * name and id when a card is tapped. onCreateViewHolder inflates a card, and MyHoder caches its
 * views. onBindViewHolder fills in the name, a start-to-end date text and a month heading built
 * from starting_time. The heading is hidden when the previous row has the same month label, so
 * rows of one month must sit next to each other in the list for the headings to group them.
 */
package com.selvidor.matchbox9.more_activities.browse_series_utlities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.Series;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {


    /**
     * Read by position at every bind, and the heading logic also reads position - 1, so the order
     * of this list decides where month headings appear.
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
        Model model = list.get(position);

        try {
            // starting_time must match "dd MMM yyyy" in the default locale. In an English locale
            // "05 Mar 2021" becomes "March, 2021". A ParseException skips to the outer catch,
            // which leaves the month text and its visibility as the recycled holder had them.
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date date = inputFormat.parse(model.starting_time);

            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());

            String month_year = outputFormat.format(date);

            // The month header is only shown when it differs from the previous item's month
            try {
                // At position 0 this throws IndexOutOfBoundsException, and the catch below shows
                // the header, whatever visibility a recycled holder had.
                Model model_1 = list.get(position - 1);


                // The previous row is parsed with the same two formats, so both labels are
                // directly comparable.
                SimpleDateFormat inputFormat_1 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                Date date_1 = inputFormat_1.parse(model_1.starting_time);


                SimpleDateFormat outputFormat_1 = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());

                String month_year_1 = outputFormat_1.format(date_1);


                // matches treats the previous label as a regular expression. Labels like "March,
                // 2021" hold no special characters, so this works as an equality test.
                if (month_year.matches(month_year_1)) {
                    holder.monthText.setVisibility(View.GONE);
                } else {
                    holder.monthText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Also reached when the previous row's starting_time fails to parse, so a heading
                // is shown rather than hidden.
                holder.monthText.setVisibility(View.VISIBLE);
            }

            holder.monthText.setText(month_year);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Built from the raw strings, so the date text is set even when parsing failed above.
        String date = model.starting_time + " - " + model.ending_time;
        holder.dateText.setText(date);


        holder.seriesName.setText(model.name);


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this bind's model, so a recycled holder opens the row it
                // was last bound to.
                Intent intent = new Intent(context, Series.class);
                intent.putExtra("name", model.name);
                intent.putExtra("id", model.id);
                // Lets startActivity work when context is not an Activity, such as an application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself. The parent is still
        // passed so the layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_more_series, parent, false);
        return new MyHoder(view);
    }

    class MyHoder extends RecyclerView.ViewHolder {
        final TextView seriesName;
        final TextView dateText;
        final TextView monthText;
        final RelativeLayout mainLayout;

        MyHoder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            seriesName = itemView.findViewById(R.id.series);
            monthText = itemView.findViewById(R.id.month);
            dateText = itemView.findViewById(R.id.date);
        }
    }


}
