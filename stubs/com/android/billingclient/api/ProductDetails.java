// Stand-in for the Play Billing library: a one-time product, an entry of catalog.json.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

import org.json.JSONObject;

public final class ProductDetails {
    private final JSONObject entry;

    ProductDetails(JSONObject entry) {
        this.entry = entry;
    }

    public String getProductId() {
        return entry.optString("id");
    }

    public String getTitle() {
        return entry.optString("title");
    }

    public String getDescription() {
        return entry.optString("description");
    }

    public String getProductType() {
        // Always INAPP, whereas Play Billing reports the product's own type.
        return BillingClient.ProductType.INAPP;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails(entry);
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject entry;

        OneTimePurchaseOfferDetails(JSONObject entry) {
            this.entry = entry;
        }

        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(getPriceCurrencyCode()));
            // Formats the micros in the default locale, whereas Play Billing returns the store's
            // formatted string.
            return format.format(getPriceAmountMicros() / 1e6);
        }

        public long getPriceAmountMicros() {
            return entry.optLong("priceMicros");
        }

        public String getPriceCurrencyCode() {
            return entry.optString("currency");
        }
    }
}
