/*
 * Follows one paid purchase from LWSDK.pay, through the test billing client, to the google_play
 * result on the server. It then checks that the purchase is consumed, added to the Pay totals,
 * saved and reported to Firebase. TestBilling.payLastFlow completes the billing flow the SDK
 * started, and the test waits until pay succeeds and the client holds no purchase. The totals are
 * saved in data_cache as the raw long bits of each double, and a re-init reads them back after
 * they are zeroed in memory.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.await;
import static com.valvivio.gsdk.example.GameExample.init;
import static com.valvivio.gsdk.example.GameExample.launch;
import static com.valvivio.gsdk.example.GameExample.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestBilling;
import com.valvivio.gsdk.example.GameExample.Answer;
import com.valvivio.gsdk.pay.Pay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest extends GameTest {

    @Test
    public void aPaidPurchaseIsReportedConsumedAndAddedToTheTotals() throws Exception {
        start(GameBackend.defaultSettings(), launch("paid-device"));
        login();
        Answer pay = new Answer();
        LWSDK.pay("gems_large", "shop", "", pay);
        await(pay);
        Purchase purchase = TestBilling.payLastFlow(Pay.billingClient);
        await(() -> pay.success && TestBilling.held(Pay.billingClient).isEmpty());

        JSONObject result = backend.received("/api/pay_v2/pay_result/google_play").get(0);
        assertEquals(purchase.getPurchaseToken(), result.getString("purchase_token"));
        assertEquals(purchase.getOrderId(), result.getString("google_order_id"));
        // The result's order_no must equal the order the server returned in the pay answer.
        assertEquals(result.getString("order_no"), pay.response.data.getJSONArray("orders").getJSONObject(0).getString("order_no"));
        assertEquals(4.99, Pay.getCumulativePayment(), 0);
        assertEquals(4.99, Pay.getMaxPurchase(), 0);
        SharedPreferences prefs = activity.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
        // The totals are saved as longs via doubleToRawLongBits, so the check compares exact bits.
        assertEquals(Double.doubleToRawLongBits(4.99), prefs.getLong("cumulativePayment", 0));
        assertEquals(Double.doubleToRawLongBits(4.99), prefs.getLong("maxPurchase", 0));
        assertTrue(Logged.event("FirebaseAnalytics", "inapp_Purchase", "bundlePrice=4.99", "currency_code=USD",
                "orderID=" + purchase.getOrderId(), "productId=gems_large", "result=success"));

        // Zeroing the totals in memory before re-init shows they come back from the saved
        // preferences.
        Pay.setCumulativePayment(0);
        Pay.setMaxPurchase(0);
        init(backend, activity);
        assertEquals(4.99, Pay.getCumulativePayment(), 0);
        assertEquals(4.99, Pay.getMaxPurchase(), 0);
    }
}
