// Stand-in for com.google.android.ump.ConsentInformation (Google's User Messaging Platform): a
// plain replacement written for this project, not the library itself.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's consent state, kept in SharedPreferences so it lasts between runs and every instance
 * sees the same values.
 */
public class ConsentInformation {

    private static final String PREFS = "ump_stand_in";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_TYPE = "consent_type";
    private static final String KEY_FORM_AVAILABLE = "form_available";

    /** Consent type values as the real service numbers them. */
    static final int CONSENT_TYPE_NON_PERSONALIZED = 1;
    static final int CONSENT_TYPE_PERSONALIZED = 2;

    /** Values returned by getConsentStatus(). */
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    /** Called when the consent information has been updated. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Called when the consent information could not be updated. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Works out the status from the request's debug geography (the stand-in has no location
     * service, so only DEBUG_GEOGRAPHY_EEA counts as inside the EEA): once consent is OBTAINED it
     * stays so; otherwise the status becomes REQUIRED inside the EEA and NOT_REQUIRED outside.
     * A form is available inside the EEA. Answers through the success listener on the main looper.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        ConsentDebugSettings debugSettings = params.getConsentDebugSettings();
        // Only the debug geography decides here; the library uses the device's real location.
        boolean inEea = debugSettings != null
                && debugSettings.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        int status = getConsentStatus();
        if (status != ConsentStatus.OBTAINED) {
            status = inEea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        }
        prefs.edit().putInt(KEY_STATUS, status).putBoolean(KEY_FORM_AVAILABLE, inEea).apply();
        // The failure listener is never called here; the library calls it when an update fails.
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }

    /** One of the ConsentStatus values; UNKNOWN until the first update. */
    public int getConsentStatus() {
        return prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    /** 0 until the form was answered, then 2 (personalised) or 1 (non-personalised). */
    public int getConsentType() {
        return prefs.getInt(KEY_TYPE, 0);
    }

    /** Whether the last update made a consent form available. */
    public boolean isConsentFormAvailable() {
        return prefs.getBoolean(KEY_FORM_AVAILABLE, false);
    }

    /** Stores the answer given in the consent form: the status becomes OBTAINED. */
    void recordConsent(int consentType) {
        prefs.edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED).putInt(KEY_TYPE, consentType).apply();
    }
}
