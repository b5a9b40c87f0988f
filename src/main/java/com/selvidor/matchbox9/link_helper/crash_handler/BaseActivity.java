package com.selvidor.matchbox9.link_helper.crash_handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the app's detail screens; they use only AppCompatActivity's members.
 */
public class BaseActivity extends AppCompatActivity {
}
