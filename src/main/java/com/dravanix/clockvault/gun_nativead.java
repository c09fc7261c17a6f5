/*
 * Loads a native ad for a caller-supplied NativeAdLayout and ties that container's visibility to
 * the outcome: visible once an ad loads, gone on error. The constructor only stores the activity
 * and layout; nothing is requested until loadNativeAd is called.
 */
package com.dravanix.clockvault;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

/**
 * Requests a native ad for the given container, which shows only while an ad is loaded.
 */
public class gun_nativead {

    Activity activity;
    NativeAdLayout nativeAdLayout;
    NativeAd nativeAd;

    public gun_nativead(Activity activity, NativeAdLayout nativeAdLayout) {
        this.activity = activity;
        this.nativeAdLayout = nativeAdLayout;
    }

    public void loadNativeAd() {
        // Each call builds a new NativeAd and replaces the field, so calling again starts a fresh
        // request.
        nativeAd = new NativeAd(activity, activity.getString(R.string.fb_native));
        nativeAd.loadAd(new AdListener() {
            @Override
            public void onError(String message) {
                Log.e("nativead", message);
                // On error the container is hidden so no empty ad space stays on screen.
                nativeAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                nativeAdLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
