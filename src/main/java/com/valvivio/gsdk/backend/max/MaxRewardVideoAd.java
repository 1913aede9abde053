/*
 * Drives one AppLovin MAX rewarded ad. loadAd binds this object as listener to the shared
 * MaxRewardedAd for its ad unit and starts a load; MAX then calls back here for load, display,
 * click, reward and failure. Each callback forwards to the game's listener, then reports to the
 * server through BasicAPI and to Firebase through LWSDK. The server_eid returned by the
 * apply-result report links the later finish-video reports. A static running revenue total, shared
 * by every instance, grows from paid impressions and is persisted in SharedPreferences.
 */
package com.valvivio.gsdk.backend.max;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.AdModule;
import com.valvivio.gsdk.ad.IRewardVideoAdListener;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxRewardVideoAd extends RewardVideoAd implements MaxRewardedAdListener {

    private static final String adPlatform = "max";
    private static final String adType = "reward_video";
    private static final String TAG = "LWSDK";
    private MaxRewardedAd mRewardVideoAd;
    /**
     * Seconds since the epoch at display; onUserRewarded subtracts it to get the watch time.
     */
    private long mVideoStartTime = 0;
    /**
     * Set on click and sent as the click flag of the reward report; cleared when an ad is
     * displayed.
     */
    private boolean mVideoClick = false;
    /**
     * Set by either failure callback. While it is true, onUserRewarded skips its server report; each
     * loadAd clears it.
     */
    private boolean mVideoError = false;
    /**
     * Seconds at which the last load was started; both load-time figures sent to Firebase are
     * measured from it.
     */
    private long applyTime = 0;
    /**
     * Filled from the apply-result response and passed to every finish-video report; it stays
     * empty until that response arrives.
     */
    private String server_eid = "";
    /**
     * Static, so every rewarded ad adds into one total; AdManager.init seeds it from the saved
     * value.
     */
    private static double totalRevenue = 0; //累积收益
    /**
     * Separate from the inherited desc that AdManager sets through setDesc. loadAd fills this one
     * from the loc config, and only this one goes into the Firebase show and complete events.
     */
    private String desc = "";


    public static double getRevenue() {
        return totalRevenue;
    }

    public static void setTotalRevenue(double totalRevenue) {
        MaxRewardVideoAd.totalRevenue = totalRevenue;
    }

    @Override
    public void loadAd() {
        mVideoError = false;
        //读取loc配置中的desc
        try {
            // A missing or unreadable loc config leaves desc unchanged, and any error is swallowed
            // so the load still goes ahead.
            JSONObject loc = ClassifyConfManager.getInstance().getLocConfig(this.loc);
            if (loc != null) {
                desc = loc.optString("desc", "");
            }
        } catch (Exception e) {}
        final Activity activity = AdManager.getInstance().getActivity();
        // Without an activity nothing is created or loaded, so showAd needs a loadAd call made
        // after init.
        if (activity != null) {
            // MAX returns one shared rewarded ad per ad unit, so setting the listeners here
            // replaces the ones an earlier load installed.
            mRewardVideoAd = MaxRewardedAd.getInstance(this.adId, activity);
            mRewardVideoAd.setListener(this);
            //收益监听
            mRewardVideoAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(@NonNull MaxAd ad) {

                    LWSDK.trackAdRevenue(ad);
                    double revenue = ad.getRevenue();
                    String revenuePrecision = ad.getRevenuePrecision();
                    String networkName = ad.getNetworkName();

                    Log.i(TAG, "revenue：" + revenue);
                    Log.i(TAG, "结算前totalRevenue：" + totalRevenue);
                    // A non-positive revenue is not added, but it is still reported to Firebase
                    // together with the unchanged total.
                    if (revenue > 0) {
                        totalRevenue += revenue;
                        Log.i(TAG, "结算后totalRevenue：" + totalRevenue);
                    }
                    LWSDK.reportADFireBase(revenue,totalRevenue,revenuePrecision,networkName);
                    //累积收益达到0.01时清零
                    if (totalRevenue >= 0.01) {
                        totalRevenue = 0;
                        Log.i(TAG, "清空totalRevenue：" + totalRevenue);
                        //清除保存的用户收益
                        SharedPreferences preferences = activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong("revenue", 0);
                        editor.apply();
                    } else {
                        //保存未满0.01的用户收益
                        Log.i(TAG, "不请空totalRevenue：" + totalRevenue);
                        SharedPreferences preferences = activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Stored as raw double bits in a long because AdManager.init reads it back
                        // with Double.longBitsToDouble.
                        long revenueBits = Double.doubleToRawLongBits(totalRevenue);
                        editor.putLong("revenue", revenueBits); //本地缓存用户收益
                        editor.apply();
                    }
                }
            });

            // When an ad is already cached, the listener hears onAdLoaded at once, no new load
            // starts and applyTime keeps its previous value.
            if (!mRewardVideoAd.isReady()) {
                mRewardVideoAd.loadAd();
                applyTime = System.currentTimeMillis() / 1000;
            } else {
                if (listener != null) {
                    listener.onAdLoaded(this);
                }
            }
            // The request event is sent on every call that has an activity, whether or not a load
            // was started.
            LWSDK.reportADFirebase("Ads_Request","",0,"","","");
        }

    }

    @Override
    public void showAd() {
        // When no ad is ready, nothing happens and the caller gets no callback.
        if (mRewardVideoAd.isReady()) {
            mRewardVideoAd.showAd();
        }
    }

    @Override
    public void releaseAd() {
        // Only drops this object's reference; calling showAd after this needs another loadAd
        // first.
        mRewardVideoAd = null;
    }


    @Override
    public void onAdLoaded(MaxAd maxAd) {
        Log.i(TAG, "激励视频加载完成");

        if (listener != null) {
            listener.onAdLoaded(this);
        }
        JSONObject ext = new JSONObject();
        // Status 1 marks a successful fill. The response's server_eid is kept for the finish
        // reports that follow a reward or a display failure.
        BasicAPI.reportApplyResult(loc,
                MaxRewardVideoAd.adPlatform,
                adId,
                MaxRewardVideoAd.adType,
                1,
                applyTime,
                ext,
                new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        JSONObject data = response.data;
                        if (data != null) {
                            MaxRewardVideoAd.this.server_eid = data.optString("server_eid", "");
                        }

                        Log.i(TAG, "激励视频server_eid:" + MaxRewardVideoAd.this.server_eid);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.i(TAG, "广告申请结果上报失败，code：" + code + "，msg：" + msg);
                    }
                });
        // Load time is in milliseconds but is built from second timestamps, so it comes in whole
        // seconds. For example, applied at 100 s and loaded at 103 s gives 3000.
        LWSDK.reportADFirebase("Ads_Loaded","true",(int)((System.currentTimeMillis() / 1000 - applyTime) * 1000),"","","");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Stored in whole seconds, matching the end time taken in onUserRewarded.
        mVideoStartTime = System.currentTimeMillis() / 1000;
        mVideoClick = false;
        String networkName = maxAd.getNetworkName();
        LWSDK.reportADFirebase("Ads_Show","",0,desc,"",networkName);
    }


    @Override
    public void onAdHidden(final MaxAd maxAd) {


        Log.i(TAG, "激励视频关闭");

        if (listener != null) {
            listener.onAdClose(this);
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        Log.i(TAG, "激励视频点击");
        if (listener != null) {
            listener.onAdClick(this);
        }
        mVideoClick = true;

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        Log.e(TAG, "激励视频加载失败, code:" + maxError.getCode() + " desc: " + maxError.getMessage()
                + ", MediatedNetworkErrorCode:" + maxError.getMediatedNetworkErrorCode()
                + ", MediatedNetworkErrorMsg: " + maxError.getMediatedNetworkErrorMessage());
        // Set before the duplicate check, so even a repeat that is skipped below still blocks the
        // later reward report.
        mVideoError = true;

        int code = maxError.getCode();
        String msg = maxError.getMessage();
        if (listener != null) {
            listener.onError(this, code, msg);
        }
        //避免重复上报相同错误码
        if (AdModule.getInstance().rewardAdErrorList != null) {
            // The listener has already been told by this point. For a code already marked true,
            // such as a second failure with the same code, only the server and Firebase reports
            // are skipped.
            if (AdModule.getInstance().rewardAdErrorList.get(code) != null && AdModule.getInstance().rewardAdErrorList.get(code)) {
                return;
            }
        }
        if (AdModule.getInstance().rewardAdErrorList != null) {
            AdModule.getInstance().rewardAdErrorList.put(code, true);
        }
        JSONObject ext = new JSONObject();
        try {
            ext.put("error_code", code);
            ext.put("error_msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Status 0 marks a failed apply. Once this report succeeds, a finish report is chained
        // with the new server_eid, and both carry the same error_code and error_msg extension.
        BasicAPI.reportApplyResult(this.loc,
                MaxRewardVideoAd.adPlatform,
                this.adId,
                MaxRewardVideoAd.adType,
                0,
                this.applyTime,
                ext,
                new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {
                        JSONObject data = response.data;
                        if (data != null) {
                            MaxRewardVideoAd.this.server_eid = data.optString("server_eid", "");
                        }

                        Log.i(TAG, "激励视频server_eid:" + MaxRewardVideoAd.this.server_eid);
                        // Sends the same fixed values as onAdDisplayFailed, with zero durations.
                        BasicAPI.reportFinishAdVideo(MaxRewardVideoAd.this.loc,
                                MaxRewardVideoAd.adPlatform,
                                MaxRewardVideoAd.this.adId,
                                MaxRewardVideoAd.adType,
                                1000,
                                0,
                                0,
                                MaxRewardVideoAd.this.server_eid,
                                ext,
                                -1.0f,
                                -1.0f,
                                new IAPICallListener() {
                                    @Override
                                    public void onSuccess(APIResponse response) {

                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                    }
                                });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
        LWSDK.reportADFirebase("Ads_Loaded","false",(int)((System.currentTimeMillis() / 1000 - applyTime) * 1000),"","","");

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        int code = maxError.getCode();
        String msg = maxError.getMessage();
        Log.e(TAG, "激励视频播放失败, code: " + code + " error: " + msg);
        mVideoError = true;
        if (listener != null) {
            listener.onError(this, code, msg);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("error_code", code);
            data.put("error_msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the server_eid from the earlier load report, which is still empty if that response
        // never came.
        BasicAPI.reportFinishAdVideo(loc,
                MaxRewardVideoAd.adPlatform,
                this.adId,
                MaxRewardVideoAd.adType,
                1000,
                0,
                0,
                server_eid,
                data,
                -1.0f,
                -1.0f,
                new IAPICallListener() {
                    @Override
                    public void onSuccess(APIResponse response) {

                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });

    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        Log.i(TAG, "激励视频验证");
        if (listener != null) {
            // The listener is told of the reward in every case; only the server report below
            // depends on mVideoError.
            listener.onAdVerify(this, true);
        }
        if (!mVideoError) {
            long endTime = System.currentTimeMillis() / 1000;
            // Whole seconds between display and reward, sent as both duration values. For example,
            // displayed at 1000 s and rewarded at 1030 s gives 30.
            long watch_duration = endTime - mVideoStartTime;
            JSONObject ad_backend_data = new JSONObject();
            try {
                // Records which mediated network actually served the ad and that network's
                // placement.
                ad_backend_data.put("max_network_name", maxAd.getNetworkName());
                ad_backend_data.put("real_ad_id", maxAd.getNetworkPlacement());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BasicAPI.reportFinishAdVideo(loc,
                    MaxRewardVideoAd.adPlatform,
                    this.adId,
                    MaxRewardVideoAd.adType,
                    mVideoClick ? 1 : 0,
                    watch_duration,
                    watch_duration,
                    this.server_eid,
                    ad_backend_data, -1.0f, -1.0f, new IAPICallListener() {

                        @Override
                        public void onSuccess(APIResponse response) {
                            Log.i(TAG, "广告结果上报成功");
                        }

                        @Override
                        public void onFail(int code, String msg) {
                        }
                    });

        }
        String networkName = maxAd.getNetworkName();
        // The completion event is sent even when the server report was skipped because of an
        // earlier error.
        LWSDK.reportADFirebase("Ads_Complete","",0,desc,"",networkName);
    }
}
