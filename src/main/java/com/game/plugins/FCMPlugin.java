package com.game.plugins;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class FCMPlugin {
    private static final String TAG = "FCMPlugin";
    private static FCMPlugin mInstance;
    private String mToken = "";

    public static FCMPlugin getInstance() {
        if (mInstance == null) {
            synchronized (FCMPlugin.class) {
                if (mInstance == null) {
                    mInstance = new FCMPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * The push token once register has fetched it, else "".
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Asks FCM for the token and keeps it, so a later getToken gives it.
     */
    public void register(boolean autoInit) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                mToken = task.getResult();
                Log.d(TAG, "token = " + mToken);
            } else {
                Log.e(TAG, "getToken failed");
            }
        });
    }
}
