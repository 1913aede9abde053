/*
 * Callbacks a SplashAd reports through: load or error, then show, close and click.
 */
package com.valvivio.gsdk.ad;

public interface ISplashAdListener {
    void onAdLoaded(SplashAd ad);

    void onError(SplashAd ad, int code, String message);

    void onAdShow(SplashAd ad);

    void onAdClose(SplashAd ad);

    void onAdClick(SplashAd ad);
}
