package com.game.plugins;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.common.utils.BridgeUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the game and AdMob. Results reach the game through onJsCallback with the ad type as msg:
 * load 2 when a load fails, show 0 when an ad is closed and 2 when nothing was loaded, reward 0.
 */
public class AdPlugin {

    private Activity mContext;
    private static AdPlugin mInstance;
    private static final String TAG = "AdPlugin";
    private static volatile boolean isInitialized = false;

    private RewardedAd rewardedAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private InterstitialAd generalInterstitialAd;
    private final List<AdView> banners = new ArrayList<>();

    private static String jsCallFunc_reward = "onAdRewardCallback";
    private static String jsCallFunc_show = "onAdShowCallback";
    private static String jsCallFunc_load = "onAdLoadCallback";

    public static AdPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AdPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AdPlugin();
                }
            }
        }
        return mInstance;
    }

    public void init(Activity context) {
        mContext = context;
        MobileAds.initialize(context, status -> {
            Log.d(TAG, "MobileAds initialized");
            isInitialized = true;
        });
    }

    public static boolean isAdInitialized() {
        return isInitialized;
    }

    public static boolean isLoadedRewardVedio() {
        return getInstance().rewardedAd != null;
    }

    public static boolean isLoadedRewardIntersititial() {
        return getInstance().rewardedInterstitialAd != null;
    }

    public static boolean isLoadedGeneralIntersititial() {
        return getInstance().generalInterstitialAd != null;
    }

    // A failed load keeps any ad of that type that is already loaded.
    public void preloadRewardedAd(String placeId) {
        RewardedAd.load(mContext, placeId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                Log.d(TAG, "loaded: " + placeId);
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onLoadFailed(BridgeUtil.ADS_TYPE_REWARD, error);
            }
        });
    }

    public void loadInterstitialAd(String placeId) {
        RewardedInterstitialAd.load(mContext, placeId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                Log.d(TAG, "loaded: " + placeId);
                rewardedInterstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onLoadFailed(BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL, error);
            }
        });
    }

    public void loadGeneralInterstitialAd(String placeId) {
        InterstitialAd.load(mContext, placeId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.d(TAG, "loaded: " + placeId);
                generalInterstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onLoadFailed(BridgeUtil.ADS_TYPE_GENERAL_INTERSTITIAL, error);
            }
        });
    }

    public void showRewardedAd(String placeId) {
        RewardedAd ad = rewardedAd;
        if (ad == null) {
            onJsCallback(jsCallFunc_show, 2, BridgeUtil.ADS_TYPE_REWARD);
            return;
        }
        rewardedAd = null;
        ad.setFullScreenContentCallback(contentCallback(BridgeUtil.ADS_TYPE_REWARD));
        ad.show(mContext, rewardListener(BridgeUtil.ADS_TYPE_REWARD));
    }

    public void showInterstitialAd(String placeId) {
        RewardedInterstitialAd ad = rewardedInterstitialAd;
        if (ad == null) {
            onJsCallback(jsCallFunc_show, 2, BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL);
            return;
        }
        rewardedInterstitialAd = null;
        ad.setFullScreenContentCallback(contentCallback(BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL));
        ad.show(mContext, rewardListener(BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL));
    }

    public void showGeneralInterstitialAd(String placeId) {
        InterstitialAd ad = generalInterstitialAd;
        if (ad == null) {
            onJsCallback(jsCallFunc_show, 2, BridgeUtil.ADS_TYPE_GENERAL_INTERSTITIAL);
            return;
        }
        generalInterstitialAd = null;
        ad.setFullScreenContentCallback(contentCallback(BridgeUtil.ADS_TYPE_GENERAL_INTERSTITIAL));
        ad.show(mContext);
    }

    public void loadBanner(String placeId, String json) {
        AdView adView = new AdView(mContext);
        adView.setAdUnitId(placeId);
        adView.setAdSize(AdSize.BANNER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mContext.addContentView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());
        banners.add(adView);
    }

    public void removeAllBanner() {
        for (AdView banner : banners) {
            ViewGroup parent = (ViewGroup) banner.getParent();
            if (parent != null) {
                parent.removeView(banner);
            }
            banner.destroy();
        }
        banners.clear();
    }

    // An ad already on screen still reports its close.
    public void stopPlay() {
        removeAllBanner();
        rewardedAd = null;
        rewardedInterstitialAd = null;
        generalInterstitialAd = null;
    }

    private FullScreenContentCallback contentCallback(final String type) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onJsCallback(jsCallFunc_show, 0, type);
            }
        };
    }

    private OnUserEarnedRewardListener rewardListener(final String type) {
        return reward -> {
            Log.d(TAG, "reward " + type + ": " + reward.getAmount() + " " + reward.getType());
            onJsCallback(jsCallFunc_reward, 0, type);
        };
    }

    private void onLoadFailed(String type, LoadAdError error) {
        Log.e(TAG, "load failed: " + type + ", " + error.getMessage());
        onJsCallback(jsCallFunc_load, 2, type);
    }

    // Same answer shape as the other plug-ins: funcName, result, msg.
    private void onJsCallback(String funcName, int result, String msg) {
        FacebookPlugin.getInstance().onJsCallback(funcName, result, msg);
    }
}
