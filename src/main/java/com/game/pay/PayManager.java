/*
 * Static entry points the script layer calls to drive in-app billing, each forwarding to the
 * single InAppBillingManager obtained with the current AppActivity. loadProductList, notifyPay,
 * initPay and callPay post their work to the UI thread and return at once, while the has/is
 * queries answer synchronously. initPay must have connected the billing client first, because the
 * manager returns early without any callback when not connected. Results come back later as
 * funcName/code/msg maps through onPayResponse.
 */
package com.game.pay;

import android.os.Bundle;
import android.util.Log;

import com.game.common.utils.BridgeUtil;
import com.game.common.utils.JsonUtil;
import com.game.pay.iab.InAppBillingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    private final static String TAG = PayManager.class.getCanonicalName();
    /**
     * Reads only the in-memory purchase cache, so this is true only after a purchase update or a
     * purchase query has stored this product id.
     */
    public static boolean hasPurchase(String key) {
        return InAppBillingManager.getInstance(AppActivity.getInstance()).hasPurchase(key);
    }

    public static boolean hasProduct(String key) {
        return InAppBillingManager.getInstance(AppActivity.getInstance()).hasProduct(key);
    }

    /**
     * Starts an asynchronous query, and the owned purchases arrive later as
     * onPayPurchaseCacheCallback rather than as a return value.
     */
    public static void getPurchaseCache() {
        InAppBillingManager.getInstance(AppActivity.getInstance()).getCurPurchases();
    }

    /**
     * code is a comma-separated id list, e.g. "gem_100,gem_500" becomes [gem_100, gem_500]; split
     * keeps an empty middle entry from "a,,b" but drops trailing empty ones.
     */
    public static void loadProductList(final String code) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<String>();
                Collections.addAll(list, code.split(","));
                InAppBillingManager.getInstance(AppActivity.getInstance()).loadProductDetails(list);
            }
        });
    }

    /**
     * data is the product id whose cached purchase should be consumed once the game has granted
     * the item.
     */
    public static void notifyPay(final String data) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyCheckoutPay(data);
            }
        });
    }

    public static void initPay() {

        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
               InAppBillingManager.getInstance(AppActivity.getInstance()).initCheckoutPay();
            }
        });
    }

    public static boolean isConnected() {
        return InAppBillingManager.getInstance(AppActivity.getInstance()).isConnected();
    }

    /**
     * Expects JSON with productId, payName and uid. Only payName "checkoutPay" starts a purchase,
     * and a missing payName yields "" from optString and does nothing. Malformed JSON only prints
     * a stack trace, and no callback is sent.
     */
    public static void callPay(final String json) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramJson = new JSONObject(json);
                    String goodsCode = paramJson.optString("productId", "");
                    String payType = paramJson.optString("payName");
                    String accountId = paramJson.optString("uid", "");
                    Log.d(TAG, "callPay param = " + json);
                    switch (payType) {
                        case "checkoutPay":
                            checkoutPay(goodsCode, accountId);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * productId must already be in the product cache filled by loadProductList, otherwise
     * requestPurchase returns without any callback.
     */
    private static void checkoutPay(String productId, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("productId", productId);
        InAppBillingManager.getInstance(AppActivity.getInstance()).requestPurchase(productId, bundle);
    }

    private static void notifyCheckoutPay(String code) {
        InAppBillingManager.getInstance(AppActivity.getInstance()).consumePurchase(code);
    }

    /**
     * Every billing callback reaches this method through InAppBillingManager.onJsCallback with
     * funcName, code and msg keys, and className is added to that same map.
     */
    public static void onPayResponse(TreeMap<String, Object> param) {
        param.put("className", "NativeBridge");
        BridgeUtil.callJs(new JsonUtil(param).toString());
    }
}
