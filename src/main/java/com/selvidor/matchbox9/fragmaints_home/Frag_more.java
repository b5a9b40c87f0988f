/*
 * Builds the More menu: each row opens its own activity, and a share button sends a plain-text
 * invitation with the store listing for this package. The update row runs checkUpdate, which shows
 * a progress dialog, reads the installed versionName, then reads /Version once from the database.
 * When the two strings differ, it reads /Compulsory_Update and shows a non-cancelable dialog whose
 * Update button opens the store page, with a Skip button added unless the flag is exactly "yes".
 * When they match, it shows an up-to-date dialog. onViewCreated wires the rows and creates the
 * progress dialog, so it must run before any click.
 */
package com.selvidor.matchbox9.fragmaints_home;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selvidor.matchbox9.R;
import com.selvidor.matchbox9.more_activities.About_activity;
import com.selvidor.matchbox9.more_activities.Advertisement_activity;
import com.selvidor.matchbox9.more_activities.Browse_Activity;
import com.selvidor.matchbox9.more_activities.Feedback_activity;
import com.selvidor.matchbox9.more_activities.PrivacyPolicy;
import com.selvidor.matchbox9.more_activities.Settings_activity;
import com.selvidor.matchbox9.more_activities.TermAndServices;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Frag_more extends Fragment {
    /**
     * Found in onCreateView and given click listeners in onViewCreated, which the framework calls
     * after it.
     */
    private RelativeLayout about, settings, privacy, termandcondition, checkUpdate, browse_series, feedback_us, advertise_with_us;
    @Nullable
    private ProgressDialog progressDialog;
    /**
     * Filled by checkUpdate just before the database read; the read's callback compares its
     * versionName.
     */
    private PackageInfo installed_version;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_more, container, false);
        about = v.findViewById(R.id.about);
        settings = v.findViewById(R.id.settings);
        checkUpdate = v.findViewById(R.id.checkUpdate);
        privacy = v.findViewById(R.id.privacy);
        termandcondition = v.findViewById(R.id.termandcondition);
        browse_series = v.findViewById(R.id.browse_series);
        feedback_us = v.findViewById(R.id.feedback_us);
        advertise_with_us = v.findViewById(R.id.advertise_with_us);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), About_activity.class));
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Settings_activity.class));
            }
        });

        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        // The share button is looked up on the view passed in here rather than held in a field
        // like the rows.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "Cricket Match Box 9\n\nWorlds Fastest Cricket Star Line App\n\nAvailable on Play Store for Free\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                i.setType("text/plain");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PrivacyPolicy.class));
            }
        });
        termandcondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), TermAndServices.class));
            }
        });
        browse_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Browse_Activity.class));
            }
        });
        feedback_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Feedback_activity.class));
            }
        });
        advertise_with_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Advertisement_activity.class));
            }
        });
        // Made once here, so repeated update checks reuse the same dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Checking Update..");
    }
    private void checkUpdate() {
        // Shown before the read starts; each callback of the /Version read is where it gets
        // dismissed.
        if (progressDialog !=null)progressDialog.show();

        try {
            assert getActivity() != null;
            // Flag 0 asks only for basic package info, which is enough to carry versionName.
            installed_version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("/Version");
        // A single-value read: the callback runs once with the current /Version value and is not
        // called again on later changes.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Concatenating with "" turns any stored value into text, and a missing node into
                // "null". The test is plain string inequality, so any difference counts. A stored
                // "1.4" against an installed "1.3" or "1.5" leads to the update dialog; only "1.4"
                // itself gives the up-to-date one.
                String firebaseAppVersion  = "" + dataSnapshot.getValue();

                if (!firebaseAppVersion.equals(installed_version.versionName)){

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {

                            // Handles the two buttons this listener is given. Update opens the
                            // store page for this package through the market scheme, and the catch
                            // covers devices with no app for that scheme by showing a toast
                            // instead.
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE :

                                    try{
                                        assert getActivity() != null;
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));

                                    }
                                    catch (ActivityNotFoundException e){
                                        Toast.makeText(getActivity(), "App is Not Present in Play Store, Will Be Added Soon", Toast.LENGTH_LONG).show();
                                    }

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE :
                                        dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    // The screen was left before the answer came.
                    if (getActivity() == null) return;
                    // Non-cancelable, so back presses and outside touches do not close it, only
                    // its buttons. Its title and buttons are set once the compulsory flag arrives.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setCancelable(false);

                    // A compulsory update offers no way to skip it; the flag lives at the root, beside /Version
                    FirebaseDatabase.getInstance().getReference("/Compulsory_Update").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // Checked again because this second read completes later still, and
                            // the screen may have been left in between.
                            if (getActivity() == null) return;
                            // matches tests the whole string against the pattern, so only the
                            // exact text "yes" leaves out Skip; "Yes", "yes " or a missing flag
                            // read as "null" all offer it.
                            if (String.valueOf(snapshot.getValue()).matches("yes")){
                                alert.setTitle("New update is available.").setPositiveButton("Update", listener).show();
                            }
                            else {
                                alert.setTitle("New update is available.").setPositiveButton("Update", listener).setNegativeButton("Skip", listener).show();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // When the flag cannot be read, no update dialog is shown at all.
                            Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                        }
                    });
                }
                else {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }
                        }
                    };
                    if (getActivity() == null) return;
                    new AlertDialog.Builder(getActivity()).setTitle("You are already using the latest version of Cricket Strike.").setPositiveButton("OK", listener).show();
                }
                // The compulsory flag read may still be pending here, so the progress dialog can
                // close before the update dialog appears.
                progressDialog.dismiss();
                databaseReference.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On failure, only the progress dialog closes and the user sees no message.
                Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                progressDialog.dismiss();
            }
        });
    }
}
