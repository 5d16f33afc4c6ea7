// Stand-in for Google Mobile Ads (cannot be had here): a plain frame that holds the views of a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
