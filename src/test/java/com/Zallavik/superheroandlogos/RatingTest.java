/*
 * Drives the home screen's rating flow under Robolectric, judging each outcome by the latest
 * dialog, the latest toast and the next started activity. Zero stars keep the rating dialog open
 * with an error toast, 3 stars open the store page, and 1 or 2 stars lead to a feedback dialog
 * that mails the typed text.
 */
package com.Zallavik.superheroandlogos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** btn_rate's rating dialog and its three branches, and the feedback dialog. */
public class RatingTest extends AppTest {
    private ActivityStart activity;

    /**
     * Builds a fresh home screen and empties its started-activity queue, so the null checks after
     * a rating see only what the rating flow itself starts.
     */
    private void startHome() {
        activity = Robolectric.buildActivity(ActivityStart.class).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the storage permission request
    }

    /**
     * Opens the rating dialog, sets the stars and submits; the dialog is returned so the caller
     * can check whether it stayed open.
     */
    private Dialog rate(float stars) {
        activity.findViewById(R.id.btn_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.btn_submit).performClick();
        return dialog;
    }

    @Test
    public void highRatingOpensTheStorePageAndNoRatingKeepsTheDialog() {
        startHome();
        Dialog dialog = rate(0);
        assertEquals(activity.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(3);
        dialog.findViewById(R.id.btn_submit).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.Zallavik.superheroandlogos"), store.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingAsksForFeedbackAndMailsIt() {
        startHome();
        Dialog rating = rate(2);
        assertFalse(rating.isShowing());
        // The feedback dialog opened after the rating one, so it is now the latest; submitting it
        // empty closes it without starting anything.
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertFalse(feedback.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        rate(1);
        feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("More heroes please");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The mail comes wrapped in a chooser, so the send intent is read from its EXTRA_INTENT;
        // the body holds device details as well as the typed text after the feedback prefix.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.feedback_mail)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.endsWith("feedback : More heroes please"));
        assertTrue(body, body.contains("Device OS version: " + Build.VERSION.RELEASE));
        assertTrue(body, body.contains("Device Model: " + Build.MODEL));
    }
}
