// Stand-in for com.google.android.ump (Google's User Messaging Platform): a plain replacement
// written for this project, not the library itself. It holds only what the app calls.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the consent service: hands out the consent information and loads the consent
 * form. There is no remote service behind it; the state lives in ConsentInformation's
 * SharedPreferences.
 */
public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    /** Receives the loaded form. */
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    /** Receives the reason the form could not be loaded. */
    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    /**
     * Returns the consent information of this app; every instance reads the same stored state.
     */
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Answers on the main looper: the form when the last consent info update made one available,
     * otherwise a FormError.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        // Availability comes from stored state; the library loads the form from its service.
        boolean available = new ConsentInformation(context).isConsentFormAvailable();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (available) {
                successListener.onConsentFormLoadSuccess(new ConsentForm());
            } else {
                failureListener.onConsentFormLoadFailure(new FormError("No available form can be built."));
            }
        });
    }
}
