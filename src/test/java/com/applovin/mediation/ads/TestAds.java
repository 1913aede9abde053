package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** Test code alone plays MAX's part beyond the stand-in: a paid impression, a shown ad, no fill. */
public class TestAds {

    public static void payImpression(String adUnitId, double revenue) {
        MaxRewardedAd.instances.get(adUnitId).revenueListener.onAdRevenuePaid(new MaxRewardedAd.Ad(adUnitId, revenue));
    }

    public static MaxAd ad(String adUnitId) {
        return new MaxRewardedAd.Ad(adUnitId, 0);
    }

    public static MaxError noFill() {
        return new MaxRewardedAd.Error(204, "no fill");
    }
}
