// Stand-in for com.inmobi.ads.listeners.BannerAdEventListener (the InMobi ads SDK): a plain
// replacement written for this project, not the SDK itself.
package com.inmobi.ads.listeners;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * Receives a banner's events; each callback does nothing unless overridden. The stand-in banner
 * only ever calls onAdLoadFailed.
 */
public abstract class BannerAdEventListener {

    public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
    }

    public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
    }

    public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
    }

    public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
    }

    public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
    }

    public void onUserLeftApplication(@NonNull InMobiBanner inMobiBanner) {
    }

    public void onRewardsUnlocked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
    }
}
