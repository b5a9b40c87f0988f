/*
 * Fills a rates-and-sessions layout from two realtime database locations for the match whose id
 * the host activity's intent carries under "id_match". onCreateView only inflates the layout.
 * onViewCreated binds every view, then attaches a persistent value listener to each location, so
 * every change on the server re-runs that listener's onDataChange and overwrites its views. The
 * first listener also decides the suspended banner and swaps the progress bar for the content, so
 * the scroll view stays hidden until that location answers; the second fills only the two
 * favourite fields.
 */
package com.selvidor.matchbox9.fragments_live_activity_auto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.link_helper.External_link;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

/**
 * Live tab of Live_Line_Auto: the rates and sessions of the match "id_match" from the scoring
 * feed (mamaLINK_1) and the bookmaker feed (mamaLINK_2), shown in the views Frag_live_line uses.
 */
public class Frag_live_line_auto extends Fragment {
    /**
     * Bound in onViewCreated; the listeners write to these, so they must be assigned before either
     * listener is added.
     */
    private TextView rate_1, rate_2, rate_2_1, rate_2_2, rate_3_1, rate_3_2, favorite, favorite_2,
            session_1, session_2, open, min, max, rate_suspended;
    private ScrollView scrollview;
    private ProgressBar progress;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_line_line, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rate_1 = view.findViewById(R.id.rate_1);
        rate_2 = view.findViewById(R.id.rate_2);
        rate_2_1 = view.findViewById(R.id.rate_2_1);
        rate_2_2 = view.findViewById(R.id.rate_2_2);
        rate_3_1 = view.findViewById(R.id.rate_3_1);
        rate_3_2 = view.findViewById(R.id.rate_3_2);
        favorite = view.findViewById(R.id.favorite);
        favorite_2 = view.findViewById(R.id.favorite_2);
        session_1 = view.findViewById(R.id.session_1);
        session_2 = view.findViewById(R.id.session_2);
        open = view.findViewById(R.id.open);
        min = view.findViewById(R.id.min);
        max = view.findViewById(R.id.max);
        rate_suspended = view.findViewById(R.id.rate_suspended);
        scrollview = view.findViewById(R.id.scrollview);
        progress = view.findViewById(R.id.progress);

        // The "{mamaID}" placeholder in each link template is replaced with this id to form the
        // path that is listened on.
        String mamaID = requireActivity().getIntent().getStringExtra("id_match");
        // The Firebase client needs an Android context set before the first Firebase reference is
        // made.
        Firebase.setAndroidContext(requireActivity());
        new Firebase(External_link.mamaLINK_1.replace("{mamaID}", mamaID)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // String.valueOf turns a missing child, whose value is null, into the text "null"
                // instead of failing.
                rate_1.setText(String.valueOf(dataSnapshot.child("r").getValue()));
                rate_2.setText(String.valueOf(dataSnapshot.child("r2").getValue()));
                rate_2_1.setText(String.valueOf(dataSnapshot.child("rT").getValue()));
                rate_2_2.setText(String.valueOf(dataSnapshot.child("rT2").getValue()));
                rate_3_1.setText(String.valueOf(dataSnapshot.child("rD").getValue()));
                rate_3_2.setText(String.valueOf(dataSnapshot.child("rD2").getValue()));

                session_1.setText(String.valueOf(dataSnapshot.child("sn").getValue()));
                session_2.setText(String.valueOf(dataSnapshot.child("sn2").getValue()));
                // String concatenation likewise shows "null" after the label when the child is
                // absent.
                open.setText("OPEN : " + dataSnapshot.child("s_o").getValue());
                min.setText("MIN : " + dataSnapshot.child("s_mi").getValue());
                max.setText("MAX : " + dataSnapshot.child("s_mx").getValue());

                // The suspended banner shows only when both session values are exactly "0".
                if (String.valueOf(dataSnapshot.child("sn").getValue()).matches("0") & String.valueOf(dataSnapshot.child("sn2").getValue()).matches("0")) {
                    rate_suspended.setVisibility(View.VISIBLE);
                    rate_suspended.bringToFront();
                } else {
                    rate_suspended.setVisibility(View.GONE);
                }

                // Reached on every update, not just the first, so the content is shown and the
                // spinner hidden each time.
                scrollview.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

            // A cancelled read leaves every view as it last was.
            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
        // This second listener works independently of the first and may answer before or after it.
        new Firebase(External_link.mamaLINK_2.replace("{mamaID}", mamaID)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                favorite.setText(String.valueOf(dataSnapshot.child("rt").getValue()));
                favorite_2.setText(String.valueOf(dataSnapshot.child("rt2").getValue()));
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }
}
