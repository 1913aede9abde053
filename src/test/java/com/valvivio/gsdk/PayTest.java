/*
 * Exercises LWSDK payments after the login done in setUp. The cases are a purchase left unpaid,
 * product details from the store catalogue, finishing an order with an archive snapshot, and
 * resuming an owned but unacknowledged purchase at login. Purchases start through payUnpaid, which
 * waits for the first pay answer without any billing action. TestBilling then pays the flow, owns
 * it, or leaves it alone. The fields of the server requests are read back from GameBackend.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.example.GameExample.await;
import static com.valvivio.gsdk.example.GameExample.call;
import static com.valvivio.gsdk.example.GameExample.launch;
import static com.valvivio.gsdk.example.GameExample.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestBilling;
import com.valvivio.gsdk.example.GameExample.Answer;
import com.valvivio.gsdk.pay.Pay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTest {

    @Before
    public void setUp() throws Exception {
        start(GameBackend.defaultSettings(), launch("pay-device"));
        login();
    }

    /**
     * Starts a pay for the product with location shop and game_attach slot-1, then returns once
     * the answer arrives; no billing action is taken here.
     */
    private Answer payUnpaid(String productId) throws Exception {
        Answer pay = new Answer();
        LWSDK.pay(productId, "shop", "slot-1", pay);
        return await(pay);
    }

    @Test
    public void anUnpaidPurchaseFailsWithTheBillingCode() throws Exception {
        Answer pay = payUnpaid("gems_small");
        assertEquals(1, pay.code);
        JSONObject order = backend.received("/api/pay_v2/apply_order").get(0);
        assertEquals("gems_small", order.getString("product_id"));
        // gems_small is priced at 0.99 USD, which the order sends as 99 cents.
        assertEquals(99, order.getInt("preset_price_cent"));
        assertEquals("USD", order.getString("preset_currency"));
        assertEquals("slot-1", order.getString("game_attach"));
        // The failed pay is also reported to Firebase with the billing code as iap_failedcode.
        assertTrue(Logged.event("FirebaseAnalytics", "inapp_Purchase", "iap_failedcode=1", "productId=gems_small", "result=failed"));

        // A product missing from the catalogue fails with -60001 instead of a billing code.
        assertEquals(-60001, payUnpaid("unknown_product").code);
    }

    @Test
    public void productDetailsComeFromTheStoreCatalogue() throws Exception {
        // Unknown ids are left out of the details map, while a list of only unknown ids fails with
        // -60001.
        Answer details = call(answer -> LWSDK.getProductIDDetails(new String[]{"gems_large", "unknown_product"}, answer));
        assertEquals("{\"gems_large\":{\"price\":\"$4.99\",\"name\":\"Large gem pack\",\"desc\":\"600 gems\","
                + "\"title\":\"Large gem pack (Game)\"}}", details.response.data.toString());
        assertEquals(-60001, call(answer -> LWSDK.getProductIDDetails(new String[]{"unknown_product"}, answer)).code);
    }

    @Test
    public void aFinishedOrderLeavesTheUnfinishedList() throws Exception {
        Answer pay = payUnpaid("gems_small");
        TestBilling.payLastFlow(Pay.billingClient);
        await(() -> pay.success);
        // Once paid, the order appears in the unfinished list until payFinishOrder completes it.
        String orderNo = call(LWSDK::payUnfinishedOrders).response.data.getJSONArray("orders").getJSONObject(0).getString("order_no");

        JSONObject archive = new JSONObject().put("gems", 100);
        // The archive is saved first, so the finish call's snapshot makes a second asset update
        // with take_snapshot 1 and gives the order a snapshot- id.
        assertTrue(call(answer -> LWSDK.updateArchiveInfo(archive, 3, true, answer)).success);
        Answer finish = call(answer -> LWSDK.payFinishOrder(orderNo, archive, 1, false, "gems_small", answer));
        assertEquals("finished", finish.response.data.getString("status"));
        JSONObject finished = backend.received("/api/pay_v2/finish_order").get(0);
        assertEquals(orderNo, finished.getString("order_no"));
        assertTrue(finished.getString("asset_snapshot_id").startsWith("snapshot-"));
        assertEquals(1, backend.received("/api/user/asset/update").get(1).getInt("take_snapshot"));
        assertEquals(0, call(LWSDK::payUnfinishedOrders).response.data.getJSONArray("orders").length());
    }

    @Test
    public void loginResumesAnOwnedPurchaseThatIsNotAcknowledged() throws Exception {
        payUnpaid("gems_small");
        Purchase owned = TestBilling.ownLastFlow(Pay.billingClient);
        login();
        await(() -> TestBilling.held(Pay.billingClient).isEmpty());
        JSONObject result = backend.received("/api/pay_v2/pay_result/google_play").get(0);
        assertEquals(owned.getPurchaseToken(), result.getString("purchase_token"));
        assertEquals(owned.getAccountIdentifiers().getObfuscatedProfileId(), result.getString("order_no"));
        assertFalse(TestBilling.held(Pay.billingClient).contains(owned));
    }
}
