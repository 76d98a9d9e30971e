package com.game.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.AccessToken;
import com.game.common.utils.BitmapUtil;
import com.game.common.utils.BridgeUtil;
import com.game.login.LoginManager;

import java.io.FileInputStream;
import java.util.List;

import org.cocos2dx.javascript.GameTest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FacebookPluginTest extends GameTest {
    private static final String LINK = "{\"stype\":\"webpage\",\"url\":\"https://example.com/game\"}";

    @Before
    public void signedOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void signIn() {
        LoginManager.login(LoginManager.LOGIN_FACEBOOK);
        answerScreen(Activity.RESULT_OK, null);
    }

    @Test
    public void loginAnswersTokenAndLogoutDropsIt() throws Exception {
        signIn();
        JSONObject answer = answers("loginPlatformCallback").get(0);
        assertEquals(1, answer.getInt("result"));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), answer.getString("token"));
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), answer.getString("sitemid"));
        LoginManager.logout(LoginManager.LOGIN_FACEBOOK);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginCancelAndErrorAnswerMinusOneAndMinusTwo() throws Exception {
        LoginManager.login(LoginManager.LOGIN_FACEBOOK);
        answerScreen(Activity.RESULT_CANCELED, null);
        LoginManager.login(LoginManager.LOGIN_FACEBOOK);
        answerScreen(Activity.RESULT_FIRST_USER, null);
        List<JSONObject> answers = answers("loginPlatformCallback");
        assertEquals(-1, answers.get(0).getInt("result"));
        assertEquals(-2, answers.get(1).getInt("result"));
    }

    @Test
    public void friendsInGameAnswersAtMostTheLimit() throws Exception {
        signIn();
        FacebookPlugin.getInstance().getInvitableFriendsInGame(2);
        JSONObject answer = answers("onInvitableFriendsInGame").get(0);
        assertEquals(0, answer.getInt("result"));
        JSONArray friends = new JSONArray(answer.getString("msg"));
        assertEquals(2, friends.length());
        assertTrue(friends.getJSONObject(0).getString("url").startsWith("https://"));
    }

    @Test
    public void shareWhileSignedOutWaitsForTheLogin() throws Exception {
        BridgeUtil.shareByCustom(LINK);
        assertEquals("com.facebook.LOGIN", answerScreen(Activity.RESULT_OK, null).getAction());
        Intent share = answerScreen(Activity.RESULT_OK, null);
        assertEquals("https://example.com/game", share.getStringExtra("link"));
        assertEquals(0, answers("onShareCallback").get(0).getInt("result"));
        assertTrue(answers("loginPlatformCallback").isEmpty());
    }

    @Test
    public void shareDroppedWhenTheLoginIsCancelled() throws Exception {
        BridgeUtil.shareByCustom(LINK);
        answerScreen(Activity.RESULT_CANCELED, null);
        assertEquals(1, answers("onShareCallback").get(0).getInt("result"));
        signIn();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, answers("loginPlatformCallback").size());
    }

    @Test
    public void sharesEachKindAndAnswersUnknownWithThree() throws Exception {
        signIn();
        BridgeUtil.shareByCustom("{\"stype\":\"img\",\"imgPath\":\"examples/share.png\"}");
        assertEquals("photo", answerScreen(Activity.RESULT_OK, null).getStringExtra("kind"));
        BridgeUtil.shareByCustom("{\"stype\":\"video\",\"videoUrl\":\"file:///sdcard/clip.mp4\"}");
        assertEquals("video", answerScreen(Activity.RESULT_CANCELED, null).getStringExtra("kind"));
        BridgeUtil.shareByCustom("{\"stype\":\"img_video\",\"imgs\":[\"examples/share.png\",\"examples/share.png\","
                + "\"examples/share.png\",\"examples/share.png\"],\"videos\":[\"file:///sdcard/clip.mp4\"]}");
        Intent media = answerScreen(Activity.RESULT_FIRST_USER, null);
        assertEquals(3, media.getIntExtra("media_count", 0));
        for (Bitmap photo : media.getParcelableArrayListExtra("photos", Bitmap.class)) assertFalse(photo.isRecycled());
        BridgeUtil.shareByCustom("{\"stype\":\"gif\"}");
        StringBuilder results = new StringBuilder();
        answers("onShareCallback").forEach(answer -> results.append(answer.optInt("result")));
        assertEquals("0123", results.toString());
    }

    @Test
    public void purcLogLogsThePurchaseAndSwallowsABadAmount() {
        FacebookPlugin.getInstance().purcLog("4.99", "gem1", "USD");
        FacebookPlugin.getInstance().purcLog("four", "gem1", "USD");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppEventsLogger");
        assertEquals(1, logs.stream().filter(log -> log.msg.startsWith("purchase")).count());
        assertTrue(logs.stream().anyMatch(log -> log.msg.contains("amount=4.99 currency=USD")));
    }

    @Test
    public void bitmapIsSampledDownToFit() throws Exception {
        Bitmap bitmap;
        try (FileInputStream stream = new FileInputStream("examples/large.png")) {
            bitmap = BitmapUtil.getFitSampleBitmap(stream, "large.png", 500, 500);
        }
        assertEquals(750, bitmap.getWidth());
        assertEquals(500, bitmap.getHeight());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(3, BitmapUtil.getFitInSampleSize(1000, 1000, options));
        assertEquals(1, BitmapUtil.getFitInSampleSize(5000, 5000, options));
    }
}
