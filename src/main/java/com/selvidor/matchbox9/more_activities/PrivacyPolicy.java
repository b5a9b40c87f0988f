/*
 * Shows the privacy policy layout and installs its toolbar as the action bar; unlike the form
 * screens, it extends AppCompatActivity directly and sets no back or up handling.
 */
package com.selvidor.matchbox9.more_activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvidor.matchbox9.R;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
