/*
 * Drives MainActivity's More tab and the Browse, Feedback and Advertise screens under Robolectric
 * against a feed started from a resources directory. The tests check which screen each row starts,
 * the update dialog's title and skip button for equal, differing and compulsory versions, the
 * browse list's order and month headers, and how the two forms refuse an empty field and store a
 * confirmed one. Each test puts its feed in the shared field, directly or through moreTab or
 * refusedThenStored, so tearDown stops it even when an assertion fails. checkUpdateDialogTitle
 * needs a view returned by moreTab, because it clicks that tab's update row.
 */
package com.selvidor.matchbox9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.selvidor.matchbox9.fragmaints_home.Frag_home;
import com.selvidor.matchbox9.fragmaints_home.Frag_more;
import com.selvidor.matchbox9.more_activities.Advertisement_activity;
import com.selvidor.matchbox9.more_activities.Browse_Activity;
import com.selvidor.matchbox9.more_activities.Feedback_activity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The More tab's rows and update check, Browse series, Feedback, Advertise. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    /**
     * Host name passed to feed.stored when reading back what the form screens wrote under their
     * node.
     */
    private static final String DB = "live-score-feed.example";
    /**
     * Assigned by moreTab, refusedThenStored or a test itself; it stays null only if a test fails
     * before starting a feed.
     */
    private TestFeed feed;

    @After
    public void tearDown() {
        // The null check covers a test that failed before any feed was started.
        if (feed != null) feed.stop();
    }

    /** MainActivity past its splash, showing the More tab; returns the tab's view. */
    private View moreTab(String dataDir, Activity[] started) throws Exception {
        // Started before MainActivity so the screen's first requests are answered from dataDir.
        feed = TestFeed.start(dataDir);
        MainActivity activity = TestFeed.startMain();
        // Handed back through the one-element array because the method already returns the tab's
        // view.
        started[0] = activity;
        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.navigation))
                .setSelectedItemId(R.id.navigation_more);
        // Runs the queued navigation change so the More fragment is attached before its view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return TestFeed.fragmentView(activity, Frag_more.class);
    }

    /**
     * Clicks the update row, waits until the newest dialog is a showing AlertDialog, and returns
     * that dialog's title text.
     */
    private static String checkUpdateDialogTitle(View more) {
        more.findViewById(R.id.checkUpdate).performClick();
        TestFeed.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is read from the view with appcompat's alertTitle id inside the dialog.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void moreTabRowsOpenBrowseFeedbackAdvertise() throws Exception {
        // One-element holder that moreTab fills with the started MainActivity, which shadowOf
        // needs to read started intents.
        Activity[] main = new Activity[1];
        View more = moreTab("src/test/resources/more", main);
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so the
        // second click, on feedback_us, must start Feedback_activity.
        int[] rows = {R.id.browse_series, R.id.feedback_us, R.id.advertise_with_us};
        Class<?>[] screens = {Browse_Activity.class, Feedback_activity.class, Advertisement_activity.class};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes intents from the queue in order, so each loop step
            // sees only the intent its own click started.
            Intent started = shadowOf(main[0]).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void checkUpdateSaysLatestWhenVersionEqualsVersionName() throws Exception {
        // The more data set is expected to hold a version equal to the app's, so the dialog
        // reports that the app is up to date.
        View more = moreTab("src/test/resources/more", new Activity[1]);
        assertEquals("You are already using the latest version of Cricket Strike.", checkUpdateDialogTitle(more));
    }

    @Test
    public void checkUpdateOffersUpdateWhenVersionDiffers() throws Exception {
        Activity[] main = new Activity[1];
        // more_update holds a different version, which also makes MainActivity show its own update
        // prompt at start.
        View more = moreTab("src/test/resources/more_update", main);
        // MainActivity's own prompt shows at start for a new version; "not now" dismisses it.
        View notNow = main[0].findViewById(R.id.not_now);
        // Waits for both the check_Update panel and its not_now button to be visible, so the click
        // below acts on a prompt that is already shown.
        TestFeed.idleUntil(() -> main[0].findViewById(R.id.check_Update).getVisibility() == View.VISIBLE
                && notNow.getVisibility() == View.VISIBLE);
        // Dismissing MainActivity's prompt first leaves the More tab's click to produce the dialog
        // that checkUpdateDialogTitle waits for.
        notNow.performClick();
        assertEquals("New update is available.", checkUpdateDialogTitle(more));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A visible negative button lets the user skip an update that is not compulsory; the
        // compulsory test expects it GONE.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void checkUpdateOffersNoSkipWhenCompulsory() throws Exception {
        // home_choice_compulsory marks the update compulsory, so the dialog must hide its negative
        // button.
        View more = moreTab("src/test/resources/home_choice_compulsory", new Activity[1]);
        assertEquals("New update is available.", checkUpdateDialogTitle(more));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void checkUpdateAnswerAfterLeavingIsDropped() throws Exception {
        // Uses an ActivityController instead of moreTab because this test must pause, stop and
        // destroy the activity itself.
        feed = TestFeed.start("src/test/resources/more");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the fragment tagged "6" is attached before any fragment view is read below.
        TestFeed.idleUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag("6") != null);
        // The home list answers first, so only the answer under test comes late.
        View progress = TestFeed.fragmentView(main.get(), Frag_home.class).findViewById(R.id.progress);
        // The home spinner going GONE means that answer has been handled, so the only answer still
        // pending is the Version one.
        TestFeed.idleUntil(() -> progress.getVisibility() == View.GONE);
        TestFeed.fragmentView(main.get(), Frag_more.class).findViewById(R.id.checkUpdate).performClick();
        // Destroyed right after the click, before the Version answer is taken in.
        main.pause().stop().destroy();
        // The Version answer arrives after the screen is gone; nothing is shown and nothing throws.
        long until = System.currentTimeMillis() + 1000;
        // Keeps idling until one second of wall-clock time has passed, giving the late answer time
        // to arrive and be handled.
        TestFeed.idleUntil(() -> System.currentTimeMillis() > until);
        // Passes as long as the latest dialog, if any, is not an AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void browseSeriesByMonthInStartOrderOpensSeries() throws Exception {
        // Browse_Activity is started on its own, without MainActivity, against the more data set.
        feed = TestFeed.start("src/test/resources/more");
        Browse_Activity activity = Robolectric.buildActivity(Browse_Activity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_browse_series);
        // The series list arrives asynchronously, so the test waits until the adapter holds rows.
        TestFeed.idleUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        // Lays the list out with a height of 4000 so every row gets a view holder and
        // findViewHolderForAdapterPosition does not return null.
        TestFeed.layOut(recycler, 4000);

        // names and months are parallel; a null month means the row shares the row above's month
        // and hides its header, so Beta Series sits under Gamma Trophy's March, 2021, before Alpha
        // Cup's April, 2021.
        String[] names = {"Gamma Trophy", "Beta Series", "Alpha Cup"};
        String[] months = {"March, 2021", null, "April, 2021"};
        assertEquals(names.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.series)).getText().toString());
            TextView month = row.findViewById(R.id.month);
            // The header is VISIBLE only where a month is expected and GONE everywhere else.
            assertEquals("month of row " + i, months[i] != null ? View.VISIBLE : View.GONE, month.getVisibility());
            if (months[i] != null) assertEquals(months[i], month.getText().toString());
        }

        // The click goes to the second row's main_layout, the view expected to open the series.
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_layout).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Series.class.getName(), started.getComponent().getClassName());
        // The extras carry row 1's series id and name under the keys Series reads, id and name.
        assertEquals("13", started.getStringExtra("id"));
        assertEquals("Beta Series", started.getStringExtra("name"));

        // A row whose month was hidden, bound again at the top, shows its month.
        RecyclerView.ViewHolder hidden = recycler.findViewHolderForAdapterPosition(1);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recycler.getAdapter();
        // Rebinding the position-1 holder as position 0 checks that binding also sets the month
        // header VISIBLE again, not only hides it, which matters when RecyclerView reuses a
        // holder.
        adapter.bindViewHolder(hidden, 0);
        assertEquals(View.VISIBLE, hidden.itemView.findViewById(R.id.month).getVisibility());
    }

    /**
     * Fills the form's fields but the last and submits: refused with an error on that field, no
     * confirmation, nothing stored. Then fills the last, submits and confirms: the values are
     * stored under one new key of {@code node}, and the screen finishes.
     */
    private void refusedThenStored(Class<? extends Activity> screen, String node, int[] fields, String[] keys,
                                   String emptyError) throws Exception {
        // Both form tests use the more data set, where nothing is stored under node before the
        // confirmed submit.
        feed = TestFeed.start("src/test/resources/more");
        // The app's process has Firebase initialised before any screen (MainActivity does it here).
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // values lines up with fields and keys by index; both forms pass four fields and four
        // keys.
        String[] values = {"Asha", "asha@example.com", "98765", "Some text"};
        // Fills every field but the last, so the last is the only empty one and its error is the
        // one checked.
        for (int i = 0; i < fields.length - 1; i++) ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        EditText last = activity.findViewById(fields[fields.length - 1]);

        activity.findViewById(R.id.submit).performClick();
        // Idling lets any work posted by the refused submit run before the test asserts that
        // nothing happened.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing error into "null", so an unset error fails the comparison
        // instead of throwing.
        assertEquals(emptyError, String.valueOf(last.getError()));
        // Null requires that no dialog at all has been shown in this test yet.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(feed.stored(DB, node));

        last.setText(values[fields.length - 1]);
        activity.findViewById(R.id.submit).performClick();
        // The test expects the confirmation right after the click, with no idling in between.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the write to reach the feed, by which point the screen is expected to be
        // finishing.
        TestFeed.idleUntil(() -> feed.stored(DB, node) != null);
        assertTrue(activity.isFinishing());
        Map<?, ?> entries = (Map<?, ?>) feed.stored(DB, node);
        // Exactly one entry: the form must add a single child under a new key, neither writing
        // twice nor replacing node.
        assertEquals(1, entries.size());
        Map<?, ?> entry = (Map<?, ?>) entries.values().iterator().next();
        // Equal sizes mean the form stores no fields beyond the named ones; for Advertise the
        // fourth value goes under description.
        assertEquals(keys.length, entry.size());
        // keys[i] doubles as the assertion message, so a mismatch names the field.
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], entry.get(keys[i]));
    }

    @Test
    public void feedbackRefusesEmptyFieldThenStoresConfirmedForm() throws Exception {
        // feedback is the field left empty first, so the expected error is Enter Feedback.
        refusedThenStored(Feedback_activity.class, "Feedback",
                new int[]{R.id.nameee, R.id.email, R.id.number, R.id.feedback},
                new String[]{"name", "email", "number", "feedback"}, "Enter Feedback");
    }

    @Test
    public void advertiseRefusesEmptyFieldThenStoresConfirmedForm() throws Exception {
        // The Advertise form's last field has the id advertise, but its value is stored under
        // description.
        refusedThenStored(Advertisement_activity.class, "Advertise",
                new int[]{R.id.nameee, R.id.email, R.id.number, R.id.advertise},
                new String[]{"name", "email", "number", "description"}, "Enter Description");
    }
}
