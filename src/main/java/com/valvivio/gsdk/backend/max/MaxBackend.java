/*
 * AppLovin MAX backend registered by AdManager.init. It declares all six ad types but only builds
 * rewarded videos; every other factory returns null.
 */
package com.valvivio.gsdk.backend.max;

import com.valvivio.gsdk.ad.AdBackend;
import com.valvivio.gsdk.ad.AdType;
import com.valvivio.gsdk.ad.BannerAd;
import com.valvivio.gsdk.ad.FeedAd;
import com.valvivio.gsdk.ad.FullScreenVideoAd;
import com.valvivio.gsdk.ad.InteractionAd;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.gsdk.ad.SplashAd;

public class MaxBackend extends AdBackend {

    @Override
    public void init(String appId, String appKey) {

    }

    @Override
    public AdType[] getBackendAbility() {
        return new AdType[]{
                AdType.BANNER,
                AdType.FEED,
                AdType.FULLSCREEN_VIDEO,
                AdType.INTERACTION,
                AdType.REWARD_VIDEO,
                AdType.SPLASH,
        };
    }

    @Override
    public BannerAd createBannerAd(String adId, String loc) {
        // A null here makes AdManager's create call throw on setPlatform, and its catch then
        // returns null.
        return null;
    }

    @Override
    public FeedAd createFeedAd(String adId, String loc) {
        return null;
    }

    @Override
    public RewardVideoAd createRewardVideoAd(String adId, String loc) {
        // Builds a fresh MaxRewardVideoAd holding the ad unit ID and loc. AdManager sets platform
        // and desc afterwards, and nothing loads until loadAd is called.
        RewardVideoAd rewardVideoAd = new MaxRewardVideoAd();
        rewardVideoAd.setAdId(adId);
        rewardVideoAd.setLoc(loc);
        return rewardVideoAd;
    }

    @Override
    public FullScreenVideoAd createFullScreenVideoAd(String adId, String loc) {
        return null;
    }


    @Override
    public SplashAd createSplashAd(String adId, String loc) {
        return null;
    }
    @Override
    public InteractionAd createInteractionAd(String adId, String loc) {
        return null;
    }
}
