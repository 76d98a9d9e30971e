/*
 * Wraps the Play Billing client for one-time (INAPP) products and reports connection, product and
 * purchase outcomes to the script layer as funcName/code/msg maps through
 * PayManager.onPayResponse. The expected order is initCheckoutPay to connect, loadProductDetails
 * to fill m_lpSkuDetails, requestPurchase to open the purchase sheet, and consumePurchase after
 * the game has granted the item. Purchase results arrive in the PurchasesUpdatedListener, which,
 * like getCurPurchases, fills m_lpPurchase. Guarded calls made while not connected return at once
 * and send no callback. The two static maps are the only record of loaded products and known
 * purchases.
 */
package com.game.pay.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.game.pay.PayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingManager {
    public final static String TAG = InAppBillingManager.class.getCanonicalName();
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClient billingClient;
    private Activity m_lpContext = null;
    /**
     * Set only when setup succeeds and cleared on a setup failure or a disconnect; isConnected
     * also requires billingClient.isReady().
     */
    private boolean m_lpIsConnected = false;
    private boolean m_lpIsStateConnecting = false;
    /**
     * Allows only one product query in flight, so a second loadProductDetails call while one is
     * pending is dropped rather than queued.
     */
    private boolean m_lpIsStateLoadSkus = false;
    /**
     * These four strings are the script-side function names sent as funcName.
     */
    private static String js_callback_onPayConnectCallback = "onPayConnectCallback";
    private static String js_callback_onPayLoadSkusCallback = "onPayLoadSkusCallback";
    private static String js_callback_onPayPurchaseCacheCallback = "onPayPurchaseCacheCallback";
    private static String js_callback_onPayPurchaseCallback = "onPayPurchaseCallback";
    /**
     * Maps each product id to the details from a successful query. Entries are only added or
     * replaced, so requestPurchase can use any product loaded earlier.
     */
    public static Map<String, ProductDetails> m_lpSkuDetails = new HashMap<>();
    /**
     * Maps the first product id of each purchase to the latest Purchase seen. consumePurchase
     * takes the token from here, and entries stay after consumption.
     */
    public static Map<String, Purchase> m_lpPurchase = new HashMap<>();
    public static InAppBillingManager mInAppBillingManager = null;
    public boolean mIsInited = false;

    /**
     * Lazy singleton: the context is used only on the first call, and later calls return the
     * existing instance whatever activity they pass.
     */
    public static InAppBillingManager getInstance(Activity context) {
        if (mInAppBillingManager == null) {
            synchronized (InAppBillingManager.class) {
                if (mInAppBillingManager == null) {
                    mInAppBillingManager = new InAppBillingManager(context);
                }
            }
        }
        return mInAppBillingManager;
    }

    /**
     * Builds the billing client with pending purchases enabled and the shared purchase listener,
     * but does not connect, so initCheckoutPay must still run.
     */
    public InAppBillingManager(Activity context) {
        m_lpContext = context;

        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                Log.e(TAG, "pay===>onPurchasesUpdated, " + billingResult.getResponseCode() + ", msg:" +
                        billingResult.getDebugMessage()+", "+(purchases != null));
                // On success each purchase is reported by its first product id with its raw signed
                // JSON and signature, and it is cached for later consumption.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    JSONArray jarr = new JSONArray();
                    for (Purchase purchase : purchases) {
                        JSONObject gjson = new JSONObject();
                        List<String> lpSkuIds = purchase.getProducts();
                        // A purchase with no product id is skipped entirely: it is neither
                        // reported nor cached.
                        if (lpSkuIds.size() > 0) {
                            String sku = lpSkuIds.get(0);
                            try {
                                gjson.put("productId", sku);
                                gjson.put("signedData", purchase.getOriginalJson());
                                gjson.put("signature", purchase.getSignature());
                                jarr.put(gjson);
                            } catch (JSONException e) {
                                Log.e(TAG, e.getMessage(), e);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                            // The purchase is cached even if building its JSON entry failed, so
                            // consumePurchase can still find it.
                            m_lpPurchase.put(sku, purchase);
                        }
                    }
                    // Code 0 with msg as a JSON array, e.g.
                    // [{"productId":"gem_100","signedData":"{...}","signature":"..."}].
                    onJsCallback(js_callback_onPayPurchaseCallback, 0, jarr.toString());
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // Already owned: report the cached purchases instead
                    getCurPurchases();
                } else {
                    // Covers user cancel and other errors with the billing response code. An OK
                    // result with a null list also lands here and reaches the script as code 0
                    // with the debug message instead of an array.
                    onJsCallback(js_callback_onPayPurchaseCallback, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        };

        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Always returns false, so callers treat every activity result as not handled here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Delegates to getCurPurchases, which repeats the connection check.
     */
    public void queryPurchases() {
        if (!isConnected()) return;
        if (billingClient != null) {
            getCurPurchases();
        }
    }

    /**
     * Needs a connection and cached details for productId, and if either is missing it returns
     * without any callback. Only a single product is put into the flow.
     */
    public void requestPurchase(String productId, Bundle bundle) {
        Log.e(TAG, "requestPurchase===> 1");
        if (!isConnected()) return;
        Log.e(TAG, "requestPurchase===> 2");
        ProductDetails skuDetails = m_lpSkuDetails.get(productId);
        if (skuDetails == null) return;

        Log.e(TAG, "requestPurchase===> 3");
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build();
        productDetailsParamsList.add(productDetailsParams);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList).build();

        // The activity captured at construction hosts the purchase sheet.
        BillingResult billingResult = billingClient.launchBillingFlow(m_lpContext, billingFlowParams);
        int nCode = billingResult.getResponseCode();

        Log.e(TAG, "requestPurchase===> 4, " + nCode);
        // The outcome of an opened flow comes through onPurchasesUpdated.
        if (nCode != BillingClient.BillingResponseCode.OK) {
            onJsCallback(js_callback_onPayPurchaseCallback, nCode, "requestPurchase error");
        }
    }

    /**
     * Consuming lets a one-time product be bought again. It needs the Purchase cached for this id
     * by onPurchasesUpdated or getCurPurchases, otherwise it returns silently.
     */
    public void consumePurchase(String skuId) {
        if (!isConnected()) return;
        Purchase purchase = m_lpPurchase.get(skuId);
        if (purchase == null) return;
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The consume outcome is only logged: the script gets no callback, and the entry stays in
        // m_lpPurchase.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                Log.e(TAG, "onConsumeResponse==>code:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                Log.e(TAG, "purchaseToken===>" + s);
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * m_lpIsStateConnecting marks a pending connection attempt so repeat calls don't start another.
     * Both callbacks clear it, so calling again after a failure or disconnect retries.
     */
    public void initCheckoutPay() {
        Log.e(TAG, "initCheckoutPay===>1");
        if (m_lpIsStateConnecting) return;
        Log.e(TAG, "initCheckoutPay===>2");
        m_lpIsStateConnecting = true;
        // Setup finishes asynchronously, and until then isConnected stays false, so calls like
        // loadProductDetails return early.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "initCheckoutPay===>onBillingSetupFinished, " + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                m_lpIsStateConnecting = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    m_lpIsConnected = true;
                    // Code 0 means connected, and a setup failure passes the billing response code
                    // and debug message instead.
                    onJsCallback(js_callback_onPayConnectCallback, 0, "");
                } else {
                    m_lpIsConnected = false;
                    onJsCallback(js_callback_onPayConnectCallback, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "initCheckoutPay===>onBillingServiceDisconnected");
                m_lpIsStateConnecting = false;
                m_lpIsConnected = false;
                // A disconnect reaches the script as code 1 with msg "disconnected", and nothing
                // here reconnects on its own.
                onJsCallback(js_callback_onPayConnectCallback, 1, "disconnected");
            }
        });
    }

    public boolean isConnected() {
        // A failed setup, a disconnect or a client that is no longer ready each make this false,
        // which makes every guarded call return early.
        return m_lpIsConnected && billingClient.isReady();
    }

    /**
     * Queries all ids as INAPP products in one request. The loading flag is set only after the
     * connection check, so a call made while disconnected does not block later loads.
     */
    public void loadProductDetails(ArrayList<String> skuIds) {
        Log.e(TAG, "loadProductDetails===>1");
        if (m_lpIsStateLoadSkus) return;
        Log.e(TAG, "loadProductDetails===>2");
        if (!isConnected()) return;
        m_lpIsStateLoadSkus = true;
        Log.e(TAG, "loadProductDetails===>3");
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        for (int i = 0; i < skuIds.size(); i++) {
            skuList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuIds.get(i))
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        paramsBuilder.setProductList(skuList);

        billingClient.queryProductDetailsAsync(paramsBuilder.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull @NotNull BillingResult billingResult, @NonNull @NotNull List<ProductDetails> list) {
                // The flag is cleared first, so the next load can start even if handling the
                // response below throws.
                m_lpIsStateLoadSkus = false;
                Log.e(TAG, "loadProductDetails===>onSkuDetailsResponse, " + billingResult.getResponseCode() + ", msg:" +
                        billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    JSONArray jary = new JSONArray();
                    for (ProductDetails skuDetails : list) {
                        // Details are cached before the JSON is built, so a product whose JSON
                        // entry fails can still be purchased.
                        m_lpSkuDetails.put(skuDetails.getProductId(), skuDetails);
                        JSONObject gjson = new JSONObject();
                        try {
                            gjson.put("productId", skuDetails.getProductId());
                            gjson.put("description", skuDetails.getDescription());
                            gjson.put("title", skuDetails.getTitle());
                            gjson.put("productType", skuDetails.getProductType());

                            // Prices come from the one-time offer; price_amount_micros is the
                            // price times 1,000,000, e.g. 0.99 gives 990000.
                            gjson.put("price", skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            gjson.put("price_amount_micros",
                                    skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                            gjson.put("price_currency_code",
                                    skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            jary.put(gjson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // msg lists only the products the store returned, and requested ids it did not
                    // return are simply absent.
                    onJsCallback(js_callback_onPayLoadSkusCallback, 0, jary.toString());
                } else {
                    onJsCallback(js_callback_onPayLoadSkusCallback, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
    }

    public boolean hasProduct(String productId) {
        // Checks only the local cache filled by loadProductDetails, without contacting the billing
        // service.
        boolean blRet = m_lpSkuDetails.get(productId) != null;
        Log.e(TAG, "hasProduct==>" + productId + ", ret:" + blRet);
        return blRet;
    }

    public boolean hasPurchase(String productId) {
        boolean blRet = m_lpPurchase.get(productId) != null;
        Log.e(TAG, "hasPurchase==>" + productId + ", ret:" + blRet);
        return blRet;
    }

    /**
     * Queries INAPP purchase history with no connection check, building an entry for each record
     * that has a product id and logging its raw JSON.
     */
    public void purchaseHistory() {
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        Log.e(TAG, "queryPurchaseHistoryAsync===>" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            JSONArray jarr = new JSONArray();
                            for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                                List<String> lpSkuIds = record.getProducts();
                                if (lpSkuIds.size() > 0) {
                                    String sku = lpSkuIds.get(0);
                                    JSONObject gjson = new JSONObject();
                                    try {
                                        gjson.put("productId", sku);
                                        gjson.put("signedData", record.getOriginalJson());
                                        gjson.put("signature", record.getSignature());
                                        jarr.put(gjson);
                                        Log.e(TAG, "record: " + record.getOriginalJson());
                                    } catch (JSONException e) {
                                        Log.e(TAG, e.getMessage(), e);
                                    } catch (Exception e) {
                                        Log.e(TAG, e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Lists the INAPP purchases currently owned, refreshes m_lpPurchase with them and reports them
     * in the same JSON shape as a purchase update. It also runs after ITEM_ALREADY_OWNED, so an
     * unconsumed purchase can then be consumed.
     */
    public void getCurPurchases() {
        if (!isConnected()) return;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // billingResult is not read here, so the callback always carries code 0,
                        // and an empty list sends "[]".
                        JSONArray jarr = new JSONArray();
                        for (Purchase purchase : purchases) {
                            List<String> lpSkuIds = purchase.getProducts();
                            if (lpSkuIds.size() > 0) {
                                String sku = lpSkuIds.get(0);
                                JSONObject gjson = new JSONObject();
                                try {
                                    gjson.put("productId", sku);
                                    gjson.put("signedData", purchase.getOriginalJson());
                                    gjson.put("signature", purchase.getSignature());
                                    jarr.put(gjson);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                                m_lpPurchase.put(sku, purchase);
                            }
                        }
                        // Guarded by isConnected at entry, so nothing is sent if the client was
                        // not ready.
                        onJsCallback(js_callback_onPayPurchaseCacheCallback, 0, jarr.toString());
                    }
                });
    }

    /**
     * Packs funcName, code and msg into a map for PayManager.onPayResponse, with code 0 as the
     * success value used by these callbacks.
     */
    public void onJsCallback(String funcName, int code, String msg) {
        TreeMap<String, Object> param = new TreeMap<>();
        param.put("funcName", funcName);
        param.put("code", code);
        param.put("msg", msg);

        PayManager.onPayResponse(param);
    }

}
