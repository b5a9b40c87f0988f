/*
 * Form screen that asks for a name, email, number and description, then saves them to the
 * "Advertise" database node. onCreate loads the header, binds the four fields and attaches a click
 * handler to the submit button. On a click the handler checks the fields in order. Only when all
 * four are filled does it open a Yes/No dialog, and Yes is the only path that writes data and
 * closes the screen.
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

public class Advertisement_activity extends BaseActivity {
    /**
     * Kept as fields so that both the submit handler and the dialog listener can read the current
     * text.
     */
    private EditText name, email, number, advertise;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        // The header is built on the root content view, with the screen title followed by the app
        // name.
        View v = findViewById(android.R.id.content);
        HeaderLoader headerLoader = new HeaderLoader();
        headerLoader.load(v, "Advertise With Us | " + getString(R.string.app_name), this);

        name = findViewById(R.id.nameee);
        email = findViewById(R.id.email);
        number = findViewById(R.id.number);
        advertise = findViewById(R.id.advertise);
        Button submit = findViewById(R.id.submit);

        // Resolved once in onCreate and captured by the dialog listener, so every submission from
        // this screen goes under the same node.
        DatabaseReference advertiseRef = FirebaseDatabase.getInstance().getReference("Advertise");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for empty text, so a field holding just a space passes.
                // Each click flags only the first empty field, in the order name, email, number,
                // description.
                if (Advertisement_activity.this.name.getText().toString().matches("")) {
                    Advertisement_activity.this.name.setError("Enter Name");
                } else if (Advertisement_activity.this.email.getText().toString().matches("")) {
                    Advertisement_activity.this.email.setError("Enter Email");

                } else if (Advertisement_activity.this.number.getText().toString().matches("")) {
                    Advertisement_activity.this.number.setError("Enter Number");

                } else if (Advertisement_activity.this.advertise.getText().toString().matches("")) {
                    Advertisement_activity.this.advertise.setError("Enter Description");

                } else {
                    // One listener serves both dialog buttons and tells them apart by the which
                    // value.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Each key becomes a child name under the new entry. push()
                                    // creates a unique child key, so repeated submissions add
                                    // entries rather than overwrite one another.
                                    Map m = new HashMap();
                                    m.put("name", Advertisement_activity.this.name.getText().toString());
                                    m.put("email", Advertisement_activity.this.email.getText().toString());
                                    m.put("number", Advertisement_activity.this.number.getText().toString());
                                    m.put("description", Advertisement_activity.this.advertise.getText().toString());
                                    // setValue runs asynchronously, so the toast and finish below
                                    // go ahead without waiting for the write to complete.
                                    advertiseRef.push().setValue(m);
                                    Toast.makeText(getApplicationContext(), "Thank You, We'll Get Back To Soon.", Toast.LENGTH_LONG).show();
                                    Advertisement_activity.this.finish();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Choosing No only closes the dialog, so the form keeps its
                                    // text for editing.
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    new AlertDialog.Builder(Advertisement_activity.this).setMessage("Sure To Submit?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();


                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up navigation as handled after the screen closes.
        finish();
        return true;
    }
}
