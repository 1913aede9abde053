/*
 * Callbacks an InteractionAd reports through: load or error, then show, close and click.
 */
package com.valvivio.gsdk.ad;

public interface IInteractionAdListener {
    void onAdLoaded(InteractionAd ad);

    void onError(InteractionAd ad, int code, String message);

    void onAdShow(InteractionAd ad);

    void onAdClose(InteractionAd ad);

    void onAdClick(InteractionAd ad);
}
