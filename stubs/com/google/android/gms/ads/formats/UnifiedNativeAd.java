// Stand-in for Google Mobile Ads (cannot be had here): the native ad type; no instance is ever served.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
