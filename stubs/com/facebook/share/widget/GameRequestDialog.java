// Stand-in for the Facebook SDK's game request dialog: only its result callback is used; the
// result Intent carries "request" and "to[0]", "to[1]", ...
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    /**
     * The activity is ignored here, unlike the SDK's dialog, which keeps it to show requests from.
     */
    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_CODE, callback,
                Result::new);
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients = new ArrayList<>();

        Result(Intent data) {
            requestId = data.getStringExtra("request");
            for (int i = 0; data.hasExtra("to[" + i + "]"); i++) {
                recipients.add(data.getStringExtra("to[" + i + "]"));
            }
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
