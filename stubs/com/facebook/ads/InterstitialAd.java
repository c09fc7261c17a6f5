/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): an interstitial
 * request that always ends in an error, since the stand-in serves no ad.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(AdListener listener) {
        listener.onError("No ad for " + placementId + ": the ad service is a stand-in");
    }
}
