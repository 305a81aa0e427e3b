// Stand-in for com.google.android.ump.ConsentForm (Google's User Messaging Platform): a plain
// replacement written for this project, not the library itself.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.Nullable;

/**
 * The consent form: a dialog asking for consent to personalised ads.
 */
public class ConsentForm {

    /** Called when the form has been answered and closed. */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }

    ConsentForm() {
    }

    /**
     * Shows the form. It cannot be cancelled; either answer stores the consent (status OBTAINED,
     * type personalised or non-personalised), closes the dialog and calls the listener with no
     * error.
     */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = new ConsentInformation(activity);
        // A plain AlertDialog with fixed text, unlike the library's web form.
        new AlertDialog.Builder(activity)
                .setTitle("Your data and ads")
                .setMessage("This app shows ads. May they be personalised using your data?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    information.recordConsent(ConsentInformation.CONSENT_TYPE_PERSONALIZED);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    information.recordConsent(ConsentInformation.CONSENT_TYPE_NON_PERSONALIZED);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
