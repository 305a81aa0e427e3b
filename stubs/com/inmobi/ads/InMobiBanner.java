// Stand-in for com.inmobi.ads.InMobiBanner (the InMobi ads SDK): a plain replacement written for
// this project, not the SDK itself. Its banner never fills.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

/**
 * A banner ad view for one placement. It stays empty: every load is reported to the listener as
 * failed with no fill.
 */
public class InMobiBanner extends RelativeLayout {

    /** The animation played when a new ad replaces the shown one. */
    public enum AnimationType {
        ANIMATION_OFF,
        ROTATE_HORIZONTAL_AXIS
    }

    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    /** The stand-in shows no ad, so there is nothing to animate. */
    public void setAnimationType(AnimationType animationType) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Requests an ad for the placement. No ad is ever served: the listener, if set, gets
     * onAdLoadFailed with a no-fill status on the main looper.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill for placement " + placementId));
            }
        });
    }
}
