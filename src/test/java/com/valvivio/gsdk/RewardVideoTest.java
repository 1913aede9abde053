/*
 * Tests rewarded video ads driven through AdModule with the MAX backend. The cases cover init,
 * preload and show, failures, reloads, skip_ad, preload turned off by login, impression revenue,
 * and the weighted choice of platform. Each ad test serves settings that put reward_main on its
 * own ad unit, inits AdModule and logs in. Results are read from three places: the events a Heard
 * listener collects, the effect requests the backend received, and the messages logged under
 * LWSDK, Adjust and FirebaseAnalytics.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.await;
import static com.valvivio.gsdk.example.GameExample.call;
import static com.valvivio.gsdk.example.GameExample.launch;
import static com.valvivio.gsdk.example.GameExample.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.TestAds;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.AdModule;
import com.valvivio.gsdk.ad.AdType;
import com.valvivio.gsdk.ad.IRewardVideoAdListener;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.backend.max.MaxBackend;
import com.valvivio.gsdk.backend.max.MaxRewardVideoAd;
import com.valvivio.gsdk.example.GameExample.Answer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest extends GameTest {
    /**
     * APPLY receives the result of each load; RESULT receives each reported outcome, which
     * includes a failed load.
     */
    private static final String APPLY = "/api/effect/report_apply_result";
    private static final String RESULT = "/api/effect/report_result";

    /** What a rewarded video told the game. */
    private static class Heard implements IRewardVideoAdListener {
        /**
         * Callbacks are recorded as strings in arrival order, so a test can compare the whole
         * sequence.
         */
        final List<String> events = new ArrayList<>();

        public void onAdLoaded(RewardVideoAd ad) {
            events.add("loaded");
        }

        public void onAdShow(RewardVideoAd ad) {
            events.add("show");
        }

        public void onError(RewardVideoAd ad, int code, String message) {
            events.add("error " + code);
        }

        public void onAdClose(RewardVideoAd ad) {
            events.add("close");
        }

        public void onAdComplete(RewardVideoAd ad) {
            events.add("complete");
        }

        public void onAdVerify(RewardVideoAd ad, boolean verify) {
            events.add("verify " + verify);
        }

        public void onAdClick(RewardVideoAd ad) {
            events.add("click");
        }
    }

    /** The default settings with the reward_main loc on its own ad unit. */
    private static JSONObject settings(String adUnit) throws Exception {
        JSONObject settings = GameBackend.defaultSettings();
        // Only the first weiguang_max entry gets the test's unit id.
        settings.getJSONObject("conf").getJSONObject("platform_ad_conf").getJSONArray("weiguang_max")
                .getJSONObject(0).put("ad_id", adUnit);
        return settings;
    }

    private void loggedInWithAds(JSONObject settings) throws Exception {
        start(settings, launch("reward-device"));
        // AdModule is inited before login, since each ad test needs both.
        call(answer -> AdModule.init(new AdInitParam(), activity, answer));
        login();
    }

    private Answer preload() throws Exception {
        Answer loaded = new Answer();
        // The callback answers once reward_main has a video ready; prepareAllVideoAd starts the
        // loads.
        AdModule.getInstance().registerRewardVideoCallback("reward_main", loaded);
        AdModule.getInstance().prepareAllVideoAd();
        return await(loaded);
    }

    /** The server_eids the ad reports were given, as the SDK logged them. */
    private static List<String> serverEids() {
        // Each message is the prefix followed by the id, so removing the prefix leaves the id.
        return Logged.under("LWSDK").stream().filter(msg -> msg.startsWith("激励视频server_eid:"))
                .map(msg -> msg.substring("激励视频server_eid:".length())).collect(Collectors.toList());
    }

    private Answer status() throws Exception {
        return call(answer -> AdModule.getInstance().getRewardVideoStatus("reward_main", answer));
    }

    @Test
    public void initRegistersTheMaxBackendAndDebugOpensTheDebugger() throws Exception {
        Activity activity = launch("debug-device").get();
        AdInitParam param = new AdInitParam();
        param.debug = true;
        assertTrue(call(answer -> AdModule.init(param, activity, answer)).success);
        assertTrue(AdManager.getInstance().getAdBackend("weiguang_max") instanceof MaxBackend);
        assertTrue(Logged.has("AppLovinSdk", "showMediationDebugger"));
    }

    @Test
    public void aPreloadedVideoShowsRewardsReportsAndRefills() throws Exception {
        loggedInWithAds(settings("unit-show"));
        // Before any preload the status is -70000; after the preload it is a success.
        assertEquals(-70000, status().code);
        assertTrue(preload().success);
        assertTrue(status().success);
        await(() -> !serverEids().isEmpty());
        String serverEid = serverEids().get(0);
        // The load is reported with apply_result 1 for the test's unit.
        JSONObject apply = backend.received(APPLY).get(0).getJSONArray("apply_ad_list").getJSONObject(0);
        assertEquals("unit-show", apply.getString("ad_id"));
        assertEquals(1, apply.getInt("apply_result"));

        Heard heard = new Heard();
        AdModule.getInstance().showRewardVideo("reward_main", heard);
        await(() -> heard.events.contains("close") && backend.received(RESULT).size() == 1);
        // Only verify and close reach the listener; show, complete and click do not appear in its
        // list.
        assertEquals(Arrays.asList("verify true", "close"), heard.events);
        JSONObject result = backend.received(RESULT).get(0);
        assertEquals("unit-show", result.getString("ad_id"));
        assertEquals(32, serverEid.length());
        assertEquals(serverEid, result.getString("server_eid"));
        // Each step of the ad is still reported to Firebase, and the check here is by event name
        // only.
        for (String event : new String[]{"Ads_Request", "Ads_Loaded", "Ads_Click", "Ads_Show", "Ads_Complete", "Ad_Impression_Revenue"}) {
            assertTrue(event, Logged.event("FirebaseAnalytics", event));
        }

        // After the show, a refill load produces a second APPLY request and the status is ready
        // again.
        await(() -> backend.received(APPLY).size() == 2);
        assertTrue(status().success);
    }

    @Test
    public void withNothingCachedTheGameHearsMinus70000AndNoFullscreenVideoIsBuilt() throws Exception {
        loggedInWithAds(settings("unit-uncached"));
        Heard heard = new Heard();
        AdModule.getInstance().showRewardVideo("reward_main", heard);
        // With nothing cached the show fails at once with -70000; showFullscreenVideo with a null
        // listener must also return without throwing.
        assertEquals(Arrays.asList("error -70000"), heard.events);
        AdModule.getInstance().showFullscreenVideo("reward_main", null);
    }

    @Test
    public void theReadyCallbackShowsTheQueuedVideoAndFiresOnce() throws Exception {
        loggedInWithAds(settings("unit-ready"));
        Heard heard = new Heard();
        List<String> ready = new ArrayList<>();
        AdModule.getInstance().registerRewardVideoCallback("reward_main", new Answer() {
            @Override
            public void onSuccess(APIResponse response) {
                ready.add("ready");
                // Showing from inside the ready callback must play this video, and the refill must
                // not fire the callback a second time.
                AdModule.getInstance().showRewardVideo("reward_main", heard);
            }
        });
        AdModule.getInstance().prepareAllVideoAd();
        await(() -> heard.events.contains("close") && backend.received(APPLY).size() == 2);
        assertEquals(Arrays.asList("verify true", "close"), heard.events);
        assertEquals(1, ready.size());
    }

    @Test
    public void aVideoThatFailsToShowIsReplaced() throws Exception {
        loggedInWithAds(settings("unit-fail-show"));
        preload();
        // The finished activity makes the show fail with -2, and a replacement load leaves the
        // status ready again.
        activity.finish();
        Heard heard = new Heard();
        AdModule.getInstance().showRewardVideo("reward_main", heard);
        await(() -> !heard.events.isEmpty());
        assertEquals(Arrays.asList("error -2"), heard.events);
        assertTrue(status().success);
    }

    @Test
    public void aReloadedAdReportsItsRewardsEachWithItsOwnClick() throws Exception {
        loggedInWithAds(settings("unit-again"));
        // The test calls the MaxRewardVideoAd listener methods directly rather than going through
        // real loads.
        MaxRewardVideoAd ad = (MaxRewardVideoAd) AdManager.getInstance().createRewardVideoAd("weiguang_max", "reward_main");
        MaxAd shown = TestAds.ad("unit-again");
        // A no-fill failure makes one RESULT report; loadAd then logs a second server_eid.
        ad.onAdLoadFailed("unit-again", TestAds.noFill());
        await(() -> backend.received(RESULT).size() == 1);
        ad.loadAd();
        await(() -> serverEids().size() == 2);

        MaxReward reward = new MaxReward() {
        };
        // Two displays with a reward each, only the first clicked, add two more reports; sorted,
        // the three results must be 0, 1 and 1000.
        ad.onAdDisplayed(shown);
        ad.onAdClicked(shown);
        ad.onUserRewarded(shown, reward);
        ad.onAdDisplayed(shown);
        ad.onUserRewarded(shown, reward);
        await(() -> backend.received(RESULT).size() == 3);
        List<Integer> results = new ArrayList<>();
        for (JSONObject result : backend.received(RESULT)) {
            results.add(result.getInt("result"));
        }
        Collections.sort(results);
        assertEquals(Arrays.asList(0, 1, 1000), results);
    }

    @Test
    public void withSkipAdTheGameIsVerifiedAtOnce() throws Exception {
        // With skip_ad 1, showRewardVideo verifies at once and no ad is loaded.
        loggedInWithAds(settings("unit-skip").put("skip_ad", 1));
        Heard heard = new Heard();
        AdModule.getInstance().showRewardVideo("reward_main", heard);
        assertEquals(Arrays.asList("verify true"), heard.events);
    }

    @Test
    public void preloadingStopsWhenTheLoginTurnsItOff() throws Exception {
        JSONObject settings = settings("unit-no-preload");
        settings.getJSONObject("conf").getJSONArray("game_conf").getJSONObject(0).getJSONObject("value").put("preload_show", 0);
        loggedInWithAds(settings);
        // With preload_show 0 from login, prepareAllVideoAd loads nothing, so the status stays
        // -70000 and no APPLY request is sent.
        AdModule.getInstance().prepareAllVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-70000, status().code);
        assertEquals(0, backend.received(APPLY).size());
    }

    @Test
    public void paidImpressionsAddUpAreSavedAndResetFromOneCent() throws Exception {
        loggedInWithAds(settings("unit-revenue"));
        preload();
        // The total revenue is static, so it is zeroed before counting.
        MaxRewardVideoAd.setTotalRevenue(0);
        // One 0.004 impression sets the total to 0.004, saves it as raw double bits, and reports
        // it to Adjust and Firebase.
        TestAds.payImpression("unit-revenue", 0.004);
        assertEquals(0.004, AdModule.getRevenue(), 0);
        assertEquals(Double.doubleToRawLongBits(0.004),
                activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE).getLong("revenue", 0));
        assertTrue(Logged.has("Adjust", "trackAdRevenue source=applovin_max_sdk revenue=0.004 currency=USD network=stand-in unit=unit-revenue"));
        assertTrue(Logged.event("FirebaseAnalytics", "Ad_Impression_Revenue", "adNetwork=stand-in", "precisionType=exact", "value=0.004"));

        // Zeroing the total in memory and then re-initing restores 0.004 from the preferences.
        MaxRewardVideoAd.setTotalRevenue(0);
        call(answer -> AdModule.init(new AdInitParam(), activity, answer));
        assertEquals(0.004, AdModule.getRevenue(), 0);

        // 0.004 + 0.007 = 0.011 reaches one cent, so Total_Ads_Revenue_001 is logged with 0.011,
        // and both the total and the saved value return to 0.
        TestAds.payImpression("unit-revenue", 0.007);
        assertTrue(Logged.event("FirebaseAnalytics", "Total_Ads_Revenue_001", "value=0.011"));
        assertEquals(0, AdModule.getRevenue(), 0);
        assertEquals(0, activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE).getLong("revenue", -1));
    }

    @Test
    public void thePlatformIsPickedAmongAbleBackendsByWeight() throws Exception {
        Activity activity = launch("pick-device").get();
        call(answer -> AdModule.init(new AdInitParam(), activity, answer));
        // banner_only cannot serve reward_video and unregistered has no backend, which leaves
        // weiguang_max (weight 3) and second_reward (weight 1) as the only picks.
        AdManager.getInstance().addAdBackend("banner_only", new MaxBackend() {
            @Override
            public AdType[] getBackendAbility() {
                return new AdType[]{AdType.BANNER};
            }
        });
        AdManager.getInstance().addAdBackend("second_reward", new MaxBackend());
        ClassifyConfManager.getInstance().initConf("{\"audit_status\":0,\"loc_conf\":["
                + "{\"loc\":\"pick\",\"ad_types\":\"reward_video\",\"ad_platforms\":"
                + "{\"weiguang_max\":3,\"second_reward\":1,\"banner_only\":5,\"unregistered\":5}},"
                + "{\"loc\":\"none\",\"ad_types\":\"reward_video\",\"ad_platforms\":{\"weiguang_max\":0}}]}");

        Map<String, Integer> picks = new HashMap<>();
        // Over 4000 draws at 3:1, weiguang_max should be picked about 0.75 of the time, within
        // 0.04.
        for (int i = 0; i < 4000; i++) {
            picks.merge(ClassifyConfManager.getInstance().randomLocPlatform("pick"), 1, Integer::sum);
        }
        assertEquals(2, picks.size());
        assertEquals(0.75, picks.get("weiguang_max") / 4000.0, 0.04);
        // A loc whose only platform has weight 0 yields null.
        assertNull(ClassifyConfManager.getInstance().randomLocPlatform("none"));
    }
}
