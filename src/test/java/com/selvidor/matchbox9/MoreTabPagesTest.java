/*
 * Checks that the More tab's Privacy policy and Terms rows each start their page, and that the
 * page's toolbar serves as its action bar with the app name as title. opensWithToolbar clicks a
 * row, takes the next started intent, builds that activity from it and checks its toolbar.
 * getNextStartedActivity removes the intent it returns, so the second call sees only the Terms
 * intent.
 */
package com.selvidor.matchbox9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvidor.matchbox9.fragmaints_home.Frag_more;
import com.selvidor.matchbox9.more_activities.PrivacyPolicy;
import com.selvidor.matchbox9.more_activities.TermAndServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More tab's Privacy policy and Terms rows open their pages, each with its toolbar. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabPagesTest {
    private TestFeed feed;

    @Before
    public void setUp() throws Exception {
        // The More tab needs a running feed like the other tabs, so one is started from the t10b
        // directory.
        feed = TestFeed.start("src/test/resources/t10b");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    private static void opensWithToolbar(MainActivity main, View more, int row, Class<? extends AppCompatActivity> page) {
        more.findViewById(row).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        // The page is built from the exact intent the row started, so any extras it carried reach
        // the page.
        AppCompatActivity shown = Robolectric.buildActivity(page, started).setup().get();
        // the page's own toolbar is its action bar, so it carries the title
        Toolbar toolbar = shown.findViewById(R.id.toolbar);
        assertNotNull(shown.getSupportActionBar());
        assertEquals(shown.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
    }

    @Test
    public void privacyAndTermsOpenFromMoreTab() {
        MainActivity main = TestFeed.startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        // Runs the pending tab switch so the More fragment's view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View more = TestFeed.fragmentView(main, Frag_more.class);
        opensWithToolbar(main, more, R.id.privacy, PrivacyPolicy.class);
        opensWithToolbar(main, more, R.id.termandcondition, TermAndServices.class);
    }
}
