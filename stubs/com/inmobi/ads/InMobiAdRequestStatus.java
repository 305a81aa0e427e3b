// Stand-in for com.inmobi.ads.InMobiAdRequestStatus (the InMobi ads SDK): a plain replacement
// written for this project, not the SDK itself.
package com.inmobi.ads;

/**
 * Why an ad request failed.
 */
public class InMobiAdRequestStatus {

    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
