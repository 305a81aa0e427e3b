// Stand-in for com.michaelflisar.gdprdialog (the GDPRDialog library by Michael Flisar): a plain
// replacement written for this project, not the library itself. It holds only what the app calls.
package com.michaelflisar.gdprdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

/**
 * Asks for and keeps the user's ad consent. The answer is stored in SharedPreferences, so once
 * given it is reported instead of asking again.
 */
public class GDPR {

    private static final String PREFS = "gdpr_stand_in";
    private static final String KEY_CONSENT = "consent";
    private static final GDPR INSTANCE = new GDPR();

    private Context context;

    /** The activity that checks or shows the consent implements this. */
    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        void onConsentInfoUpdate(GDPRConsentState consentState, boolean isNewState);
    }

    private GDPR() {
    }

    public static GDPR getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context, where the consent is stored. */
    public GDPR init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Answers on the main looper: with onConsentInfoUpdate(state, false) when a consent is
     * stored, otherwise with onConsentNeedsToBeRequested. The stand-in has no location service,
     * so the location is always IN_EAA_OR_UNKNOWN.
     */
    public <T extends AppCompatActivity & IGDPRCallback> void checkIfNeedsToBeShown(T activity, GDPRSetup setup) {
        // The setup is ignored here. The library reads it, for example to decide how the location
        // is checked.
        GDPRConsentState state = getConsentState();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state.getConsent() != GDPRConsentState.Consent.UNKNOWN) {
                activity.onConsentInfoUpdate(state, false);
            } else {
                activity.onConsentNeedsToBeRequested(new GDPRPreperationData(GDPRLocation.IN_EAA_OR_UNKNOWN));
            }
        });
    }

    /**
     * Shows the consent dialog, which cannot be cancelled: it names the setup's networks and
     * privacy policy (and asks the user to confirm their age when the setup says so). The answer,
     * personalised or non-personalised ads (the latter confirmed once more when the setup asks for
     * it), is stored and reported with onConsentInfoUpdate(state, true).
     */
    public <T extends AppCompatActivity & IGDPRCallback> void showDialog(T activity, GDPRSetup setup, GDPRLocation location) {
        StringBuilder message = new StringBuilder("This app is free because it shows ads from: ");
        message.append(setup.getNetworkNames()).append(".\n\nMay these ads be personalised using your data?");
        if (setup.getPrivacyPolicy() != null) {
            message.append("\n\nPrivacy policy: ").append(setup.getPrivacyPolicy());
        }
        if (setup.isExplicitAgeConfirmation()) {
            message.append("\n\nBy answering you confirm that you are at least 16 years old.");
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your consent")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes, personalised ads", (dialog, which) ->
                        saveConsent(activity, GDPRConsentState.Consent.PERSONAL_CONSENT))
                .setNegativeButton("No, non-personalised ads", (dialog, which) -> {
                    if (setup.isExplicitNonPersonalisedConfirmation()) {
                        new AlertDialog.Builder(activity)
                                .setMessage("You will see ads that are not personalised. Confirm?")
                                .setCancelable(false)
                                .setPositiveButton("Confirm", (d, w) ->
                                        saveConsent(activity, GDPRConsentState.Consent.NON_PERSONAL_CONSENT_ONLY))
                                .setNegativeButton("Back", (d, w) -> showDialog(activity, setup, location))
                                .show();
                    } else {
                        saveConsent(activity, GDPRConsentState.Consent.NON_PERSONAL_CONSENT_ONLY);
                    }
                })
                .show();
    }

    private <T extends AppCompatActivity & IGDPRCallback> void saveConsent(T activity, GDPRConsentState.Consent consent) {
        prefs().edit().putString(KEY_CONSENT, consent.name()).apply();
        activity.onConsentInfoUpdate(new GDPRConsentState(consent), true);
    }

    private GDPRConsentState getConsentState() {
        String consent = prefs().getString(KEY_CONSENT, GDPRConsentState.Consent.UNKNOWN.name());
        return new GDPRConsentState(GDPRConsentState.Consent.valueOf(consent));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
