/*
 * Shows the terms and services layout and installs its toolbar as the action bar; it extends
 * AppCompatActivity directly and sets no back or up handling.
 */
package com.selvidor.matchbox9.more_activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvidor.matchbox9.R;

public class TermAndServices extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_and_services);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
