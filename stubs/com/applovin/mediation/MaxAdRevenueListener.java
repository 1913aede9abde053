/*
 * Stand-in for AppLovin MAX's revenue callback, told once per shown ad.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
