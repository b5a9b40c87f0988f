/*
 * Tests MainActivity's splash, its bottom-navigation tabs and the two-press back exit, plus how
 * many fragments it holds after being recreated. shown() returns the first fragment of a given
 * type and fails the test if there is none. The tabs test advances the paused main looper to get
 * past the splash, then switches tabs and checks that each switch hides the previous fragment
 * instead of removing it. The recreate test waits until the home list has loaded, then recreates
 * the activity and counts each tab type.
 */
package com.selvidor.matchbox9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvidor.matchbox9.fragmaints_home.Frag_fixture;
import com.selvidor.matchbox9.fragmaints_home.Frag_home;
import com.selvidor.matchbox9.fragmaints_home.Frag_live;
import com.selvidor.matchbox9.fragmaints_home.Frag_more;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The splash, the bottom-navigation shell, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestFeed feed;

    @Before
    public void setUp() throws Exception {
        feed = TestFeed.start("src/test/resources/main");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /**
     * Returns the first fragment that is an instance of type and throws AssertionError if the
     * manager holds none.
     */
    private static Fragment shown(MainActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void splashThenTabsThenBackTwice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While the splash shows, the fragment container is invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        // Advances the main looper's clock by six seconds and runs every task due in that time;
        // afterwards the splash is invisible and the container and navigation are visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestFeed.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("6") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash).getVisibility());

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // tabs and items are parallel arrays that end on home, so the last step goes back to the
        // first tab, and each step checks that the tab before it is hidden.
        Class<?>[] tabs = {Frag_live.class, Frag_fixture.class, Frag_more.class, Frag_home.class};
        int[] items = {R.id.navigation_live, R.id.navigation_matches, R.id.navigation_more, R.id.navigation_home};
        Fragment before = shown(activity, Frag_home.class);
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(items[i]);
            // Runs the fragment transaction that the selection posted.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment now = shown(activity, tabs[i]);
            assertFalse(now.isHidden());
            assertTrue(before.isHidden());
            before = now;
        }

        // The first back press only shows a toast and leaves the activity running; the second
        // shows the thanks toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Really Want To Exit"));
        activity.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks For Using"));
    }

    @Test
    public void recreatedActivityHoldsOneOfEachFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestFeed.idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("6") != null);
        // The home list answers first, so only the answer under test comes late.
        View progress = TestFeed.fragmentView(controller.get(), Frag_home.class).findViewById(R.id.progress);
        TestFeed.idleUntil(() -> progress.getVisibility() == View.GONE);
        // recreate() destroys the activity and builds it again from its saved state, so fragments
        // restored from that state must not be added a second time.
        controller.recreate();
        MainActivity activity = controller.get();
        TestFeed.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("6") != null);
        for (Class<?> type : new Class<?>[]{Frag_home.class, Frag_live.class, Frag_fixture.class, Frag_more.class}) {
            int count = 0;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) count++;
            // The type name becomes the failure message, showing which tab was duplicated or
            // missing.
            assertEquals(type.getSimpleName(), 1, count);
        }
    }
}
