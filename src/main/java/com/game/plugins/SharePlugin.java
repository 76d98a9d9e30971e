package com.game.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the json's "title", "text" and "url" as plain text. The game hears onShareCallback with
 * result 0 when the share opened and 2 when it could not.
 */
public class SharePlugin {
    private static final String TAG = "SharePlugin";
    private static SharePlugin mInstance;
    private static String jsCallFunc_share = "onShareCallback";

    public static SharePlugin getInstance() {
        if (mInstance == null) {
            synchronized (SharePlugin.class) {
                if (mInstance == null) {
                    mInstance = new SharePlugin();
                }
            }
        }
        return mInstance;
    }

    // Opens the system share sheet.
    public void shareBySystem(String json) {
        share(null, json);
    }

    // Sends the share to the one app whose package name is type.
    public void shareByThird(String type, String json) {
        share(type, json);
    }

    private void share(String packageName, String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            String title = jobj.optString("title");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, (jobj.optString("text") + " " + jobj.optString("url")).trim());
            Activity activity = (Activity) SDKWrapper.getInstance().getContext();
            if (packageName == null) {
                activity.startActivity(Intent.createChooser(intent, title));
            } else {
                intent.setPackage(packageName);
                activity.startActivity(intent);
            }
            FacebookPlugin.getInstance().onJsCallback(jsCallFunc_share, 0, "");
        } catch (JSONException | ActivityNotFoundException e) {
            Log.e(TAG, "share failed", e);
            FacebookPlugin.getInstance().onJsCallback(jsCallFunc_share, 2, "");
        }
    }
}
