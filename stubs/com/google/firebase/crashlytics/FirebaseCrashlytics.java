// Stand-in for Firebase Crashlytics: the user id goes to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setUserId(String id) {
        Log.i("FirebaseCrashlytics", "userId " + id);
    }
}
