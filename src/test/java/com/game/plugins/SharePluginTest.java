package com.game.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.common.utils.BridgeUtil;

import org.cocos2dx.javascript.GameTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SharePluginTest extends GameTest {
    private static final String SHARE = "{\"title\":\"My game\",\"text\":\"Come and play\",\"url\":\"https://example.com/game\"}";

    private String shareResults() throws Exception {
        StringBuilder text = new StringBuilder();
        answers("onShareCallback").forEach(answer -> text.append(answer.optInt("result")));
        return text.toString();
    }

    @Test
    public void getPushIdGivesTheTokenOnALaterCall() {
        assertEquals("", BridgeUtil.getPushId());
        idle();
        String token = BridgeUtil.getPushId();
        assertFalse(token.isEmpty());
        assertEquals(token, BridgeUtil.getPushId());
    }

    @Test
    public void shareBySystemOpensTheChooser() throws Exception {
        BridgeUtil.shareBySystem(SHARE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Come and play https://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("0", shareResults());
    }

    @Test
    public void shareByThirdSendsToThatApp() throws Exception {
        BridgeUtil.shareByThird("com.whatsapp", SHARE);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("0", shareResults());
    }

    @Test
    public void shareFailsOnBadJsonOrNoApp() throws Exception {
        BridgeUtil.shareBySystem("not json");
        shadowOf(activity.getApplication()).checkActivities(true);
        BridgeUtil.shareByThird("com.whatsapp", SHARE);
        assertEquals("22", shareResults());
    }

    @Test
    public void reportCustomEventLogsOrDropsAnEmptyMsg() {
        BridgeUtil.reportCustomEvent("level_up", "level", "3");
        BridgeUtil.reportCustomEvent("level_up", "level", "");
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertEquals("event level_up level=3", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void reportUserIdSetsItInBoth() {
        BridgeUtil.reportUserId("u1");
        assertEquals("userId u1", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertEquals("userId u1", ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
    }
}
