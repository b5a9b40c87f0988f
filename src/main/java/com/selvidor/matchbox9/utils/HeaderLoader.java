package com.selvidor.matchbox9.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selvidor.matchbox9.R;

/**
 * Fills the shared header (layout/header.xml) of a screen: its title, and a back that finishes
 * the screen.
 */
public class HeaderLoader {

    /**
     * root must contain header_title and header_back. The listener keeps a reference to activity
     * for as long as the view lives.
     */
    public void load(View root, String title, final Activity activity) {
        ((TextView) root.findViewById(R.id.header_title)).setText(title);
        root.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
