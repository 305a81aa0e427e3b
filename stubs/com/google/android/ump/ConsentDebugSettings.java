// Stand-in for com.google.android.ump.ConsentDebugSettings (Google's User Messaging Platform): a
// plain replacement written for this project, not the library itself.
package com.google.android.ump;

import android.content.Context;

/**
 * Debug settings of a consent request: the geography the device is treated as being in.
 */
public class ConsentDebugSettings {

    /** Geographies a device can be treated as being in. */
    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_DISABLED = 0;
        int DEBUG_GEOGRAPHY_EEA = 1;
        int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    private final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    int getDebugGeography() {
        return debugGeography;
    }

    /** Builds the settings; the geography defaults to DEBUG_GEOGRAPHY_DISABLED. */
    public static class Builder {
        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        /**
         * The geography applies here without any test device ID, unlike the library.
         */
        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
