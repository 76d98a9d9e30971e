/*
 * Routes login and logout requests by channel id to the Facebook plugin, and hands login results
 * back to the script side as JSON through BridgeUtil.callJs.
 */
package com.game.login;

import com.game.common.utils.BridgeUtil;
import com.game.common.utils.JsonUtil;
import com.game.plugins.FacebookPlugin;

import java.util.TreeMap;

public class LoginManager {
    public static final int LOGIN_FACEBOOK = 1;
    private static final String TAG = "LoginManager";

    private static void facebookLogin() {
        FacebookPlugin.getInstance().login();
    }

    private static void facebookLogout() {
        FacebookPlugin.getInstance().logout();
    }

    /**
     * Only LOGIN_FACEBOOK (1) does anything, and any other channel id is silently ignored, as it
     * is in logout.
     */
    public static void login(int channelId) {
        if (channelId == LOGIN_FACEBOOK) {
            facebookLogin();
        }
    }

    public static void logout(int channelId) {
        if (channelId == LOGIN_FACEBOOK) {
            facebookLogout();
        }
    }

    /**
     * Adds className=NativeBridge to the caller's map before it is wrapped in JsonUtil.
     */
    public static void onLoginResponse(TreeMap<String, Object> param) {
        param.put("className", "NativeBridge");
        BridgeUtil.callJs(new JsonUtil(param).toString());
    }
}
