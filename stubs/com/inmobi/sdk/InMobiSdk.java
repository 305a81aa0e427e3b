// Stand-in for com.inmobi.sdk.InMobiSdk (the InMobi ads SDK): a plain replacement written for
// this project, not the SDK itself. It holds only what the app calls.
package com.inmobi.sdk;

/**
 * SDK-wide settings. The stand-in only keeps the log level; it serves no ads.
 */
public final class InMobiSdk {

    /** How much the SDK logs. */
    public enum LogLevel {
        NONE,
        ERROR,
        DEBUG
    }

    private static LogLevel logLevel = LogLevel.NONE;

    private InMobiSdk() {
    }

    public static void setLogLevel(LogLevel level) {
        // Only stored. Nothing here logs, so the level changes no output, unlike the SDK, where it
        // sets how much is logged.
        logLevel = level;
    }
}
