/*
 * Checks that a started app registers the activity both as AppActivity's instance and as
 * SDKWrapper's context, and that a response handed to BridgeUtil reaches the script as a single
 * NativeBridge.callResp call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.game.common.utils.BridgeUtil;

import java.util.List;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;

public class AppActivityTest extends GameTest {
    @Test
    public void startsAndAnswersTheScript() {
        assertSame(activity, AppActivity.getInstance());
        assertSame(activity, SDKWrapper.getInstance().getContext());
        TreeMap<String, Object> response = new TreeMap<>();
        response.put("className", "Other");
        response.put("funcName", "onTest");
        response.put("msg", "say \"hi\"");
        BridgeUtil.onResponse(response);
        idle();
        // The expected call shows className Other sent back as NativeBridge, and the quotes in msg
        // escaped as JSON.
        assertEquals(List.of("NativeBridge.callResp({\"className\":\"NativeBridge\",\"funcName\":\"onTest\",\"msg\":\"say \\\"hi\\\"\"})"),
                Cocos2dxJavascriptJavaBridge.evaluated);
    }
}
