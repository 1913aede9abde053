/*
 * Stand-in for the store's details of one product, read from a catalogue entry.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

public class ProductDetails {
    private final JSONObject entry;

    ProductDetails(JSONObject entry) {
        this.entry = entry;
    }

    public String getProductId() {
        return entry.optString("id");
    }

    public String getName() {
        return entry.optString("name");
    }

    public String getTitle() {
        return entry.optString("title");
    }

    public String getDescription() {
        return entry.optString("description");
    }

    /**
     * Never null here, unlike Play Billing, which gives null for a product without a one-time
     * offer.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return entry.optString("formatted_price");
        }

        public long getPriceAmountMicros() {
            return entry.optLong("price_micros");
        }

        public String getPriceCurrencyCode() {
            return entry.optString("currency");
        }
    }
}
