package com.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.pay.iab.InAppBillingManager;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.javascript.GameTest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PayManagerTest extends GameTest {
    private static final String BUY_GEM1 = "{\"payName\":\"checkoutPay\",\"productId\":\"gem1\",\"uid\":\"u1\"}";

    @Before
    public void newStore() {
        InAppBillingManager.mInAppBillingManager = null;
        InAppBillingManager.m_lpSkuDetails.clear();
        InAppBillingManager.m_lpPurchase.clear();
    }

    private static void connectAndLoad() {
        PayManager.initPay();
        idle();
        PayManager.loadProductList("gem1,gem9");
        idle();
    }

    // Only the tests make the store paid.
    private void makeStorePaid() throws Exception {
        Field client = InAppBillingManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        Object billingClient = client.get(InAppBillingManager.getInstance(activity));
        Field paid = billingClient.getClass().getDeclaredField("paid");
        paid.setAccessible(true);
        paid.setBoolean(billingClient, true);
    }

    @Test
    public void initPayConnects() throws Exception {
        assertFalse(PayManager.isConnected());
        PayManager.initPay();
        assertEquals(0, answers("onPayConnectCallback").get(0).getInt("code"));
        assertTrue(PayManager.isConnected());
    }

    @Test
    public void callsBeforeInitPayAndForUnknownProductsDoNothing() throws Exception {
        PayManager.loadProductList("gem1");
        PayManager.getPurchaseCache();
        idle();
        PayManager.initPay();
        PayManager.callPay(BUY_GEM1);
        assertTrue(answers("onPayLoadSkusCallback").isEmpty());
        assertTrue(answers("onPayPurchaseCacheCallback").isEmpty());
        assertTrue(answers("onPayPurchaseCallback").isEmpty());
    }

    @Test
    public void loadProductListAnswersTheCatalogsProducts() throws Exception {
        connectAndLoad();
        JSONObject answer = answers("onPayLoadSkusCallback").get(0);
        assertEquals(0, answer.getInt("code"));
        JSONArray products = new JSONArray(answer.getString("msg"));
        assertEquals(1, products.length());
        JSONObject gem1 = products.getJSONObject(0);
        assertEquals("gem1", gem1.getString("productId"));
        assertEquals(990000, gem1.getLong("price_amount_micros"));
        assertEquals("USD", gem1.getString("price_currency_code"));
        assertTrue(gem1.getString("price").contains("0.99"));
        assertTrue(PayManager.hasProduct("gem1"));
        assertFalse(PayManager.hasProduct("gem9"));
    }

    @Test
    public void unpaidStoreCancelsThePurchase() throws Exception {
        connectAndLoad();
        PayManager.callPay(BUY_GEM1);
        assertEquals(1, answers("onPayPurchaseCallback").get(0).getInt("code"));
        PayManager.getPurchaseCache();
        assertEquals("[]", answers("onPayPurchaseCacheCallback").get(0).getString("msg"));
        assertFalse(PayManager.hasPurchase("gem1"));
    }

    @Test
    public void paidPurchaseIsReportedConsumedAndBoughtAgain() throws Exception {
        connectAndLoad();
        makeStorePaid();
        PayManager.callPay(BUY_GEM1);
        JSONObject answer = answers("onPayPurchaseCallback").get(0);
        assertEquals(0, answer.getInt("code"));
        JSONObject purchase = new JSONArray(answer.getString("msg")).getJSONObject(0);
        assertEquals("gem1", purchase.getString("productId"));
        assertTrue(new JSONObject(purchase.getString("signedData")).has("purchaseToken"));
        assertFalse(purchase.getString("signature").isEmpty());
        assertTrue(PayManager.hasPurchase("gem1"));

        // Owned: buying again ends in the cache callback.
        PayManager.callPay(BUY_GEM1);
        List<JSONObject> cache = answers("onPayPurchaseCacheCallback");
        assertEquals("gem1", new JSONArray(cache.get(0).getString("msg")).getJSONObject(0).getString("productId"));

        PayManager.notifyPay("gem1");
        PayManager.callPay(BUY_GEM1);
        assertEquals(2, answers("onPayPurchaseCallback").size());
        assertEquals(0, answers("onPayPurchaseCallback").get(1).getInt("code"));

        InAppBillingManager.getInstance(activity).purchaseHistory();
        idle();
        long records = ShadowLog.getLogsForTag(InAppBillingManager.TAG).stream()
                .filter(log -> log.msg.startsWith("record: ")).count();
        assertEquals(2, records);
    }
}
