package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the tests of the activity screens (home_interstitial "0"). */
public abstract class ActivityScreens extends AppTest {

    /** The preferences "MyPrefs", through which the screens hand on the chosen category and image. */
    static SharedPreferences myPrefs() {
        return context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Taps Retry on the shown network dialog while still offline, which shows a new one, then
     * comes online and taps Retry on that.
     */
    static void retryOfflineThenOnline() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog posts the button's click to the main looper, so without this the second
        // dialog would not exist yet.
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Retry while still offline must raise a second dialog rather than leave the first one up.
        // The click below goes to that second dialog.
        assertNotSame(dialog, again);
        setOnline(true);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
