package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.common.utils.BridgeUtil;

import java.util.List;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsAndAnswersTheScript() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, AppActivity.getInstance());
        assertSame(activity, SDKWrapper.getInstance().getContext());
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        TreeMap<String, Object> response = new TreeMap<>();
        response.put("className", "Other");
        response.put("funcName", "onTest");
        response.put("msg", "say \"hi\"");
        BridgeUtil.onResponse(response);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("NativeBridge.callResp({\"className\":\"NativeBridge\",\"funcName\":\"onTest\",\"msg\":\"say \\\"hi\\\"\"})"),
                Cocos2dxJavascriptJavaBridge.evaluated);
    }
}
