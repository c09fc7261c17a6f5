/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): the container a
 * native ad is shown in, usable in XML.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NativeAdLayout extends LinearLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
