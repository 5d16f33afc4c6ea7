// Stand-in for the Mintegral SDK (cannot be had here): the video interstitial listener the app implements.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onShowFail(String message);

    void onAdClose(boolean rewarded);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
