/*
 * Shows forum comments in a RecyclerView, one styled TextView per row from the recycler_forum
 * layout. onCreateViewHolder inflates a row and caches its TextView in MyHoder, and
 * onBindViewHolder fills that TextView from the Model at the row's position. A name of exactly
 * ADMIN gets red, bold, capitalised text.
 */
package com.selvidor.matchbox9.forum_list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.matchbox9.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    /**
     * Held by reference, so edits to this list appear only after the adapter is notified of them.
     */
    private final List<Model> list;
    private final Context context;

    public Adapter(List<Model> l, Context ctx) {
        list = l;
        context = ctx;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, final int position) {

        Model model=list.get(position);
        try{


            // Rows are recycled, so both branches set every style attribute; otherwise an ADMIN
            // row's red bold caps would carry into a later ordinary row.
            if("ADMIN".equals(model.getName())){
                holder.mainText.setTextSize(14);
                holder.mainText.setAllCaps(true);
                holder.mainText.setTextColor(Color.RED);
                holder.mainText.setTypeface(Typeface.DEFAULT_BOLD);
            }else{
                holder.mainText.setTextSize(12);
                holder.mainText.setAllCaps(false);
                holder.mainText.setTextColor(context.getResources().getColor(R.color.dark_grey));
                holder.mainText.setTypeface(Typeface.DEFAULT);
            }
            String time=model.getTime();
            // htmlEncode escapes user text before Html.fromHtml parses it, so a comment a<b shows
            // as typed rather than opening a bold tag; String.valueOf turns a null name or comment
            // into the text null.
            String sign="<b>"+TextUtils.htmlEncode(String.valueOf(model.getName()))+" : "+"</b>";
            String s=time+sign+"<font color='#818181'>"+TextUtils.htmlEncode(String.valueOf(model.getComment()))+"</font>";
            holder.mainText.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);
        }catch (Exception e){

        }

    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(context).inflate(R.layout.recycler_forum,viewGroup,false);
        return new MyHoder(v);
    }

    class MyHoder extends RecyclerView.ViewHolder{

        final TextView mainText;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            mainText=itemView.findViewById(R.id.main_text);
        }
    }
}
