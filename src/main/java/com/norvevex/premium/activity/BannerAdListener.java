package com.norvevex.premium.activity;

import app.ads.AdManager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Result of the player's ad load ("play_banner"): whether an ad is there to show.
 */
class BannerAdListener implements AdManager.NativeAdListener {
    final VideoPlayActivity activity;

    BannerAdListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded2(UnifiedNativeAd ad) {
        activity.isBannerShown = true;
    }

    @Override
    public void onError2(int errorCode) {
        activity.isBannerShown = false;
    }

    @Override
    public void onClosed() {
    }
}
