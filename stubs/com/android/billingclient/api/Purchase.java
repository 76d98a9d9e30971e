// Stand-in for the Play Billing library: a purchase, its original JSON and signature.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject data;

    public Purchase(String originalJson, String signature) throws JSONException {
        json = originalJson;
        this.signature = signature;
        data = new JSONObject(originalJson);
    }

    public List<String> getProducts() {
        // Reads only productId, whereas Play Billing also reads a productIds array.
        return List.of(data.optString("productId"));
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }
}
