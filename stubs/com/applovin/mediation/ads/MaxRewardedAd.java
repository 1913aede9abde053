/*
 * Stand-in for AppLovin MAX's rewarded ad, an ad service that is not rebuilt here. There is one
 * per ad unit. loadAd makes it ready and tells onAdLoaded (an empty ad unit fails with
 * onAdLoadFailed); showAd tells displayed, revenue, rewarded and hidden, after which it is no
 * longer ready (an ad that is not ready, or one shown over a finishing activity, fails with
 * onAdDisplayFailed). Callbacks come on the main looper. A stand-in ad earns nothing.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    final String adUnitId;
    MaxRewardedAdListener listener;
    MaxAdRevenueListener revenueListener;
    private Activity activity;
    private boolean ready;
    private final Handler main = new Handler(Looper.getMainLooper());

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        ad.activity = activity;
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Fetches nothing: any non-empty unit id becomes ready at once, unlike the real SDK, which
     * loads an ad over the network and can fail.
     */
    public void loadAd() {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new Error(-1, "ad unit id is empty"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new Ad(adUnitId, 0));
        });
    }

    public void showAd() {
        // Shows nothing: displayed, revenue 0, rewarded and hidden all follow in one main-looper
        // turn, whereas the real SDK waits for the user to watch and close the ad.
        main.post(() -> {
            MaxAd ad = new Ad(adUnitId, 0);
            if (!ready || activity.isFinishing()) {
                listener.onAdDisplayFailed(ad, new Error(-2, ready ? "activity is finishing" : "ad is not ready"));
                return;
            }
            ready = false;
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            listener.onUserRewarded(ad, new MaxReward() {
            });
            listener.onAdHidden(ad);
        });
    }

    static class Ad implements MaxAd {
        private final String adUnitId;
        private final double revenue;

        Ad(String adUnitId, double revenue) {
            this.adUnitId = adUnitId;
            this.revenue = revenue;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public String getNetworkName() {
            return "stand-in";
        }

        public String getNetworkPlacement() {
            return adUnitId;
        }

        public String getPlacement() {
            return null;
        }

        public double getRevenue() {
            return revenue;
        }

        public String getRevenuePrecision() {
            return revenue > 0 ? "exact" : "undefined";
        }
    }

    static class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getMediatedNetworkErrorCode() {
            return 0;
        }

        public String getMediatedNetworkErrorMessage() {
            return "";
        }
    }
}
