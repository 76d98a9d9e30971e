// Stand-in for the Play Billing library: a store selling the one-time products of catalog.json;
// purchase flows are canceled unless a test sets the private field paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BillingClient {
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    private final PurchasesUpdatedListener listener;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private boolean paid;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No checks here. Play Billing's build() throws when no listener is set or pending
         * purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(BillingClientStateListener l) {
        // Setup always succeeds, and onBillingServiceDisconnected is never called.
        post(() -> {
            ready = true;
            l.onBillingSetupFinished(OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalog.json")) {
            JSONArray catalog = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject o = catalog.getJSONObject(i);
                if (params.ids.contains(o.getString("id"))) {
                    found.add(new ProductDetails(o));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        post(() -> l.onProductDetailsResponse(OK, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String id = params.product.getProductId();
        if (!paid) {
            update(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        } else if (owned.containsKey(id)) {
            update(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null);
        } else {
            try {
                String json = new JSONObject().put("productId", id)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("purchaseTime", System.currentTimeMillis()).toString();
                // The signature is a Base64 SHA-256 digest of the JSON, not an RSA signature from
                // Google Play, so a check against a store key rejects it.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
                String signature = Base64.getEncoder().encodeToString(digest);
                Purchase purchase = new Purchase(json, signature);
                owned.put(id, purchase);
                history.add(new PurchaseHistoryRecord(json, signature));
                update(OK, List.of(purchase));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Returns OK even when isReady is false, whereas Play Billing then answers
        // SERVICE_DISCONNECTED.
        return OK;
    }

    private void update(BillingResult result, List<Purchase> purchases) {
        post(() -> listener.onPurchasesUpdated(result, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult result = owned.values().removeIf(p -> p.getPurchaseToken().equals(params.token))
                ? OK : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        post(() -> l.onConsumeResponse(result, params.token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>(owned.values());
        post(() -> l.onQueryPurchasesResponse(OK, list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> list = new ArrayList<>(history);
        post(() -> l.onPurchaseHistoryResponse(OK, list));
    }
}
