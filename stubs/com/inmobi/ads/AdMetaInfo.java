// Stand-in for com.inmobi.ads.AdMetaInfo (the InMobi ads SDK): a plain replacement written for
// this project, not the SDK itself. The stand-in never loads an ad, so it never creates one.
package com.inmobi.ads;

/**
 * Details of a loaded ad: its winning bid.
 */
public class AdMetaInfo {

    private final double bid;

    AdMetaInfo(double bid) {
        this.bid = bid;
    }

    public double getBid() {
        return bid;
    }
}
