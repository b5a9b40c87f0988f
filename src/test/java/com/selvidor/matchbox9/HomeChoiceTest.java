/*
 * Checks MainActivity's choice of home page and its update prompt against data directories that
 * differ in their Auto and Version answers. start launches the app on one directory, and home
 * waits for the fragment tagged "6" and checks that it is shown; the tests then compare its class,
 * the prompt's visibility and whether the content and navigation are enabled. One test stops the
 * activity before the answer arrives to check that the chosen home still shows on return.
 */
package com.selvidor.matchbox9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selvidor.matchbox9.fragmaints_home.Frag_home;
import com.selvidor.matchbox9.fragmaints_home.Frag_home_auto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity picks the home page from Auto/auto and prompts for an update by Version. */
@RunWith(RobolectricTestRunner.class)
public class HomeChoiceTest {
    /**
     * Started by each test on its own directory and stopped after it.
     */
    private TestFeed feed;

    private MainActivity start(String data) throws Exception {
        feed = TestFeed.start("src/test/resources/" + data);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    private static Fragment home(MainActivity activity) {
        // The home fragment appears after the database answers, so the test waits for it before
        // reading it.
        TestFeed.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("6") != null);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("6");
        // Being added is not enough: the fragment must also not be hidden.
        assertFalse(home.isHidden());
        return home;
    }

    @Test
    public void autoYesShowsHomeAuto() throws Exception {
        assertTrue(home(start("home_choice_auto")) instanceof Frag_home_auto);
    }

    @Test
    public void autoNoShowsHomeAndSameVersionNoPrompt() throws Exception {
        MainActivity activity = start("main");
        assertTrue(home(activity) instanceof Frag_home);
        // Version is read alongside Auto; give its answer time to arrive before checking that nothing showed.
        long until = System.currentTimeMillis() + 500;
        // idleUntil keeps running main-looper work until half a real second has passed.
        TestFeed.idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, activity.findViewById(R.id.check_Update).getVisibility());
        assertTrue(activity.findViewById(R.id.frame_container).isEnabled());
    }

    @Test
    public void homeChosenWhileInBackgroundIsShownOnReturn() throws Exception {
        feed = TestFeed.start("src/test/resources/main");
        // The lifecycle is driven step by step so the activity can be stopped before Auto is
        // answered.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // Sent to the background before the database answers Auto.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The home is still added while the activity is stopped, after its state has been saved.
        assertTrue(home(controller.get()) instanceof Frag_home);
        controller.restart().resume().visible();
        // On return the fragment has to be visible, not merely added.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("6").isVisible());
    }

    @Test
    public void otherVersionPromptsAndNotNowReenables() throws Exception {
        MainActivity activity = start("home_choice_update");
        View prompt = activity.findViewById(R.id.check_Update);
        View notNow = activity.findViewById(R.id.not_now);
        TestFeed.idleUntil(() -> prompt.getVisibility() == View.VISIBLE);
        // While the prompt is up, both the content and the bottom navigation are disabled.
        assertFalse(activity.findViewById(R.id.frame_container).isEnabled());
        assertFalse(activity.findViewById(R.id.navigation).isEnabled());
        assertEquals(View.VISIBLE, notNow.getVisibility());

        // Not now hides the prompt and enables both again.
        notNow.performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(activity.findViewById(R.id.frame_container).isEnabled());
        assertTrue(activity.findViewById(R.id.navigation).isEnabled());
    }

    @Test
    public void compulsoryUpdateHidesNotNow() throws Exception {
        MainActivity activity = start("home_choice_compulsory");
        // Waiting for not_now to be gone covers the compulsory case, where the prompt offers no
        // way to dismiss it.
        TestFeed.idleUntil(() -> activity.findViewById(R.id.not_now).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_Update).getVisibility());
        assertFalse(activity.findViewById(R.id.frame_container).isEnabled());
    }
}
