/*
 * Keeps preloaded reward and fullscreen video ads in queues keyed by platform and then by ad id,
 * and serves show requests from them; banner, feed, interaction and splash ads are instead created
 * when asked for. prepareVideoAd reads each location's "ad_types", loads one ad per distinct ad
 * id, and every successful load is appended to its queue, while every failed load schedules
 * another attempt on a timer. Showing a cached video removes the head of its queue, forwards the
 * caller's listener, and after close, or a failed reward show, preloads a refill. A fullscreen
 * request with nothing cached loads live and falls back to other capable platforms on error, while
 * a reward request with nothing cached reports error -70000. Timer tasks run the prepare methods
 * on their own threads and write into the same cache maps that the show methods read.
 */
package com.valvivio.gsdk.ad;

import android.app.Activity;
import android.util.Log;

import com.valvivio.gsdk.AdInitParam;
import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.api.IAPICallListener;
import com.valvivio.gsdk.backend.max.MaxRewardVideoAd;
import com.valvivio.gsdk.utils.ArrayHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Singleton built eagerly in the static initializer, so every caller shares the caches, the
 * pending reward callback and the last-time fields of that one instance.
 */
public class AdModule {
    private static final AdModule ourInstance;

    static {
        ourInstance = new AdModule();
    }

    /**
     * Revenue comes straight from MaxRewardVideoAd's static value and is not derived from anything
     * cached in this class.
     */
    public static double getRevenue() {
        return MaxRewardVideoAd.getRevenue();
    }

    /**
     * Only forwards to AdManager; none of the parameters are stored here, and later create calls
     * all go through AdManager.getInstance().
     */
    public static void init(AdInitParam adInitParam, Activity activity, IAPICallListener iapiCallListener) {
        AdManager.getInstance().init(adInitParam, activity, iapiCallListener);
    }

    public static AdModule getInstance() {
        return ourInstance;
    }

    /**
     * Delay in milliseconds before a replacement is preloaded after a shown ad closes; failed
     * preloads retry on their own longer delays, 5000 ms for fullscreen and 10000 ms for reward.
     */
    final private int RELOAD_DELY = 100;
    /**
     * Both last-time values are only stored and returned through their setters and getters;
     * nothing else in this class reads or changes them.
     */
    private long rewardAdLastTime = 0;
    private long fullAdLastTime = 0;
    /**
     * Holds at most one pending listener: a later registerRewardVideoCallback replaces an earlier
     * one, and the next successful reward load calls it once and clears it.
     */
    private IAPICallListener rewardVideoLoadCompleteCallbackListener; //广告加载成功回调

    // 只要缓存有，一定是已经load成功的了
    final private HashMap<String, HashMap<String, Queue<RewardVideoAd>>> rewardAdCache = new HashMap<>();
    /**
     * Same shape as rewardAdCache: platform, then ad id, then a FIFO queue; filled only by
     * prepareFullscreenVideo's onAdLoaded and drained only by innerShowFullscreenVideo.
     */
    final private HashMap<String, HashMap<String, Queue<FullScreenVideoAd>>> fullscreenAdCache = new HashMap<>();

    /**
     * Keyed by Integer; within this class the only use is clear() when a load of the matching type
     * succeeds.
     */
    public HashMap<Integer, Boolean> rewardAdErrorList = new HashMap<>();
    public HashMap<Integer, Boolean> fullScreenAdErrorList = new HashMap<>();

    public HashMap<String, Long> rewardAdLastTimeWithAdIDList = new HashMap<>();
    public HashMap<String, Long> fullAdLastTimeWithAdIDList = new HashMap<>();

    public AdModule() { }

    /**
     * retryList collects the platforms that already failed during one show request, so the
     * fallback in onError never tries a platform twice; when the loc and platform pair has no ad
     * config, or its backend builds no ad, the method returns without calling the listener.
     */
    private void innerShowFullscreenVideo(final String platform, final String loc, final IFullScreenVideoAdListener listener, final List<String> retryList) {
        JSONObject adConf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
        if (adConf == null) {
            return;
        }
        String adId = adConf.optString("ad_id");
        if (adId == null) {
            return;
        }

        // Walks both map levels; queue stays null if either the platform or the ad id has never
        // been cached.
        Queue<FullScreenVideoAd> queue = null;
        if (fullscreenAdCache.containsKey(platform)) {
            assert fullscreenAdCache.get(platform) != null;
            if (fullscreenAdCache.get(platform).containsKey(adId)) {
                assert fullscreenAdCache.get(platform).get(adId) != null;
                queue = fullscreenAdCache.get(platform).get(adId);
            }
        }

        // A cached ad is consumed by removal before it is shown, so it cannot be handed out twice;
        // its onAdLoaded is empty because loading already finished during preload.
        if (queue != null && !queue.isEmpty()) {
            FullScreenVideoAd ad = queue.remove();
            ad.setListener(new IFullScreenVideoAdListener() {
                @Override
                public void onAdLoaded(FullScreenVideoAd ad) {
                }

                @Override
                public void onAdShow(FullScreenVideoAd ad) {

                    if(listener != null){
                        listener.onAdShow(ad);
                    }

                }

                @Override
                public void onError(FullScreenVideoAd ad, int code, String message) {
                    if (listener != null) {
                        listener.onError(ad, code, message);
                    }
                }

                @Override
                public void onAdClose(FullScreenVideoAd ad) {
                    if(listener != null){
                        listener.onAdClose(ad);
                    }

                    // Each consumed cached ad triggers exactly one new preload for the same
                    // platform and loc, which keeps the queue length steady over repeated shows.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            prepareFullscreenVideo(platform, loc);
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, RELOAD_DELY);
                }

                @Override
                public void onAdComplete(FullScreenVideoAd ad) {
                    if(listener != null){
                        listener.onAdComplete(ad);
                    }
                }

                @Override
                public void onAdSkip(FullScreenVideoAd ad) {
                    if(listener != null){
                        listener.onAdSkip(ad);
                    }
                }

                @Override
                public void onAdClick(FullScreenVideoAd ad) {
                    if(listener != null){
                        listener.onAdClick(ad);
                    }
                }

            });
            // prepareVideoAd preloads one ad per ad id, so the cached ad may have been created for
            // another loc that shares the id; the requested loc is set before showing.
            ad.setLoc(loc);
            ad.showAd();
        } else {
            // No cached ad: one is created and loaded right now and is shown from its onAdLoaded
            // instead of being queued.
            FullScreenVideoAd ad = AdManager.getInstance().createFullScreenVideoAd(platform, loc);
            if (ad == null) {
                return;
            }
            ad.setListener(new IFullScreenVideoAdListener() {

                @Override
                public void onAdClose(FullScreenVideoAd ad) {
                    if (listener != null) {
                        listener.onAdClose(ad);
                    }

                    // A refill is scheduled only when the queue for this ad id is empty; if the
                    // platform or id was never cached, get returns null, the exception is caught
                    // and printed, and no refill is scheduled.
                    try {
                        if (AdModule.this.fullscreenAdCache.get(platform).get(adId).isEmpty()) {
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    AdModule.this.prepareFullscreenVideo(platform, loc);
                                }
                            };
                            Timer timer = new Timer();
                            timer.schedule(timerTask, RELOAD_DELY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                @Override
                public void onAdClick(FullScreenVideoAd ad) {
                    if (listener != null) {
                        listener.onAdClick(ad);
                    }
                }
                @Override
                public void onAdSkip(FullScreenVideoAd ad) {
                    if (listener != null) {
                        listener.onAdSkip(ad);
                    }
                }
                @Override
                public void onAdShow(FullScreenVideoAd ad) {
                    if (listener != null) {
                        listener.onAdShow(ad);
                    }
                }
                @Override
                public void onAdComplete(FullScreenVideoAd ad) {
                    if(listener != null){
                        listener.onAdComplete(ad);
                    }
                }
                @Override
                public void onAdLoaded(FullScreenVideoAd ad) {
                    // The live-loaded ad is shown as soon as it finishes loading.
                    ad.showAd();
                }
                @Override
                public void onError(final FullScreenVideoAd ad, int code, String message) {
                    if(listener != null){
                        listener.onError(ad, code, message);
                    }
                    retryList.add(platform);

                    // Candidates are the supported platforms whose backend lists FULLSCREEN_VIDEO
                    // among its abilities, kept in the order getSupportAdPlatforms returns them.
                    List<String> platformList = new ArrayList<>();
                    String[] allPlatforms = AdManager.getSupportAdPlatforms();
                    for (int i = 0; i < allPlatforms.length; ++i) {
                        String p = allPlatforms[i];
                        if (ArrayHelper.ArrayContain(AdManager.getInstance().getAdBackend(p).getBackendAbility(), AdType.FULLSCREEN_VIDEO)) {
                            platformList.add(p);
                        }
                    }
                    // Removing by value drops every platform that has already failed in this
                    // request from the candidates.
                    for (String platform : retryList) {
                        platformList.remove(platform);
                    }
                    // The first remaining candidate is taken in list order rather than by random
                    // choice; if it has no ad config for loc, innerShowFullscreenVideo returns and
                    // the chain ends there.
                    if(!platformList.isEmpty()) {
                        // 看看还有没有可以重试
                        AdModule.this.innerShowFullscreenVideo(platformList.get(0), loc, listener, retryList);
                    }
                }
            });
            ad.loadAd();
        }
    }

    /**
     * Reward videos are shown only from the preload cache; unlike the fullscreen path there is no
     * live load and no fallback to other platforms.
     */
    private void innerShowRewardVideo(final String platform, final String loc, final IRewardVideoAdListener listener, final List<String> retryList) {
        JSONObject adConf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
        if (adConf == null) {
            return;
        }
        String adId = adConf.optString("ad_id");
        if (adId == null) {
            return;
        }
        Queue<RewardVideoAd> queue = null;
        if (rewardAdCache.containsKey(platform)) {
            assert rewardAdCache.get(platform) != null;
            if (rewardAdCache.get(platform).containsKey(adId)) {
                assert rewardAdCache.get(platform).get(adId) != null;
                queue = rewardAdCache.get(platform).get(adId);
            }
        }

        // Same consumption rule as the fullscreen path: the head ad is removed before it is shown.
        if (queue != null && !queue.isEmpty()) {
            RewardVideoAd ad = queue.remove();
            ad.setLoc(loc);
            ad.setListener(new IRewardVideoAdListener() {
                @Override
                public void onAdLoaded(RewardVideoAd ad) {
                }

                @Override
                public void onAdShow(RewardVideoAd ad) {
                    if (listener != null) {
                        listener.onAdShow(ad);
                    }
                }

                @Override
                public void onError(RewardVideoAd ad, int code, String message) {
                    if (listener != null) {
                        listener.onError(ad, code, message);
                    }
                    // The failed ad has left the queue, so a replacement is preloaded as on close.
                    prepareRewardVideo(platform, loc);
                }

                @Override
                public void onAdClose(RewardVideoAd ad) {
                    if (listener != null) {
                        listener.onAdClose(ad);
                    }

                    // Closing a shown reward ad schedules one replacement preload after
                    // RELOAD_DELY; prepareRewardVideo still checks the preload flag, so nothing
                    // refills while preloading is off.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            prepareRewardVideo(platform, loc);
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, RELOAD_DELY);
                }

                @Override
                public void onAdComplete(RewardVideoAd ad) {
                    if(listener != null){
                        listener.onAdComplete(ad);
                    }
                }

                @Override
                public void onAdVerify(RewardVideoAd ad, boolean verify) {
                    if (listener != null) {
                        listener.onAdVerify(ad, verify);
                    }
                }

                @Override
                public void onAdClick(RewardVideoAd ad) {
                    if(listener != null){
                        listener.onAdClick(ad);
                    }
                }
            });
            ad.showAd();

            // The "Ads_Click" report goes out right after showAd is called, with the ad's
            // description, and does not wait for onAdShow or onAdClick.
            LWSDK.reportADFirebase("Ads_Click", "", 0, ad.getDesc(), "true", "");
        } else {
            // With nothing cached, an ad object is still created, but only so it can be passed to
            // onError with code -70000 and a fixed message; it is never loaded or shown.
            RewardVideoAd ad = AdManager.getInstance().createRewardVideoAd(platform, loc);
            if (listener != null) {
                listener.onError(ad, -70000, "\u6fc0\u52b1\u89c6\u9891\u5c1a\u672a\u52a0\u8f7d\u5b8c\u6210\uff0c\u65e0\u6cd5\u89c2\u770b\uff0c\u9700\u7b49\u5f85\u52a0\u8f7d\u6210\u529f\u624d\u53ef\u89c2\u770b");
            }
        }
    }

    /**
     * Creates and loads a single ad; success appends it to the cache, and each failure schedules
     * another attempt after 5000 ms with no limit on the number of tries; a null ad from AdManager
     * ends the attempt with nothing scheduled.
     */
    private void prepareFullscreenVideo(String platform, String loc) {

        Log.i("LWSDK:", "全屏视频缓冲开始" + loc);
        FullScreenVideoAd ad = AdManager.getInstance().createFullScreenVideoAd(platform, loc);
        if (ad != null) {
            ad.setListener(new IFullScreenVideoAdListener() {
                @Override
                public void onAdLoaded(FullScreenVideoAd ad) {

                    // Any successful fullscreen load clears fullScreenAdErrorList; getInstance()
                    // returns this same singleton.
                    if (getInstance().fullScreenAdErrorList != null) {
                        getInstance().fullScreenAdErrorList.clear();
                    }

                    // The inner map and queue are created on first use, so the show and status
                    // paths can treat a missing key as no ad.
                    if (!fullscreenAdCache.containsKey(platform)) {
                        fullscreenAdCache.put(platform, new HashMap<>());
                    }
                    assert fullscreenAdCache.get(platform) != null;
                    if (!fullscreenAdCache.get(platform).containsKey(ad.adId)) {
                        fullscreenAdCache.get(platform).put(ad.adId, new ArrayDeque<>());
                    }
                    assert fullscreenAdCache.get(platform).get(ad.adId) != null;

                    // The key is ad.adId, so it must equal the "ad_id" value from the config for
                    // innerShowFullscreenVideo to find the ad.
                    fullscreenAdCache.get(platform).get(ad.adId).add(ad);

                    Log.d("LWSDK", "全屏视频缓冲完成: " + platform + " adId: " + ad.adId);

                }

                @Override
                public void onError(FullScreenVideoAd ad, int code, String message) {
                    Log.e("LWSDK", message);

                    // The retry reuses the original platform and loc, so a failing pair keeps
                    // retrying every 5 seconds until one load succeeds.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            prepareFullscreenVideo(platform, loc);

                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, 5000);
                }

                @Override
                public void onAdShow(FullScreenVideoAd ad) {

                }

                @Override
                public void onAdClose(FullScreenVideoAd ad) {

                }

                @Override
                public void onAdComplete(FullScreenVideoAd ad) {

                }

                @Override
                public void onAdSkip(FullScreenVideoAd ad) {

                }

                @Override
                public void onAdClick(FullScreenVideoAd ad) {

                }
            });
            ad.loadAd();
        }
    }

    /**
     * Same flow as prepareFullscreenVideo but with a 10000 ms retry; the preload flag is checked
     * at the start of every attempt, including retries, so turning it off stops the retry chain at
     * its next run.
     */
    private void prepareRewardVideo(final String platform, final String loc) {
        // hack: 假如为false，那么将不进行预加载
        if(LWSDK.getIsPreLoad() <= 0){
            Log.i("LWSDK", "禁止预加载激励视频");
            return;
        }

        final RewardVideoAd ad = AdManager.getInstance().createRewardVideoAd(platform, loc);
        if (ad != null) {
            ad.setListener(new IRewardVideoAdListener() {
                @Override
                public void onAdLoaded(RewardVideoAd ad) {

                    // Any successful reward load clears rewardAdErrorList, whichever platform or
                    // ad id it belongs to.
                    if (getInstance().rewardAdErrorList != null) {
                        getInstance().rewardAdErrorList.clear();
                    }

                    if (!rewardAdCache.containsKey(platform)) {
                        rewardAdCache.put(platform, new HashMap<>());
                    }
                    assert rewardAdCache.get(platform) != null;
                    if (!rewardAdCache.get(platform).containsKey(ad.adId)) {
                        rewardAdCache.get(platform).put(ad.adId, new ArrayDeque<>());
                    }
                    assert rewardAdCache.get(platform).get(ad.adId) != null;
                    // The ad is appended to the tail, so ads are served in the order their loads
                    // succeeded.
                    rewardAdCache.get(platform).get(ad.adId).add(ad);
                    // The pending callback fires once the ad is queued, only once, and for a load
                    // on any platform or ad id, not only the loc it was registered for.
                    if(rewardVideoLoadCompleteCallbackListener != null){
                        rewardVideoLoadCompleteCallbackListener.onSuccess(null);
                        rewardVideoLoadCompleteCallbackListener = null;
                    }

                    Log.d("LWSDK", "激励视频缓冲完成: " + platform + " adId: " + ad.adId);

                }

                @Override
                public void onError(RewardVideoAd ad, int code, String message) {
                    Log.e("LWSDK", message);

                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The retry goes back through prepareRewardVideo, so the preload flag
                            // is checked again before the next load.
                            prepareRewardVideo(platform, loc);
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, 10000);

                }

                @Override
                public void onAdShow(RewardVideoAd ad) {

                }

                @Override
                public void onAdClose(RewardVideoAd ad) {

                }

                @Override
                public void onAdComplete(RewardVideoAd ad) {

                }

                @Override
                public void onAdVerify(RewardVideoAd ad, boolean verify) {

                }

                @Override
                public void onAdClick(RewardVideoAd ad) {

                }

            });
            ad.loadAd();
        }
    }

    /**
     * The platform is picked at random for each call; the banner is only created and given the
     * listener, with loading and showing left to the caller, and null is returned when no
     * platforms are listed or creation fails.
     */
    public BannerAd createBanner(final String loc, final IBannerAdListener listener) {
        if (AdManager.getSupportAdPlatforms() != null) {
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            BannerAd ad = AdManager.getInstance().createBannerAd(platform, loc);
            if (ad == null) {
                return null;
            }
            ad.setListener(listener);
            return ad;
        }
        return null;
    }

    /**
     * Same flow as createBanner: a random platform for each call, null on failure, and loading
     * left to the caller.
     */
    public FeedAd createFeed(String loc, IFeedAdListener listener) {
        if (AdManager.getSupportAdPlatforms() != null) {
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            FeedAd ad = AdManager.getInstance().createFeedAd(platform, loc);
            if (ad == null) {
                return null;
            }
            ad.setListener(listener);
            return ad;
        }

        return null;
    }

    public long getFullAdLastTime() {
        return fullAdLastTime;
    }

    public long getRewardAdLastTime() {
        return rewardAdLastTime;
    }

    /**
     * The platform is re-picked at random on each call, so two calls for the same loc may check
     * different queues; onSuccess means at least one cached ad exists for that platform and ad id,
     * otherwise onFail(-70000) is called with a fixed message.
     */
    public void getRewardVideoStatus(final String loc, final IAPICallListener listener) {
        String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);

        if (rewardAdCache.containsKey(platform)) {
            String adId = ClassifyConfManager.getInstance().getADConfig(loc, platform).optString("ad_id");

            assert rewardAdCache.get(platform) != null;
            if (rewardAdCache.get(platform).containsKey(adId)) {
                assert rewardAdCache.get(platform).get(adId) != null;
                if (!rewardAdCache.get(platform).get(adId).isEmpty()) {
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                    return;
                }
            }
        }

        String message = "\u6fc0\u52b1\u89c6\u9891\u5c1a\u672a\u52a0\u8f7d\u5b8c\u6210\uff0c\u65e0\u6cd5\u89c2\u770b\uff0c\u9700\u7b49\u5f85\u52a0\u8f7d\u6210\u529f\u624d\u53ef\u89c2\u770b";
        if (listener != null) {
            listener.onFail(-70000, message);
        }
    }

    /**
     * Preloads across every supported platform and is subject to the same preload flag check as
     * prepareVideoAd.
     */
    public void prepareAllVideoAd() {
        prepareVideoAd(AdManager.getSupportAdPlatforms());
    }

    /**
     * Works in two passes: first each loc's "ad_types" string is mapped to an AdType, dropping
     * UNKNOWN; then every platform and loc pair with an ad config starts at most one preload per
     * ad id.
     */
    public void prepareVideoAd(String[] platforms) {
        if(LWSDK.getIsPreLoad() <= 0){
            Log.i("LWSDK", "取消预载");
            return;
        }

        // The dedupe key is the ad id alone, shared across platforms; example: L1 and L2 both
        // reward with ad id X on platform P gives one prepareRewardVideo call, for whichever loc
        // HashMap iteration reaches first.
        HashMap<String, Boolean> added = new HashMap<>();
        HashMap<String, AdType> locList = new HashMap<>();
        Map<String, JSONObject> locConfig = ClassifyConfManager.getInstance().getTotalLocConfig();
        for(Map.Entry<String, JSONObject> entry : locConfig.entrySet()){
            JSONObject conf = entry.getValue();
            String typeName = conf.optString("ad_types");
            if (typeName != null && !typeName.isEmpty()) {
                AdType type = AdManager.transformAdType(typeName);
                if (type != AdType.UNKNOWN) {
                    locList.put(entry.getKey(), type);
                }
            }
        }

        for (String platform : platforms) {
            for (Map.Entry<String, AdType> entry : locList.entrySet()) {
                String loc = entry.getKey();
                AdType type = entry.getValue();

                JSONObject adConf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
                if (adConf == null) {
                    continue;
                }

                String adId = adConf.optString("ad_id");
                if (adId == null) {
                    continue;
                }

                if (added.containsKey(adId)) {
                    continue;
                }

                added.put(adId, true);

                // Only reward and fullscreen types are preloaded; every other type passes through
                // the switch and loads nothing.
                switch (type) {
                    case REWARD_VIDEO: {
                        prepareRewardVideo(platform, loc);
                        break;
                    }

                    case FULLSCREEN_VIDEO: {
                        prepareFullscreenVideo(platform, loc);
                        break;
                    }
                }
            }
        }
    }

    /**
     * If an ad is already cached for a randomly picked platform, the callback fires at once;
     * otherwise it is stored, replacing any earlier one, and fires on the next successful reward
     * load.
     */
    public void registerRewardVideoCallback(final String loc, final IAPICallListener callback) {
        String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);

        if (rewardAdCache.containsKey(platform)) {
            String adId = ClassifyConfManager.getInstance().getADConfig(loc, platform).optString("ad_id");

            assert rewardAdCache.get(platform) != null;
            if (rewardAdCache.get(platform).containsKey(adId)) {
                assert rewardAdCache.get(platform).get(adId) != null;
                if (!rewardAdCache.get(platform).get(adId).isEmpty()) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }
            }
        }

        // 记录回调，等待加载完成
        rewardVideoLoadCompleteCallbackListener = callback;
    }

    public void setFullAdLastTime(long lastTime) {
        fullAdLastTime = lastTime;
    }

    public void setRewardAdLastTime(long lastTime) {
        rewardAdLastTime = lastTime;
    }

    /**
     * The loc-only show methods pick a random platform for each call and do nothing when
     * getSupportAdPlatforms returns null.
     */
    public void showFullscreenVideo(String loc, IFullScreenVideoAdListener listener) {
        if (AdManager.getSupportAdPlatforms() != null) {
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            showFullscreenVideo(platform, loc, listener);
        }
    }

    public void showInteraction(String loc, IInteractionAdListener listener) {
        if (AdManager.getSupportAdPlatforms() != null) {
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            showInteraction(platform, loc, listener);
        }
    }

    public void showRewardVideo(String loc, IRewardVideoAdListener listener) {
        if (AdManager.getSupportAdPlatforms() != null) {
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            showRewardVideo(platform, loc, listener);
        }
    }

    public void showSplashAd(String loc, ISplashAdListener listener) {
        if (AdManager.getSupportAdPlatforms() != null) {
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            showSplashAd(platform, loc, listener);
        }
    }

    /**
     * With the skip flag set to 1, an ad is created only to be passed to onAdShow; nothing loads
     * and the cache is left untouched, otherwise each request gets a fresh retryList.
     */
    public void showFullscreenVideo(String platform, String loc, IFullScreenVideoAdListener listener) {

        if(LWSDK.getSkipAd() == 1){

            FullScreenVideoAd ad = AdManager.getInstance().createFullScreenVideoAd(platform, loc);

            if(listener != null){
                listener.onAdShow(ad);
            }

            return;
        }

        List<String> list = new ArrayList<>();
        innerShowFullscreenVideo(platform, loc, listener, list);

    }

    /**
     * Interaction ads are always created on demand and shown from onAdLoaded; with the skip flag
     * set, only onAdShow is sent, with whatever createInteractionAd returned, possibly null.
     */
    public void showInteraction(String platform, String loc, final IInteractionAdListener listener) {

        InteractionAd ad = AdManager.getInstance().createInteractionAd(platform, loc);

        if(LWSDK.getSkipAd() == 1){
            if(listener != null){
                listener.onAdShow(ad);
            }

            return;
        }

        if (ad != null) {
            ad.setListener(new IInteractionAdListener() {
                @Override
                public void onAdLoaded(InteractionAd ad) {
                    ad.showAd();
                }

                @Override
                public void onError(InteractionAd ad, int code, String message) {
                    if (listener != null) {
                        listener.onError(ad, code, message);
                    }
                }

                @Override
                public void onAdShow(InteractionAd ad) {
                    if (listener != null) {
                        listener.onAdShow(ad);
                    }
                }

                @Override
                public void onAdClose(InteractionAd ad) {
                    if(listener != null){
                        listener.onAdClose(ad);
                    }
                }
                @Override
                public void onAdClick(InteractionAd ad) {
                    if(listener != null){
                        listener.onAdClick(ad);
                    }
                }
            });
            // The fixed arguments 200.0F and 100.0F are passed straight to loadAd; nothing here
            // depends on them.
            ad.loadAd(200.0F, 100.0F);
        }
    }

    /**
     * With the skip flag set to 1, onAdVerify(ad, true) is the only callback the caller receives,
     * with no show or close, so reward handling must key off onAdVerify.
     */
    public void showRewardVideo(String platform, String loc, IRewardVideoAdListener listener) {

        if(LWSDK.getSkipAd() == 1){

            RewardVideoAd ad = AdManager.getInstance().createRewardVideoAd(platform, loc);

            if(listener != null){
                listener.onAdVerify(ad, true);
            }

            return;
        }

        List<String> list = new ArrayList<>();
        innerShowRewardVideo(platform, loc, listener, list);
    }

    /**
     * Splash ads follow the interaction flow: created on demand, shown when loaded, and with the
     * skip flag set only onAdShow is sent.
     */
    public void showSplashAd(String platform, String loc, final ISplashAdListener listener) {
        SplashAd ad = AdManager.getInstance().createSplashAd(platform, loc);

        if(LWSDK.getSkipAd() == 1){
            if(listener != null){
                listener.onAdShow(ad);
            }

            return;
        }

        if (ad != null) {
            ad.setListener(new ISplashAdListener() {
                @Override
                public void onAdLoaded(SplashAd ad) {
                    ad.showAd();
                }

                @Override
                public void onError(SplashAd ad, int code, String message) {
                    if (listener != null) {
                        listener.onError(ad, code, message);
                    }
                }

                @Override
                public void onAdShow(SplashAd ad) {
                    if (listener != null) {
                        listener.onAdShow(ad);
                    }
                }

                @Override
                public void onAdClose(SplashAd ad) {
                    if (listener != null) {
                        listener.onAdClose(ad);
                    }
                }
                @Override
                public void onAdClick(SplashAd ad) {
                    if(listener != null){
                        listener.onAdClick(ad);
                    }
                }
            });
            ad.loadAd();
        }
    }

}
