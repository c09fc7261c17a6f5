/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): only what this
 * app calls. It serves no ad.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
