/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): how a request
 * answers the app.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(String message);

    void onAdLoaded();
}
