/*
 * Holds ad-placement configuration parsed from one JSON document and answers lookups by placement
 * name and ad platform. initConf must run first: it indexes the loc_conf array by each object's
 * loc field and builds four per-platform maps, for general, banner, feed and interstitial ads,
 * each keyed first by platform and then by loc. Before that, and for any platform or loc absent
 * from the JSON, every getter returns null. randomLocPlatform reads a placement's ad_types and
 * ad_platforms weights, keeps only platforms whose backend is registered and supports that ad
 * type, and hands the survivors to a weighted selector that picks one platform name.
 */
package com.valvivio.gsdk;

import android.util.Log;

import com.valvivio.gsdk.ad.AdBackend;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.AdType;
import com.valvivio.gsdk.utils.ArrayHelper;
import com.valvivio.gsdk.utils.WeightSelectInfo;
import com.valvivio.gsdk.utils.WeightSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyConfManager {

    /**
     * Placement configs keyed by each object's loc string; null until initConf has parsed a
     * loc_conf array.
     */
    private HashMap<String, JSONObject> locConf = null;

    /**
     * Platform name to (loc to config) for general ads; a platform is present only if its JSON
     * array had at least one entry. The three maps below follow the same shape for their ad kinds.
     */
    private HashMap<String, HashMap<String, JSONObject>> adConfig = null;

    private HashMap<String, HashMap<String, JSONObject>> bannerConf = null;

    private HashMap<String, HashMap<String, JSONObject>> feedAdConf = null;

    private HashMap<String, HashMap<String, JSONObject>> interstitialAdConf = null;

    /**
     * Keys of locConf copied in HashMap iteration order, so their order is unspecified.
     */
    private ArrayList<String> locArray = null;

    /**
     * Read last in initConf, so if any earlier step throws it keeps its previous value, which is 0
     * before the first successful parse.
     */
    private int auditStatus;

    /**
     * Created eagerly when the class loads; all callers share this one instance and its maps.
     */
    private static final ClassifyConfManager ourInstance = new ClassifyConfManager();

    private ClassifyConfManager() {
    }

    public static ClassifyConfManager getInstance() {
        return ourInstance;
    }

    /**
     * Indexes each array object by its string under key; a later object with the same key replaces
     * the earlier one. If an element is not an object or lacks the key, the JSONException ends the
     * loop and the map built so far is returned, so the result can be partial but is never null.
     */
    private HashMap<String, JSONObject> generateConfigHashMap(JSONArray jsonArray, String key) {
        HashMap<String, JSONObject> configHashMap = new HashMap<String, JSONObject>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                configHashMap.put(item.getString(key), item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return configHashMap;
    }

    /**
     * Two-level lookup, platform first and then loc. A null or empty name, a call before initConf,
     * or an unknown platform or loc all give null. The banner, feed and interstitial getters below
     * repeat this pattern on their own maps.
     */
    public JSONObject getADConfig(String locName, String platform) {
        if (locName != null && !locName.isEmpty() && adConfig != null) {
            if (adConfig.containsKey(platform)) {
                if (adConfig.get(platform).containsKey(locName)) {
                    return adConfig.get(platform).get(locName);
                }
            }
        }

        return null;
    }

    public int getAuditStatus() { return auditStatus; }

    public JSONObject getBannerConfig(String locName, String platform) {
        if (locName != null && !locName.isEmpty() && bannerConf != null) {
            if (bannerConf.containsKey(platform)) {
                if (bannerConf.get(platform).containsKey(locName)) {
                    return bannerConf.get(platform).get(locName);
                }
            }
        }

        return null;
    }

    public JSONObject getFeedConfig(String locName, String platform) {
        if (locName != null && !locName.isEmpty() && feedAdConf != null) {
            if (feedAdConf.containsKey(platform)) {
                if (feedAdConf.get(platform).containsKey(locName)) {
                    return feedAdConf.get(platform).get(locName);
                }
            }
        }

        return null;
    }

    public JSONObject getInterstitialAdConfig(String locName, String platform) {
        if (locName != null && !locName.isEmpty() && interstitialAdConf != null) {
            if (interstitialAdConf.containsKey(platform)) {
                if (interstitialAdConf.get(platform).containsKey(locName)) {
                    return interstitialAdConf.get(platform).get(locName);
                }
            }
        }

        return null;
    }

    /**
     * Returns null for a null or empty name, an unknown loc, or a call before initConf.
     */
    public JSONObject getLocConfig(String locName) {
        if (locName != null && !locName.isEmpty() && locConf != null) {
            if(locConf.containsKey(locName)){
                return locConf.get(locName);
            }
        }

        return null;
    }

    /**
     * Returns the field itself, so changes made by a caller show up in later lookups; null before
     * initConf.
     */
    public HashMap<String, JSONObject> getTotalLocConfig() {
        return locConf;
    }

    /**
     * Rebuilds all state on each call. If loc_conf is missing, getJSONArray throws before anything
     * is replaced. A failure inside the platform loop leaves locConf and locArray rebuilt, some
     * per-platform maps only partly filled, and auditStatus unchanged.
     */
    public void initConf(String configData) {
        try {
            JSONObject data = new JSONObject(configData);

            locConf = generateConfigHashMap(data.getJSONArray("loc_conf"), "loc");
            Set<String> keys = locConf.keySet();

            locArray = new ArrayList<>();
            for (String key : keys) {
                locArray.add(key);
            }

            adConfig = new HashMap<String, HashMap<String, JSONObject>>();
            bannerConf = new HashMap<String, HashMap<String, JSONObject>>();
            feedAdConf = new HashMap<String, HashMap<String, JSONObject>>();
            interstitialAdConf = new HashMap<String, HashMap<String, JSONObject>>();
            // The four platform sections are optional: optJSONObject gives null when a section is
            // absent, and the loop then skips that ad kind.
            JSONObject platformAdConf = data.optJSONObject("platform_ad_conf");
            JSONObject platformBannerConf = data.optJSONObject("platform_banner_conf");
            JSONObject platformFeedAdConf = data.optJSONObject("platform_feed_ad_conf");
            JSONObject platformInterstitialAdConf = data.optJSONObject("platform_interstitial_ad_conf");

            // Only platforms listed by AdManager are read; JSON entries under any other platform
            // name are ignored.
            for (String platform : AdManager.getSupportAdPlatforms()) {
                if (platformAdConf != null && platformAdConf.has(platform)) {
                    JSONArray adInfo = platformAdConf.getJSONArray(platform);
                    // An empty array adds no entry, so the getters treat that platform as unknown
                    // rather than as having no locs.
                    if (adInfo.length() > 0) {
                        HashMap<String, JSONObject> infoContainer = new HashMap<>();
                        for (int j = 0; j < adInfo.length(); j++) {
                            JSONObject info = adInfo.getJSONObject(j);
                            // Unlike generateConfigHashMap, a bad entry here throws out of
                            // initConf; duplicate locs still overwrite earlier ones.
                            infoContainer.put(info.getString("loc"), info);
                        }

                        adConfig.put(platform, infoContainer);
                    }
                }

                if (platformBannerConf != null && platformBannerConf.has(platform)) {
                    JSONArray bannerAdInfo = platformBannerConf.getJSONArray(platform);
                    if (bannerAdInfo.length() > 0) {
                        HashMap<String,JSONObject> infoContainer = new HashMap<>();
                        for (int j = 0; j < bannerAdInfo.length(); j++){
                            JSONObject bannerAdItem = bannerAdInfo.getJSONObject(j);
                            infoContainer.put(bannerAdItem.getString("loc"), bannerAdItem);
                        }

                        bannerConf.put(platform, infoContainer);
                    }
                }

                if (platformFeedAdConf != null && platformFeedAdConf.has(platform)) {
                    JSONArray feedAdInfo = platformFeedAdConf.getJSONArray(platform);
                    if (feedAdInfo.length() > 0) {
                        HashMap<String,JSONObject> infoContainer  = new HashMap<>();
                        for (int j = 0; j < feedAdInfo.length(); j++){
                            JSONObject feedAdItem = feedAdInfo.getJSONObject(j);
                            infoContainer.put(feedAdItem.getString("loc"), feedAdItem);
                        }

                        feedAdConf.put(platform, infoContainer);
                    }
                }

                if (platformInterstitialAdConf != null && platformInterstitialAdConf.has(platform)) {
                    JSONArray interstitialAdInfo = platformInterstitialAdConf.getJSONArray(platform);
                    if (interstitialAdInfo.length() > 0) {
                        HashMap<String, JSONObject> infoContainer = new HashMap<>();
                        for (int j = 0; j < interstitialAdInfo.length(); j++) {
                            JSONObject interstitialAdItem = interstitialAdInfo.getJSONObject(j);
                            infoContainer.put(interstitialAdItem.getString("loc"), interstitialAdItem);
                        }

                        interstitialAdConf.put(platform, infoContainer);
                    }
                }
            }

            // Required field: if it is missing or not an integer the exception comes after all
            // maps are already built.
            auditStatus = data.getInt("audit_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one platform name for a placement, or returns null when the placement or its
     * ad_platforms weights are missing.
     */
    public String randomLocPlatform(String locName) {
        JSONObject locInfo = getLocConfig(locName);
        if (locInfo == null) {
            Log.e("LWSDK", "没有Loc配置");
            return null;
        }

        String typeName = locInfo.optString("ad_types");
        AdType adType = AdManager.transformAdType(typeName);
        JSONObject platformInfo = locInfo.optJSONObject("ad_platforms");
        if (platformInfo == null) {
            Log.e("LWSDK", "没有广告平台权重信息");
            return null;
        }

        ArrayList<WeightSelectInfo<String>> platformInfoArray = new ArrayList<>();
        Iterator<String> keys = platformInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Skips platforms with no registered backend, and those whose ability list lacks this
            // placement's ad type.
            AdBackend adBackend = AdManager.getInstance().getAdBackend(key);
            if (adBackend == null) {
                continue;
            }

            if (!ArrayHelper.ArrayContain(adBackend.getBackendAbility(), adType)) {
                continue;
            }

            WeightSelectInfo<String> info = new WeightSelectInfo<>();
            // optInt gives 0 for a non-numeric weight. For ad_platforms {"a":3,"b":1} with both
            // backends able, the list holds a with weight 3 and b with weight 1.
            info.weight = platformInfo.optInt(key);
            info.target = key;

            platformInfoArray.add(info);
        }

        WeightSelector<String> selector = new WeightSelector<>();
        // If every platform was filtered out, an empty list goes to the selector as is.
        return selector.weightSelect(platformInfoArray);
    }

}
