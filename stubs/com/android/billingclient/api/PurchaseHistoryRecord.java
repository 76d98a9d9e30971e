// Stand-in for the Play Billing library: a past purchase, read as a Purchase is.
package com.android.billingclient.api;

import org.json.JSONException;

public final class PurchaseHistoryRecord extends Purchase {
    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
    }
}
