package com.selvidor.matchbox9.more_activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvidor.matchbox9.R;

/**
 * Static page about the app, with its toolbar as action bar.
 */
public class About_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // As the action bar, the toolbar shows the activity's title, which AboutTest expects to be
        // the app's name.
        setSupportActionBar(toolbar);
    }
}
