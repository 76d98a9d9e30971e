// Stand-in for the Google Mobile Ads banner view: an empty view that logs its load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "banner loaded: " + adUnitId);
    }

    public void destroy() {
    }
}
