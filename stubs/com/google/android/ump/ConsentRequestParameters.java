// Stand-in for com.google.android.ump.ConsentRequestParameters (Google's User Messaging
// Platform): a plain replacement written for this project, not the library itself.
package com.google.android.ump;

/**
 * Parameters of a consent info update; only the debug settings are carried.
 */
public class ConsentRequestParameters {

    private final ConsentDebugSettings consentDebugSettings;

    private ConsentRequestParameters(ConsentDebugSettings consentDebugSettings) {
        this.consentDebugSettings = consentDebugSettings;
    }

    ConsentDebugSettings getConsentDebugSettings() {
        return consentDebugSettings;
    }

    /** Builds the parameters. */
    public static class Builder {
        private ConsentDebugSettings consentDebugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            this.consentDebugSettings = consentDebugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(consentDebugSettings);
        }
    }
}
