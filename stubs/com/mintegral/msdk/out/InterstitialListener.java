// Stand-in for the Mintegral SDK (cannot be had here): the interstitial listener the app implements.
package com.mintegral.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialShowSuccess();

    void onInterstitialLoadFail(String message);

    void onInterstitialClosed();

    void onInterstitialAdClick();

    void onInterstitialShowFail(String message);
}
