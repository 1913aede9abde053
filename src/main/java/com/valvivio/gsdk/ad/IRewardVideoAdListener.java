/*
 * Callbacks a RewardVideoAd reports through; onAdVerify carries whether the reward was verified,
 * and GameExample waits for it to be true.
 */
package com.valvivio.gsdk.ad;

public interface IRewardVideoAdListener {
    void onAdLoaded(RewardVideoAd ad);

    void onAdShow(RewardVideoAd ad);

    void onError(RewardVideoAd ad, int code, String message);

    void onAdClose(RewardVideoAd ad);

    void onAdComplete(RewardVideoAd ad);

    void onAdVerify(RewardVideoAd ad, boolean verify);

    void onAdClick(RewardVideoAd ad);
}
