package com.game.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.game.common.utils.BridgeUtil;
import com.google.android.gms.ads.AdView;

import java.util.List;

import org.cocos2dx.javascript.GameTest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdPluginTest extends GameTest {
    @Before
    public void noAdsLoaded() {
        AdPlugin.getInstance().stopPlay();
    }

    private static void preload(String type, String placeId) {
        BridgeUtil.preloadCommonAd("{\"sdk\":\"admob\",\"type\":\"" + type + "\",\"placeId\":\"" + placeId + "\"}");
        idle();
    }

    private static void show(String type) {
        BridgeUtil.showCommonAd("{\"sdk\":\"admob\",\"type\":\"" + type + "\",\"placeId\":\"p\"}");
    }

    private static String results(String funcName) throws Exception {
        StringBuilder text = new StringBuilder();
        for (JSONObject answer : answers(funcName)) {
            text.append(answer.getString("msg")).append(':').append(answer.getInt("result")).append(' ');
        }
        return text.toString().trim();
    }

    private int banners() {
        return countBanners(activity.getWindow().getDecorView());
    }

    private static int countBanners(View view) {
        if (view instanceof AdView) return 1;
        int count = 0;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) count += countBanners(group.getChildAt(i));
        }
        return count;
    }

    @Test
    public void isAdInitializedOnceTheSdkIsReady() {
        assertTrue(BridgeUtil.isAdInitialized(BridgeUtil.SDK_ADMOB));
        assertTrue(BridgeUtil.isAdInitialized(BridgeUtil.SDK_APPLOVIN));
    }

    @Test
    public void preloadedAdsShowOnceWithTheirAnswers() throws Exception {
        preload("vedio", "reward-1");
        preload("interstitial", "reward-interstitial-1");
        preload("general_interstitial", "interstitial-1");
        preload("banner", "banner-1");
        assertEquals(1, BridgeUtil.isPreloadCommonAd("admob", "vedio"));
        assertEquals(1, BridgeUtil.isPreloadCommonAd("admob", "interstitial"));
        assertEquals(1, BridgeUtil.isPreloadCommonAd("admob", "general_interstitial"));
        assertEquals(0, BridgeUtil.isPreloadCommonAd("admob", "banner"));
        assertEquals(1, banners());

        show("vedio");
        show("interstitial");
        show("general_interstitial");
        assertEquals("vedio:0 interstitial:0", results("onAdRewardCallback"));
        assertEquals("vedio:0 interstitial:0 general_interstitial:0", results("onAdShowCallback"));
        assertEquals(0, BridgeUtil.isPreloadCommonAd("admob", "vedio"));
        assertEquals(0, BridgeUtil.isPreloadCommonAd("admob", "interstitial"));
        assertEquals(0, BridgeUtil.isPreloadCommonAd("admob", "general_interstitial"));
    }

    @Test
    public void showWithNothingLoadedAndFailedLoadAnswerTwo() throws Exception {
        show("general_interstitial");
        preload("vedio", "");
        assertEquals("general_interstitial:2", results("onAdShowCallback"));
        assertEquals("vedio:2", results("onAdLoadCallback"));
        assertEquals(0, BridgeUtil.isPreloadCommonAd("admob", "vedio"));
    }

    @Test
    public void hideBannerAndStopAdLetAdsGo() {
        preload("banner", "banner-1");
        preload("banner", "banner-2");
        BridgeUtil.hideBannerAd();
        assertEquals(0, banners());
        preload("banner", "banner-3");
        preload("vedio", "reward-1");
        BridgeUtil.stopAd();
        assertEquals(0, banners());
        assertEquals(0, BridgeUtil.isPreloadCommonAd("admob", "vedio"));
    }

    @Test
    public void closeAndUnknownSdkOrTypeAreOnlyLogged() throws Exception {
        BridgeUtil.closeCommonAd("{\"sdk\":\"admob\",\"type\":\"banner\"}");
        BridgeUtil.preloadCommonAd("{\"sdk\":\"unity\",\"type\":\"vedio\",\"placeId\":\"p\"}");
        show("native");
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BridgeUtil");
        assertTrue(logs.stream().anyMatch(log -> log.msg.equals("closeCommonAd---- sdk:admob, type:banner")));
        assertTrue(logs.stream().anyMatch(log -> log.msg.endsWith("no sdk: unity")));
        assertTrue(logs.stream().anyMatch(log -> log.msg.endsWith("type: native")));
        assertTrue(answers("onAdShowCallback").isEmpty());
    }

    @Test
    public void resetUmpStateClearsTheConsent() {
        SharedPreferences consent = activity.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
        consent.edit().putInt("status", 3).commit();
        BridgeUtil.resetUmpState();
        assertTrue(consent.getAll().isEmpty());
    }
}
