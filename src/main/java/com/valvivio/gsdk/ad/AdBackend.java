/*
 * One ad platform registered in AdManager: it lists the ad types it can build and builds each ad
 * for an ad unit ID and a loc.
 */
package com.valvivio.gsdk.ad;

public abstract class AdBackend {

    public abstract void init(String appId, String appKey);

    public abstract AdType[] getBackendAbility();

    public abstract BannerAd createBannerAd(String adId, String loc);

    public abstract FeedAd createFeedAd(String adId, String loc);

    public abstract RewardVideoAd createRewardVideoAd(String adId, String loc);

    public abstract FullScreenVideoAd createFullScreenVideoAd(String adId, String loc);

    public abstract SplashAd createSplashAd(String adId, String loc);

    public abstract InteractionAd createInteractionAd(String adId, String loc);
}
