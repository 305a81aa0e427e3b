/*
 * Starts the home screen under Robolectric and checks its buttons, storage request, ad-settings
 * load, consent dialogs and the routes its buttons take. Consent and ad inputs are set as System
 * properties named content.<key> before the activity is built, and the value of
 * content.home_interstitial is expected to reach the static ActivityStart.start. Most tests go
 * through startHome, which waits until the wait dialog has closed, so their checks run after the
 * settings load has ended.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, its ad settings and consent branches, its routes, share and privacy. */
public class StartTest extends AppTest {
    /**
     * The key order matches the first three columns of each consent case row.
     */
    private static final String[] CONSENT_KEYS = {"gdpr_id_status", "inmobi_id", "admob_id"};

    /**
     * System properties are global to the test JVM, so each key is cleared after every test to
     * keep one test's consent setup out of the next.
     */
    @After
    public void clearConsentKeys() {
        for (String key : CONSENT_KEYS) {
            System.clearProperty("content." + key);
        }
    }

    private static ActivityStart startHome() {
        ActivityStart activity = Robolectric.buildActivity(ActivityStart.class).setup().get();
        // The wait dialog closing marks the end of the settings load, so clicks made after this
        // see the loaded settings.
        waitFor(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void homeScreenAsksStorageLoadsAdSettingsAndClosesTheWaitDialog() {
        System.setProperty("content.home_interstitial", "0");
        ActivityStart activity = Robolectric.buildActivity(ActivityStart.class).setup().get();
        // The property set above should end up in ActivityStart.start; waiting on it confirms that
        // the settings load used that value.
        waitFor(() -> "0".equals(ActivityStart.start));
        waitFor(() -> !activity.progressDialog.isShowing());

        int[] buttons = {R.id.btn_start, R.id.btn_fav, R.id.btn_mywork, R.id.btn_share, R.id.btn_privacy, R.id.btn_rate};
        for (int id : buttons) {
            ImageView button = activity.findViewById(id);
            assertTrue(button.isShown());
            assertNotNull(button.getDrawable());
            assertTrue(button.hasOnClickListeners());
        }
        // assertArrayEquals compares in order, so the request must list read storage access before
        // write.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void everyConsentBranchClosesTheWaitDialogAndEnds() {
        // gdpr_id_status, inmobi_id, admob_id -> the consent dialog expected (null: none)
        String[][] cases = {
                {"0", "1", "1", null},
                {"1", "0", "0", null},
                {"1", "1", "1", "This app is free"},           // GDPR dialog wins over AdMob
                {"1", "0", "1", "This app shows ads"},         // UMP form
                {"1", "0", "1", null},                         // consent already obtained
        };
        // Cases run in order in one test: the fifth repeats the fourth's keys but expects no
        // dialog, because the fourth's answer is stored as OBTAINED in ConsentInformation's
        // SharedPreferences, which requestConsentInfoUpdate keeps once set.
        for (String[] c : cases) {
            for (int i = 0; i < CONSENT_KEYS.length; i++) {
                // Every key is overwritten for each case, so no clearing is needed between cases;
                // clearing happens only after the whole test.
                System.setProperty("content." + CONSENT_KEYS[i], c[i]);
            }
            startHome();
            Dialog latest = ShadowDialog.getLatestDialog();
            String label = String.join(",", c[0], c[1], c[2]);
            if (c[3] == null) {
                // For a case without a consent dialog, it is enough that the latest dialog, such
                // as the wait dialog, is no longer showing.
                assertFalse(label, latest.isShowing());
                continue;
            }
            assertTrue(label, latest.isShowing());
            TextView message = latest.findViewById(android.R.id.message);
            // Only the start of the message is compared, so the case table names each dialog by
            // its opening words.
            assertTrue(label, message.getText().toString().startsWith(c[3]));
            // The positive button answers the dialog; on the consent form it records personalised
            // consent through ConsentForm.show.
            button(latest).performClick();
            // Idling the main looper runs anything queued by the answer, such as callbacks posted
            // through a Handler, before the check that no dialog came back.
            shadowOf(Looper.getMainLooper()).idle();
            // Answered: no dialog comes back.
            assertFalse(label, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * Finds the positive button of either AlertDialog type. ConsentForm.show builds a framework
     * android.app.AlertDialog, so the AppCompat type is tried first and the framework cast is the
     * fallback; any other Dialog class would throw ClassCastException.
     */
    private static View button(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        }
        return ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void adSettingsThatAreNotJsonCloseTheWaitDialogAndBreakNothing() {
        // The ads endpoint answers 200 with an HTML page, so the request succeeds but the body
        // cannot be read as JSON.
        serve("/api/ads", 200, "<html><body>Service unavailable</body></html>");
        // The test has no assertions: it passes when startHome's wait ends and building
        // NewActivity with these settings does not throw.
        startHome();
        Robolectric.buildActivity(NewActivity.class).setup();
        settle();
    }

    @Test
    public void backAsksBeforeLeaving() {
        ActivityStart activity = startHome();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // btn_close dismisses the exit dialog and the activity keeps running; btn_right in a
        // second exit dialog finishes it.
        exit.findViewById(R.id.btn_close).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAndFavouritesFollowTheHomeInterstitialSetting() {
        String[][] routes = {
                {"1", NewActivity.class.getName(), newfav_activity.class.getName()},
                {"0", Activity_category.class.getName(), Activity_fav_main.class.getName()},
        };
        for (String[] route : routes) {
            System.setProperty("content.home_interstitial", route[0]);
            // ActivityStart.start is preset to the opposite of the expected value, so the wait
            // below passes only once the load has written the new one; for route "1" it starts at
            // "0" and must become "1".
            ActivityStart.start = "1".equals(route[0]) ? "0" : "1";
            ActivityStart activity = startHome();
            waitFor(() -> route[0].equals(ActivityStart.start));
            activity.findViewById(R.id.btn_start).performClick();
            // With home_interstitial 1 the buttons go to NewActivity and newfav_activity, and with
            // 0 to Activity_category and Activity_fav_main.
            assertEquals(route[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.findViewById(R.id.btn_fav).performClick();
            assertEquals(route[2], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shareSendsTheStoreLinkOfThisApp() {
        ActivityStart activity = startHome();
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text is the SHARE_APP_LINK string followed directly by the app's package
        // name.
        assertEquals(activity.getString(R.string.SHARE_APP_LINK) + "com.Zallavik.superheroandlogos",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyOpensThePolicyPage() {
        ActivityStart activity = startHome();
        activity.findViewById(R.id.btn_privacy).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_link)), view.getData());
    }
}
