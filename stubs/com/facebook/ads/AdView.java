/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): a banner view that
 * stays empty, since the stand-in serves no ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No ad is served: the banner keeps no content and takes no room. */
    public void loadAd() {
        setVisibility(GONE);
    }

    /** Lets go of the banner when its screen is destroyed. */
    public void destroy() {
        removeAllViews();
    }
}
