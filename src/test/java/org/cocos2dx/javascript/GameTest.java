package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app for each test and reads what the game's script was answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The answers named funcName that the script got so far, in order.
    protected static List<JSONObject> answers(String funcName) throws JSONException {
        idle();
        List<JSONObject> found = new ArrayList<>();
        for (String script : Cocos2dxJavascriptJavaBridge.evaluated) {
            JSONObject answer = new JSONObject(script.substring("NativeBridge.callResp(".length(), script.length() - 1));
            if (answer.getString("funcName").equals(funcName)) found.add(answer);
        }
        return found;
    }

    // The screen last started for a result, answered as a person would; returns its intent.
    protected Intent answerScreen(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
        return started.intent;
    }
}
