// Stand-in for the User Messaging Platform consent information: the consent state lives in the
// context's SharedPreferences, and reset() clears it.
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ConsentInformation {
    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void reset() {
        prefs.edit().clear().apply();
        Log.d("UMP", "consent state reset");
    }
}
