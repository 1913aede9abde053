/*
 * Checks what the SDK has in place before any init call: the privacy URL for each locale, the SDK
 * key, server attribution, the Adjust start and the Firebase instance. It also checks that pay and
 * remote config are refused before init.
 */
package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvivio.gsdk.api.APIInfo;
import com.valvivio.gsdk.example.GameExample.Answer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReadsTheConfigAndHandsFirebaseToLWSDK() {
        // No LWSDK.init runs in this test, so these values must already be set before any init.
        assertEquals("https://privacy.example.com/en/privacy.html", LWSDK.getPrivacyUrl());
        assertEquals("example-applovin-sdk-key", LWSDK.getSdkKey());
        assertEquals("server", APIInfo.getAttributionMode());
        // The Adjust start is checked through its logged line with that tag and text.
        assertTrue(Logged.has("Adjust", "onCreate appToken=exampleadjusttoken environment=production"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // assertSame requires the very instance that LWSDK holds, not just an equal one.
        assertSame(FirebaseAnalytics.getInstance(activity), LWSDK.getFirebaseAnalytics());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aChineseDeviceGetsTheChinesePrivacyUrl() {
        assertEquals("https://privacy.example.com/zh/privacy.html", LWSDK.getPrivacyUrl());
    }

    @Test
    public void beforeInitPayAndRemoteConfigAreRefused() {
        Answer pay = new Answer();
        LWSDK.pay("gems_small", "shop", "", pay);
        // The code is read right after the call with no await, so the refusal before init must
        // arrive synchronously.
        assertEquals(-600010, pay.code);

        int[] code = new int[1];
        LWSDK.getFirebaseRemoteConfig("string", "welcome_text", new com.valvivio.gsdk.api.IFirebaseRemoteCallListener() {
            public void onSuccess(JSONObject data) {
            }

            public void onFail(int failCode, String msg) {
                code[0] = failCode;
            }
        });
        // The remote config refusal also arrives synchronously, with its own code.
        assertEquals(-9000000, code[0]);
    }
}
