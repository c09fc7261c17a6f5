/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): a native ad request
 * that always ends in an error, since the stand-in serves no ad.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd {
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(AdListener listener) {
        listener.onError("No ad for " + placementId + ": the ad service is a stand-in");
    }
}
