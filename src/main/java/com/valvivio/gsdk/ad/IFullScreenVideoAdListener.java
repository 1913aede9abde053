/*
 * Callbacks a FullScreenVideoAd reports through, each carrying the ad; unlike the rewarded
 * listener it has onAdSkip and no onAdVerify.
 */
package com.valvivio.gsdk.ad;

public interface IFullScreenVideoAdListener {
    void onAdLoaded(FullScreenVideoAd ad);

    void onAdShow(FullScreenVideoAd ad);

    void onError(FullScreenVideoAd ad, int code, String message);

    void onAdClose(FullScreenVideoAd ad);

    void onAdComplete(FullScreenVideoAd ad);

    void onAdSkip(FullScreenVideoAd ad);

    void onAdClick(FullScreenVideoAd ad);
}
