// Stand-in for the Facebook SDK's app events logger: writes events to the log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        StringBuilder event = new StringBuilder("purchase amount=" + amount + " currency=" + currency);
        for (String key : parameters.keySet()) {
            event.append(' ').append(key).append('=').append(parameters.getString(key));
        }
        // Only logged, whereas the Facebook SDK sends the event. Parameters that are not Strings
        // print as null.
        Log.i(TAG, event.toString());
    }
}
