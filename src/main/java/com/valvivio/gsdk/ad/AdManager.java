/*
 * Keeps one registry of ad backends, keyed by platform name, and turns a platform plus a placement
 * name (loc) into a concrete ad object. Each create method looks up the backend, reads that loc's
 * config from ClassifyConfManager, takes its ad_id, asks the backend to build the ad and stamps
 * the platform on it. init must run first. It stores the Activity that getActivity,
 * getExpressContainer and dip2px rely on, registers the Max backend under "weiguang_max" and
 * restores the saved revenue total into MaxRewardVideoAd.
 */
package com.valvivio.gsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valvivio.gsdk.AdInitParam;
import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.BasicAPI;
import com.valvivio.gsdk.api.IAPICallListener;
import com.valvivio.gsdk.backend.max.MaxBackend;
import com.valvivio.gsdk.backend.max.MaxRewardVideoAd;
import com.valvivio.gsdk.utils.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AdManager {

    public final static String version = "4.0.1";
    /**
     * Created eagerly as the single instance; the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private  static final AdManager ourInstance = new AdManager();
    private boolean adDebug;
    private IAPICallListener listener;
    private FrameLayout expressContainer = null;
    private HashMap<String, AdBackend> backendHashMap = new HashMap<>();
    /**
     * Static, so one list is shared for the whole process. addAdBackend appends to it, so
     * registering a platform twice lists it twice, while the map keeps only the latest backend.
     */
    private static ArrayList<String> supportAdPlatforms = new ArrayList<>();
    private Activity activity;
    private boolean isInitSuccess = false;
    public static AdManager getInstance(){
        return ourInstance;
    }

    private AdManager() {

    }

    public static String[] getSupportAdPlatforms() {
        return supportAdPlatforms.toArray(new String[0]);
    }

    /**
     * Matches exact lowercase strings only. "interstitial" maps to INTERACTION, and null or any
     * other text, such as "Banner", yields UNKNOWN.
     */
    public static AdType transformAdType(String adType) {
        AdType ret = AdType.UNKNOWN;
        if (adType == null) {
            return ret;
        }
        if (adType.equals("banner")) {
            ret = AdType.BANNER;
        }
        else if (adType.equals("video")) {
            ret = AdType.FULLSCREEN_VIDEO;
        }
        else if (adType.equals("reward_video")) {
            ret = AdType.REWARD_VIDEO;
        }
        else if (adType.equals("splash")) {
            ret = AdType.SPLASH;
        }
        else if (adType.equals("feed")) {
            ret = AdType.FEED;
        }
        else if (adType.equals("interstitial")){
            ret = AdType.INTERACTION;
        }

        return  ret;
    }

    public void onApplicationInit(Context context, IAPICallListener listener) {
    }

    public void addAdBackend(String platform, AdBackend backend) {
        backendHashMap.put(platform, backend);
        supportAdPlatforms.add(platform);
    }

    /**
     * Returns null when the platform has no backend, when the loc has no banner config or when any
     * step throws. A config without ad_id throws, and so does a null from the backend once
     * setPlatform is called on it; each of these cases is logged or printed.
     */
    public BannerAd createBannerAd(String platform, String loc) {
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null) {
            try {
                JSONObject conf = ClassifyConfManager.getInstance().getBannerConfig(loc, platform);
                if (conf != null) {
                    String adId = conf.getString("ad_id");
                    BannerAd bannerAd = backend.createBannerAd(adId, loc);
                    bannerAd.setPlatform(platform);
                    return bannerAd;
                }
                else
                {
                    Log.e("LWSDK", "Banner Loc配置不存在: " + loc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("LWSDK", "Banner平台支持不存在: " + platform);
        }
        return null;
    }

    /**
     * Same lookup as createBannerAd but against the feed config, with the same three ways to end
     * in null.
     */
    public FeedAd createFeedAd(String platform, String loc) {
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null) {
            try {
                JSONObject conf = ClassifyConfManager.getInstance().getFeedConfig(loc, platform);
                if (conf != null) {
                    String adId = conf.getString("ad_id");
                    FeedAd feedAd = backend.createFeedAd(adId, loc);
                    feedAd.setPlatform(platform);
                    return feedAd;
                }
                else
                {
                    Log.e("LWSDK", "信息流Loc配置不存在: " + loc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("LWSDK", "信息流平台支持不存在: " + platform);
        }
        return null;
    }

    /**
     * Reads the interstitial config for the loc. Unlike the banner and feed paths, it returns null
     * without logging when the backend or config is missing.
     */
    public SplashAd createSplashAd(String platform, String loc) {
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null) {
            try {
                JSONObject conf = ClassifyConfManager.getInstance().getInterstitialAdConfig(loc, platform);
                if (conf != null) {
                    String adId = conf.getString("ad_id");
                    SplashAd splash = backend.createSplashAd(adId, loc);
                    splash.setPlatform(platform);
                    return splash;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public InteractionAd createInteractionAd(String platform, String loc) {
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null) {
            try {
                JSONObject conf = ClassifyConfManager.getInstance().getInterstitialAdConfig(loc, platform);
                if (conf != null) {
                    String adId = conf.getString("ad_id");
                    InteractionAd interactionAd = backend.createInteractionAd(adId, loc);
                    interactionAd.setPlatform(platform);
                    return interactionAd;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Uses the general ad config. Besides ad_id it copies the optional desc (empty when absent)
     * onto the ad, because backends only receive adId and loc.
     */
    public RewardVideoAd createRewardVideoAd(String platform, String loc) {
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null) {
            try {
                JSONObject conf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
                if (conf != null) {
                    String adId = conf.getString("ad_id");
                    String desc = conf.optString("desc","");
                    RewardVideoAd rewardVideoAd = backend.createRewardVideoAd(adId, loc);
                    rewardVideoAd.setPlatform(platform);
                    rewardVideoAd.setDesc(desc);
                    return rewardVideoAd;
                }
                else
                {
                    Log.e("LWSDK", "激励视频配置不存在: " + loc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("LWSDK", "激励视频平台支持不存在: " + platform);
        }
        return null;
    }

    public FullScreenVideoAd createFullScreenVideoAd(String platform, String loc) {
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null) {
            try {
                JSONObject conf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
                if (conf != null) {
                    String adId = conf.getString("ad_id");
                    FullScreenVideoAd fullScreenVideoAd = backend.createFullScreenVideoAd(adId, loc);
                    fullScreenVideoAd.setPlatform(platform);
                    return fullScreenVideoAd;
                }
                else
                {
                    Log.e("LWSDK", "全屏视频配置不存在: " + loc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("LWSDK", "全屏视频平台支持不存在: " + platform);
        }
        return null;
    }

    /**
     * The backend is registered before the listener hears success, so a create call made from
     * onSuccess can already find "weiguang_max". Success is reported unconditionally; nothing here
     * can fail it.
     */
    public void init(AdInitParam param, Activity activity, IAPICallListener listener) {
        this.adDebug = param.debug;
        this.activity = activity;
        //初始化Max
        MaxBackend maxBackend = new MaxBackend();
        // MaxBackend.init ignores both arguments, so empty strings are enough.
        maxBackend.init("","");
        this.addAdBackend("weiguang_max", maxBackend);
        if (this.adDebug) {
            // Only with the debug flag: opens the AppLovin mediation debugger using the stored
            // activity.
            AppLovinSdk.getInstance(this.activity).showMediationDebugger();//显示测试界面
        }

        if (listener != null) {
            listener.onSuccess(null);
        }
        Log.i("LWSDK", "AdModule 初始化成功, 版本: " + version);
        if (this.activity != null){
            // 恢复本地缓存的累积收益
            final SharedPreferences preferences = this.activity.getSharedPreferences("data_cache",Context.MODE_PRIVATE);
            long revenue = preferences.getLong("revenue",0);
            // The total is saved as the raw bit pattern of a double inside a long, so it must be
            // decoded with longBitsToDouble. A missing key gives 0, which decodes to 0.0.
            double savedRevenue = Double.longBitsToDouble(revenue);
            Log.i("LWSDK","用户广告收益："+savedRevenue);
            MaxRewardVideoAd.setTotalRevenue(savedRevenue);
        }
    }

    public void getGaid() {
        // getAdvertisingIdInfo blocks and throws on the main thread, so the lookup goes through
        // Dispatcher.runAsync. A null activity or any exception ends silently, with no ID set or
        // reported.
        Dispatcher.runAsync(() -> {
            try {
                if (activity != null) {
                    AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    String id = advertisingIdInfo.getId();
                    Log.i("LWSDK", "gaid:" + id);
                    // The ID is stored in LWSDK before the server upload starts, so it is set even
                    // if the upload fails.
                    LWSDK.setGaid(id);
                    BasicAPI.userDeviceInfoUpdate(id, new IAPICallListener() {
                        @Override
                        public void onSuccess(APIResponse response) {
                            Log.i("LWSDK", "gaid 上报成功");
                        }

                        @Override
                        public void onFail(int code, String msg) {
                        }
                    });
                }
            } catch (Exception e) {
            }
        });
    }

    public boolean getAdDebug() {
        return  this.adDebug;
    }

    public AdBackend getAdBackend(String platform) {
        return this.backendHashMap.get(platform);
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Created on the first call and added over the activity's content so that it fills the window.
     * Later calls return the same view, so init must have supplied a non-null activity before this
     * is called.
     */
    public FrameLayout getExpressContainer() {
        if (expressContainer == null) {
            expressContainer = new FrameLayout(activity.getApplicationContext());
            activity.addContentView(expressContainer,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
        }
        return expressContainer;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
     */
    public int dip2px(float dpValue) {
        final float scale = this.activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
