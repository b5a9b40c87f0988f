/*
 * Validates four text fields in a fixed order and asks for confirmation before saving. A click on
 * submit flags the first empty field, or, when all four are filled, opens a Yes/No dialog. Yes
 * pushes one new child holding the four values, shows a thank-you toast and closes the screen; No
 * only closes the dialog. Back and up navigation both close the screen directly.
 */
package com.selvidor.matchbox9.more_activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.link_helper.crash_handler.BaseActivity;
import com.selvidor.matchbox9.utils.HeaderLoader;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Form that writes user feedback to the "Feedback" database node after confirmation.
 */
public class Feedback_activity extends BaseActivity {
    /**
     * Kept as fields so the submit handler and the dialog listener both read the latest text.
     */
    private EditText name, email, number, feedback;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // The header is drawn into the root content view, with a "Feedback" title followed by the
        // app name.
        View v = findViewById(android.R.id.content);
        HeaderLoader headerLoader = new HeaderLoader();
        headerLoader.load(v, "Feedback | " + getString(R.string.app_name), this);

        name = findViewById(R.id.nameee);
        email = findViewById(R.id.email);
        number = findViewById(R.id.number);
        feedback = findViewById(R.id.feedback);
        Button submit = findViewById(R.id.submit);

        // The reference is taken once and captured by the dialog listener, so every confirmed
        // submission goes under this one node.
        DatabaseReference feedbackRef = FirebaseDatabase.getInstance().getReference("Feedback");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") accepts only empty text, so a field holding a single space counts as
                // filled. Each click reports just one empty field, checked in the order name,
                // email, number, feedback.
                if (Feedback_activity.this.name.getText().toString().matches("")) {
                    Feedback_activity.this.name.setError("Enter Name");
                } else if (Feedback_activity.this.email.getText().toString().matches("")) {
                    Feedback_activity.this.email.setError("Enter Email");

                } else if (Feedback_activity.this.number.getText().toString().matches("")) {
                    Feedback_activity.this.number.setError("Enter Number");

                } else if (Feedback_activity.this.feedback.getText().toString().matches("")) {
                    Feedback_activity.this.feedback.setError("Enter Feedback");

                } else {
                    // A single listener handles both buttons, using the which value to tell them
                    // apart.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The map keys become child names of the new entry, and push()
                                    // gives each entry its own unique key, so two submissions
                                    // never overwrite each other.
                                    Map m = new HashMap();
                                    m.put("name", Feedback_activity.this.name.getText().toString());
                                    m.put("email", Feedback_activity.this.email.getText().toString());
                                    m.put("number", Feedback_activity.this.number.getText().toString());
                                    m.put("feedback", Feedback_activity.this.feedback.getText().toString());
                                    // setValue runs asynchronously, so the toast and finish below
                                    // do not wait for the write result.
                                    feedbackRef.push().setValue(m);
                                    Toast.makeText(getApplicationContext(), "Thank You For Your Precious Feedback.", Toast.LENGTH_LONG).show();
                                    Feedback_activity.this.finish();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Choosing No leaves every field as typed, so the user can
                                    // edit and submit again.
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    new AlertDialog.Builder(Feedback_activity.this).setMessage("Sure To Submit?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the framework the up action was handled.
        finish();
        return true;
    }
}
