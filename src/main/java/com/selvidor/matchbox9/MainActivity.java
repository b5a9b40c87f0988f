/*
 * Hosts the app's bottom-navigation shell and a splash sequence. Five home-screen fragments share
 * one container and are switched by hiding the active one and showing the chosen one, never by
 * replacing. The field active records which fragment is visible, and every switch reads and
 * updates it. On create it initializes both Firebase clients, adds the more, fixtures and live
 * fragments hidden, and starts the splash. If the network is up, two remote reads follow.
 * "Auto/auto" decides which home fragment is added under tag "6" and shown. "/Version", compared
 * with the installed version name, decides whether an update panel covers and disables the rest of
 * the UI.
 */
package com.selvidor.matchbox9;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvidor.matchbox9.fragmaints_home.Frag_fixture;
import com.selvidor.matchbox9.fragmaints_home.Frag_home;
import com.selvidor.matchbox9.fragmaints_home.Frag_home_auto;
import com.selvidor.matchbox9.fragmaints_home.Frag_live;
import com.selvidor.matchbox9.fragmaints_home.Frag_more;
import com.selvidor.matchbox9.network_helper.isNetworkAvailable;
import com.firebase.client.Firebase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity extends AppCompatActivity {


    /**
     * Each fragment is built once with the activity and reused for every switch; navigation only
     * toggles visibility.
     */
    private final Fragment home = new Frag_home();
    private final Fragment home_auto = new Frag_home_auto();
    private final Fragment fixtures = new Frag_fixture();
    private final Fragment live = new Frag_live();
    private final Fragment more = new Frag_more();
    private final FragmentManager fm = getSupportFragmentManager();
    private View divider, splash;
    private Button not_now, update;
    private ImageView logo;
    private FrameLayout frame_container;
    private BottomNavigationView navigation;
    private RelativeLayout splash_txt;
    private LinearLayout check_Update;
    private PackageInfo installed_version;
    /**
     * Both start on the auto home fragment until checkAuto sets them; checkAuto is also what adds
     * whichever home fragment it picks to the container.
     */
    private boolean isAuto = true;
    @NonNull
    private Fragment active = home_auto;

    /**
     * Each fragment is added and hidden in the same commit, so none shows until navigation or
     * checkAuto reveals it. Tags "2", "3" and "5" are the ones onCreate removes on restore.
     */
    private void addFragments() {

        fm.beginTransaction().add(R.id.frame_container, more, "5").hide(more).commit();
        fm.beginTransaction().add(R.id.frame_container, fixtures, "3").hide(fixtures).commit();
        fm.beginTransaction().add(R.id.frame_container, live, "2").hide(live).commit();

    }

    @NonNull
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each case hides the current fragment and shows the chosen one in one transaction,
            // then stores it in active so the next switch hides the right one. Home picks the auto
            // or plain fragment by isAuto. Returning true lets the view mark the item selected.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (isAuto) {
                        fm.beginTransaction().hide(active).show(home_auto).commit();
                        active = home_auto;
                    } else {
                        fm.beginTransaction().hide(active).show(home).commit();
                        active = home;
                    }
                    return true;
                case R.id.navigation_live:
                    fm.beginTransaction().hide(active).show(live).commit();
                    active = live;
                    return true;
                case R.id.navigation_matches:
                    fm.beginTransaction().hide(active).show(fixtures).commit();
                    active = fixtures;
                    return true;

                case R.id.navigation_more:
                    fm.beginTransaction().hide(active).show(more).commit();
                    active = more;
                    return true;

            }

            // Unknown item ids return false, so the navigation view leaves the selection
            // unchanged.
            return false;
        }
    };

    @NonNull
    private final BottomNavigationView.OnNavigationItemReselectedListener onNavigationItemReselectedListener = new BottomNavigationView.OnNavigationItemReselectedListener() {
        // Reselecting the current tab does nothing, so its fragment is neither reloaded nor reset.
        @Override
        public void onNavigationItemReselected(@NonNull MenuItem item) {
        }
    };

    /**
     * Fades the splash text in, then after 4000 ms runs changeTheme to fade the logo and text out.
     */
    private void animate() {
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        splash_txt.startAnimation(myAnim);
        splash_txt.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new changeTheme(), 4000);
    }

    /**
     * Fires when the logo's fade-out ends. It hides the splash and only then shows the container,
     * navigation and divider, so the main UI never appears under a visible logo.
     */
    class displayMainLayout extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
            splash.startAnimation(myAnim);
            splash.setVisibility(View.INVISIBLE);

            frame_container.setVisibility(View.VISIBLE);
            navigation.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text fades over 550 ms and the logo over 600 ms, so the text is gone before the logo's
     * listener reveals the main layout.
     */
    class changeTheme implements Runnable {
        @Override
        public void run() {
            logo.animate().alpha(0.0f)
                    .setDuration(600)
                    .setListener(new displayMainLayout());
            splash_txt.animate().alpha(0.0f).setDuration(550);
        }
    }


    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Recursively sets enabled and focusable on the view and every descendant; the update panel
     * uses it to block and then restore the container and navigation.
     */
    private static void setEnabledAll(final View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
        view.setFocusable(isEnabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View child = group.getChildAt(index);
                setEnabledAll(child, isEnabled);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the window sends the task to the background with moveTaskToBack
        // instead of finishing the activity.
        if (doubleBackToExitPressedOnce) {
            Toast.makeText(this, "Thanks For Using\n" + getString(R.string.app_name) + "\nVisit Again", Toast.LENGTH_LONG).show();
            moveTaskToBack(true);
            return;
        }
        // Example: presses at 0 ms and 1500 ms send the app back. Presses at 0 ms and 2500 ms only
        // show this prompt again, because the flag was cleared at 2000 ms.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Really Want To Exit???\nClick Back Again To Exit!!", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom);




        // The legacy Firebase client needs its Android context before any of its references, such
        // as the one Live_Line_Auto builds, are created. FirebaseApp backs the newer database API
        // used by checkAuto and checkUpdate.
        Firebase.setAndroidContext(this);

        FirebaseApp.initializeApp(this);
        splash_txt = findViewById(R.id.splash_txt);
        navigation = findViewById(R.id.navigation);
        divider = findViewById(R.id.divider);
        splash = findViewById(R.id.splash);
        logo = findViewById(R.id.logo);
        update = findViewById(R.id.update);
        not_now = findViewById(R.id.not_now);
        check_Update = findViewById(R.id.check_Update);
        frame_container = findViewById(R.id.frame_container);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setOnNavigationItemReselectedListener(onNavigationItemReselectedListener);
        if (savedInstanceState != null) {
            // Fragments restored from saved state are dropped before they make their views, so
            // that only the fresh ones added below, as at first start, fill the container.
            for (String tag : new String[]{"2", "3", "5", "6"}) {
                Fragment restored = fm.findFragmentByTag(tag);
                if (restored != null) fm.beginTransaction().remove(restored).commitNow();
            }
        }
        // The non-home fragments are added before the splash starts, so they exist hidden while it
        // plays.
        addFragments();
        animate();

        // Both checks are posted with zero delay, so they run on a later main-loop pass after
        // onCreate returns. Without a connection neither is posted, and no home fragment is added.
        isNetworkAvailable isNetworkAvailable = new isNetworkAvailable();
        if (isNetworkAvailable.isNetworkAvailable(this)) {
            Handler mInteractHandler = new Handler();
            mInteractHandler.postDelayed(new checkAuto(), 0);
            Handler mUpdateHandler = new Handler();
            mUpdateHandler.postDelayed(new checkUpdate(), 0);
        } else {
            Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Reads the "Auto" node once and adds the chosen home fragment under tag "6", the tag onCreate
     * clears on restore.
     */
    class checkAuto implements Runnable {
        @Override
        public void run() {

            final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Auto");
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A missing child becomes the string "null" through String.valueOf and fails
                    // the match, so the plain home fragment is chosen. matches needs the whole
                    // value to be exactly "yes".
                    if (String.valueOf(snapshot.child("auto").getValue()).matches("yes")) {
                        // The add and the show are separate commits. commitAllowingStateLoss lets
                        // them proceed even if the callback lands after the activity saved its
                        // state.
                        fm.beginTransaction().add(R.id.frame_container, home_auto, "6").hide(home_auto).commitAllowingStateLoss();
                        fm.beginTransaction().hide(active).show(home_auto).commitAllowingStateLoss();
                        active = home_auto;
                        isAuto = true;
                    } else {
                        fm.beginTransaction().add(R.id.frame_container, home, "6").hide(home).commitAllowingStateLoss();
                        fm.beginTransaction().hide(active).show(home).commitAllowingStateLoss();
                        active = home;
                        isAuto = false;
                    }
                    ref.removeEventListener(this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // On a cancelled read only a toast appears; no home fragment is added and
                    // active keeps its default.
                    Toast.makeText(MainActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The buttons are wired before the version read, so they already work when the panel is shown.
     */
    class checkUpdate implements Runnable {


        @Override
        public void run() {
            not_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing restores input on the container and navigation that the version
                    // check disabled, then removes the panel.
                    setEnabledAll(frame_container, true);
                    setEnabledAll(navigation, true);
                    check_Update.setVisibility(View.GONE);
                }
            });

            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the store page through the market: scheme. If no installed app
                        // handles it, ActivityNotFoundException is caught and a toast is shown
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getApplicationContext(), "App is Not Present in Play Store, Will Be Added Soon", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The installed versionName is what the remote "/Version" value is compared against.
            try {
                installed_version = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            final DatabaseReference ref = database.getReference("/Version");
            final DatabaseReference ref_compulsory_update = database.getReference("/Compulsory_Update");

            // Any inequality shows the panel, including a remote value older than the installed
            // one. Example: remote "2.1" against installed "2.0" shows it; remote "2.0" shows
            // nothing.
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    snapshot.getValue().toString();
                    String value_New = "" + snapshot.getValue();
                    // If getPackageInfo failed, installed_version is null here.
                    if (!value_New.equals(installed_version.versionName)) {
                        // The panel is shown, the content beneath is disabled, and the panel is
                        // brought to the front so it draws above the container and navigation.
                        check_Update.setVisibility(View.VISIBLE);
                        setEnabledAll(frame_container, false);
                        setEnabledAll(navigation, false);
                        check_Update.bringToFront();
                        // A "Compulsory_Update" value of exactly "yes" hides Not Now, leaving
                        // Update as the only way out. Any other value, or a missing one, keeps Not
                        // Now visible.
                        ref_compulsory_update.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                String value_New = String.valueOf(snapshot.getValue());
                                if (value_New.matches("yes")) {
                                    not_now.setVisibility(View.GONE);
                                } else {
                                    not_now.setVisibility(View.VISIBLE);
                                }
                                ref_compulsory_update.removeEventListener(this);
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
                    }
                    ref.removeEventListener(this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Failed to read value
                    Log.w("Firebase DB : ", "Failed to read value.", error.toException());
                }
            });
        }
    }
}
