// Stand-in for Google Mobile Ads (cannot be had here): an interstitial never loads; loadAd answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.postNoFill(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
