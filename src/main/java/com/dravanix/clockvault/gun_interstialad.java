/*
 * Starts loading one interstitial ad as soon as an instance is built, using the id in the
 * fb_interstitial string resource; the listener only writes the load result or error message to
 * the log under the "interstialad" tag.
 */
package com.dravanix.clockvault;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;

/**
 * Requests an interstitial ad as the screen opens.
 */
public class gun_interstialad {

    Activity activity;
    InterstitialAd interstitialAd;

    public gun_interstialad(Activity activity) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
        // The request starts inside the constructor, so building the object is enough to start a
        // load.
        interstitialAd.loadAd(new AdListener() {
            @Override
            public void onError(String message) {
                Log.e("interstialad", message);
            }

            @Override
            public void onAdLoaded() {
                Log.e("interstialad", "loaded");
            }
        });
    }
}
