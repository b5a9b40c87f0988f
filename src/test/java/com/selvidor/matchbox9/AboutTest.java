/*
 * Drives the About page through the app itself: it selects the More tab in MainActivity, clicks
 * its about entry and captures the intent that click starts. It then builds About_activity from
 * that intent and checks its toolbar title and back behaviour.
 */
package com.selvidor.matchbox9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvidor.matchbox9.fragmaints_home.Frag_more;
import com.selvidor.matchbox9.more_activities.About_activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the More tab's "about" opens About_activity, titled with the app's name; back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Serves the test data the app reads; it is started before each test and stopped after it.
     */
    private TestFeed feed;

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/main");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    @Test
    public void moreTabOpensAbout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        // Runs the pending fragment transaction so the More fragment and its view exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Frag_more more = (Frag_more) main.getSupportFragmentManager().findFragmentByTag("5");
        more.getView().findViewById(R.id.about).performClick();
        // Robolectric records the intent instead of launching anything, so the activity is built
        // from it by hand below.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(About_activity.class.getName(), started.getComponent().getClassName());

        About_activity about = Robolectric.buildActivity(About_activity.class, started).setup().get();
        String name = about.getString(R.string.app_name);
        // About_activity sets no title itself, so the toolbar's title comes from
        // setSupportActionBar.
        assertEquals(name, ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        // AppCompatActivity's default back finishes the activity, which isFinishing then reports.
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
