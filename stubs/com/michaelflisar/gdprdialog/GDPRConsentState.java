// Stand-in for com.michaelflisar.gdprdialog.GDPRConsentState (the GDPRDialog library): a plain
// replacement written for this project, not the library itself.
package com.michaelflisar.gdprdialog;

/**
 * The user's ad consent.
 */
public class GDPRConsentState {

    /** The possible answers; UNKNOWN until the user has answered. */
    enum Consent {
        UNKNOWN,
        NON_PERSONAL_CONSENT_ONLY,
        PERSONAL_CONSENT
    }

    private final Consent consent;
    GDPRConsentState(Consent consent) {
        this.consent = consent;
    }

    Consent getConsent() {
        return consent;
    }
}
