/*
 * Shows two switches, for speech and language, backed by booleans in the private "PREFERENCE"
 * store. onCreate first seeds the language flag when first_launch is not yet true. It then sets
 * each switch's state and label from its stored flag and attaches click handlers. Each handler
 * writes the new checked state back and relabels the switch. Back and up navigation both close the
 * screen.
 */
package com.selvidor.matchbox9.more_activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.selvidor.matchbox9.utils.HeaderLoader;

public class Settings_activity extends BaseActivity {

    private Switch speech;
    private Switch language;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        View v = findViewById(android.R.id.content);
        HeaderLoader headerLoader = new HeaderLoader();
        headerLoader.load(v, "Settings | " + getString(R.string.app_name), this);

        speech = findViewById(R.id.speech);
        language = findViewById(R.id.language);

        // first_launch defaults to false, so on a first visit this writes it as true and sets
        // lang_ISon to true, which makes English the starting language. Later visits skip this
        // block.
        if (!getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("first_launch", false)) {
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("first_launch", true).apply();
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();

        }

        // A missing speech_ISon reads as false, so the switch starts OFF until the user turns it
        // on.
        if (getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("speech_ISon", false)) {
            speech.setChecked(true);
            speech.setText("ON");
        } else {
            speech.setChecked(false);
            speech.setText("OFF");

        }

        // A checked language switch means English and an unchecked one means Hindi; after the
        // seeding above, a fresh install shows ENGLISH.
        if (getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("lang_ISon", false)) {
            language.setChecked(true);
            language.setText("ENGLISH");
        } else {
            language.setChecked(false);
            language.setText("HINDI");

        }


        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click arrives after the switch has toggled, so isChecked already holds the
                // new state. apply() updates the in-memory preferences at once and writes to disk
                // in the background.
                if (speech.isChecked()) {
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", true).apply();
                    speech.setText("ON");
                } else {
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", false).apply();
                    speech.setText("OFF");

                }
            }
        });

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (language.isChecked()) {
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
                    language.setText("ENGLISH");
                } else {
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", false).apply();
                    language.setText("HINDI");
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up action as handled.
        finish();
        return true;
    }
}
