/*
 * Builds Settings_activity twice in one Robolectric test. The first instance checks the defaults
 * and flips both switches by click, and the test then reads the app-private "PREFERENCE" file
 * directly. The second instance must show what those clicks stored.
 */
package com.selvidor.matchbox9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.selvidor.matchbox9.more_activities.Settings_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The speech and language switches are stored in "PREFERENCE" and shown as stored on reopening. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesAreStoredAndShownOnReopening() {
        Settings_activity first = Robolectric.buildActivity(Settings_activity.class).setup().get();
        Switch speech = first.findViewById(R.id.speech);
        Switch language = first.findViewById(R.id.language);
        // first visit: speech off, language English
        assertFalse(speech.isChecked());
        assertEquals("OFF", speech.getText().toString());
        assertTrue(language.isChecked());
        assertEquals("ENGLISH", language.getText().toString());

        // The asserts below run without idling the main looper, so each click must relabel its
        // switch and update the stored preference straight away.
        speech.performClick();
        language.performClick();
        assertEquals("ON", speech.getText().toString());
        assertEquals("HINDI", language.getText().toString());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("speech_ISon", false));
        // Each default is the opposite of the expected value, so these pass only if the key was
        // really written: speech true and language false.
        assertFalse(prefs.getBoolean("lang_ISon", true));

        // A fresh instance has new views, so its switch states can come only from the stored
        // preferences.
        Settings_activity again = Robolectric.buildActivity(Settings_activity.class).setup().get();
        Switch speech2 = again.findViewById(R.id.speech);
        Switch language2 = again.findViewById(R.id.language);
        assertTrue(speech2.isChecked());
        assertEquals("ON", speech2.getText().toString());
        assertFalse(language2.isChecked());
        assertEquals("HINDI", language2.getText().toString());
    }
}
