/*
 * Lets test code complete purchases. ownLastFlow turns the billing client's last flow into a
 * Purchase added to its held list, and payLastFlow also reports that purchase to the client's
 * listener.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Test code alone pays: the buyer of the billing client's last flow owns or pays for it. */
public class TestBilling {

    public static Purchase ownLastFlow(BillingClient client) {
        BillingFlowParams flow = client.lastFlow;
        String productId = flow.productDetailsParamsList.get(0).productDetails.getProductId();
        // Only the flow's first product is bought. The order ID and token are random UUIDs, and
        // the flow's profile ID goes into the purchase.
        Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                Collections.singletonList(productId), flow.obfuscatedProfileId);
        client.held.add(purchase);
        return purchase;
    }

    public static Purchase payLastFlow(BillingClient client) {
        Purchase purchase = ownLastFlow(client);
        // Reports OK with just the new purchase.
        client.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(purchase));
        return purchase;
    }

    public static List<Purchase> held(BillingClient client) {
        return client.held;
    }
}
