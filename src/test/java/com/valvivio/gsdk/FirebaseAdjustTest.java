/*
 * Checks that LWSDK's remote-config lookups, Firebase Analytics reports and Adjust tracking reach
 * their loggers with the expected fields. Each call runs under Robolectric, and the test then
 * searches the ShadowLog messages through Logged. Remote config is read back through the helper
 * remote, which turns the listener's success or failure into one string. Event checks use
 * Logged.event, which needs the event name first in a message and each key=value pair as a whole
 * space-bounded word. The order of the pairs does not matter, but their values must match exactly.
 */
package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.valvivio.gsdk.api.IFirebaseRemoteCallListener;
import com.valvivio.gsdk.pay.Pay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAdjustTest {
    /**
     * Built fresh before each test; only the remote-config test uses it, to look up the XML
     * resource id.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its resources and
        // package name can be used.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns whatever the listener stored before getFirebaseRemoteConfig returned: the JSON text
     * on success, or the error code as text on failure. If the listener were called later,
     * answer[0] would still be null here.
     */
    private static String remote(String type, String key) {
        // A one-element array lets the anonymous listener write a result that the enclosing method
        // can read, because captured locals must be effectively final.
        String[] answer = new String[1];
        LWSDK.getFirebaseRemoteConfig(type, key, new IFirebaseRemoteCallListener() {
            public void onSuccess(JSONObject data) {
                answer[0] = data.toString();
            }

            public void onFail(int code, String msg) {
                answer[0] = String.valueOf(code);
            }
        });
        return answer[0];
    }

    @Test
    public void remoteConfigAnswersTypedValuesFromItsDefaults() throws Exception {
        // Loads the defaults from res/xml/remote_config_defaults; getIdentifier returns 0 if that
        // resource does not exist.
        LWSDK.initFirebaseRemoteConfig(activity.getResources().getIdentifier("remote_config_defaults", "xml", activity.getPackageName()));
        assertEquals("{\"show_shop\":true}", remote("boolean", "show_shop"));
        assertEquals("{\"reward_scale\":1.5}", remote("double", "reward_scale"));
        assertEquals("{\"daily_limit\":20}", remote("long", "daily_limit"));
        assertEquals("{\"welcome_text\":\"Welcome back\"}", remote("string", "welcome_text"));
        // A key with no default still succeeds under the long type, answering 0 instead of
        // failing.
        assertEquals("{\"missing\":0}", remote("long", "missing"));
        // The same key asked for as int goes to onFail, so the helper returns the code as text.
        assertEquals("-9000001", remote("int", "daily_limit"));
    }

    @Test
    public void aFirebaseEventCarriesItsTypedValuesAndTheDefaults() throws Exception {
        // The Pay totals are set before the report so the event carries them, as
        // cumulativePayment=9.99 and maxPurchase=4.99 together with isPay=1.0.
        Pay.setCumulativePayment(9.99);
        Pay.setMaxPurchase(4.99);
        JSONArray common = new JSONArray("[{\"key\":\"server\",\"type\":\"string\",\"value\":\"eu\"},"
                + "{\"key\":\"vip\",\"type\":\"bool\",\"value\":true}]");
        JSONArray value = new JSONArray("[{\"key\":\"level\",\"type\":\"int\",\"value\":5},"
                + "{\"key\":\"score\",\"type\":\"double\",\"value\":2.5},{\"key\":\"hero\",\"type\":\"string\",\"value\":\"ax\"},"
                + "{\"key\":\"ratio\",\"type\":\"float\",\"value\":0.5},{\"key\":\"boss\",\"type\":\"bool\",\"value\":1}]");
        // The common and per-event arrays end up in one logged event; each pair is matched as a
        // whole word, so level=5 would not match level=50.
        LWSDK.reportFirebaseEvent("level_up", common, value);
        assertTrue(Logged.event("FirebaseAnalytics", "level_up", "cumulativePayment=9.99", "hero=ax", "isPay=1.0",
                "level=5", "maxPurchase=4.99", "ratio=0.5", "score=2.5", "server=eu"));
        // Entries typed bool are not logged, whether their value is true (vip) or 1 (boss).
        assertFalse(Logged.has("FirebaseAnalytics", "vip="));
        assertFalse(Logged.has("FirebaseAnalytics", "boss="));
    }

    @Test
    public void adAndPurchaseReportsKeepTheirRules() {
        // A revenue of 0.004 logs Ad_Impression_Revenue but no Total_Ads_Revenue_001; the next
        // call with 0.02 does log the total event.
        LWSDK.reportADFireBase(0.004, 0.004, "exact", "net");
        assertTrue(Logged.event("FirebaseAnalytics", "Ad_Impression_Revenue", "adNetwork=net", "currency=USD", "precisionType=exact", "value=0.004"));
        assertFalse(Logged.has("FirebaseAnalytics", "Total_Ads_Revenue_001"));
        LWSDK.reportADFireBase(0.02, 0.02, "exact", "net");
        assertTrue(Logged.event("FirebaseAnalytics", "Total_Ads_Revenue_001", "currency=USD", "value=0.02"));

        // Ads_Other is sent along with the five known names, to show that an unknown name logs
        // nothing.
        for (String name : new String[]{"Ads_Request", "Ads_Loaded", "Ads_Click", "Ads_Show", "Ads_Complete", "Ads_Other"}) {
            LWSDK.reportADFirebase(name, "true", 3000, "shop", "true", "net");
        }
        // Each name keeps its own fields: loadTime and result on Ads_Loaded, isLoaded and location
        // on Ads_Click, location and network on Ads_Complete.
        assertTrue(Logged.event("FirebaseAnalytics", "Ads_Loaded", "loadTime=3000", "result=true"));
        assertTrue(Logged.event("FirebaseAnalytics", "Ads_Click", "isLoaded=true", "location=shop"));
        assertTrue(Logged.event("FirebaseAnalytics", "Ads_Complete", "location=shop", "network=net"));
        assertFalse(Logged.has("FirebaseAnalytics", "Ads_Other"));

        LWSDK.reportPurchaseFirebase("GPA.1", "gems_small", 0.99, "USD", "success", "");
        LWSDK.reportPurchaseFirebase("GPA.2", "gems_small", 0.99, "USD", "failed", "6");
        assertTrue(Logged.event("FirebaseAnalytics", "inapp_Purchase", "bundlePrice=0.99", "currency_code=USD",
                "orderID=GPA.1", "productId=gems_small", "result=success"));
        // The check pads the pair with spaces, so it only matches an iap_failedcode field with an
        // empty value; the GPA.1 success call passed an empty code and must not log one.
        assertFalse(Logged.event("FirebaseAnalytics", "inapp_Purchase", "orderID=GPA.1", "iap_failedcode="));
        assertTrue(Logged.event("FirebaseAnalytics", "inapp_Purchase", "iap_failedcode=6", "orderID=GPA.2", "result=failed"));
    }

    @Test
    public void adjustHearsEventsPaymentsAndAdRevenue() throws Exception {
        // evt1 is a plain event, so Adjust logs revenue 0.0 and a null currency and order id.
        LWSDK.trackAdjustEvent("evt1");
        LWSDK.trackAdjustPay("pay1", "GPA.3", 4.99, "USD");
        // The logged line takes network, unit id and placement from this MaxAd, with source
        // applovin_max_sdk and currency USD.
        LWSDK.trackAdRevenue(new MaxAd() {
            public String getAdUnitId() {
                return "unit-1";
            }

            public String getNetworkName() {
                return "net";
            }

            public String getNetworkPlacement() {
                return "np";
            }

            public String getPlacement() {
                return "shop";
            }

            public double getRevenue() {
                return 0.02;
            }

            public String getRevenuePrecision() {
                return "exact";
            }
        });
        assertTrue(Logged.has("Adjust", "trackEvent token=evt1 revenue=0.0 currency=null orderId=null"));
        assertTrue(Logged.has("Adjust", "trackEvent token=pay1 revenue=4.99 currency=USD orderId=GPA.3"));
        assertTrue(Logged.has("Adjust", "trackAdRevenue source=applovin_max_sdk revenue=0.02 currency=USD network=net unit=unit-1 placement=shop"));
    }
}
