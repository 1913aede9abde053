package com.applovin.mediation.ads;

/** Test code alone makes an impression earn: the ad unit's revenue listener hears a paid ad. */
public class TestAds {

    public static void payImpression(String adUnitId, double revenue) {
        MaxRewardedAd.instances.get(adUnitId).revenueListener.onAdRevenuePaid(new MaxRewardedAd.Ad(adUnitId, revenue));
    }
}
