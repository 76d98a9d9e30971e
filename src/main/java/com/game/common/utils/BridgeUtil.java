/*
 * Static bridge between the Cocos2d-x script layer and the native Android services: ads, sharing,
 * push token, consent reset and Firebase analytics. Most entry points hop onto the UI thread with
 * runOnUiThread on the SDKWrapper context and return at once. The getters (getPushId,
 * isAdInitialized, isPreloadCommonAd) run on the caller's thread and return a value directly. Ad
 * requests arrive as JSON text carrying "sdk", "type" and "placeId", which are matched against the
 * constants below. Results go back to script through callJs, which evaluates NativeBridge.callResp
 * on the GL thread.
 */
package com.game.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.game.plugins.AdPlugin;
import com.game.plugins.FCMPlugin;
import com.game.plugins.FacebookPlugin;
import com.game.plugins.SharePlugin;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.TreeMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @func Bridge Communication System
 */
public class BridgeUtil {
    private static final String TAG = "BridgeUtil";
    /**
     * Matched exactly against the "sdk" value sent by the script side; any other string falls
     * through to the error branches.
     */
    public static final String SDK_ADMOB = "admob";
    public static final String SDK_APPLOVIN = "applovin";

    /**
     * These literals must equal what the script side sends in "type"; for example, a rewarded
     * video is only recognised by the exact string "vedio".
     */
    public static final String ADS_TYPE_GENERAL_BANNER = "banner"; //banner
    public static final String ADS_TYPE_GENERAL_INTERSTITIAL = "general_interstitial";// 结算插屏广告
    public static final String ADS_TYPE_REWARD_INTERSTITIAL = "interstitial"; // 奖励插屏广告
    public static final String ADS_TYPE_REWARD = "vedio"; // 奖励视频广告

    /**
     * Script evaluation is queued on the GL thread, where the script engine runs. The result is
     * pasted into the call text unchanged, so it must already be a valid script expression: the
     * text {"a":1} becomes NativeBridge.callResp({"a":1}).
     */
    public static void callJs(final String result) {
        Cocos2dxHelper.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.e("CGame", "NativeBridge.callResp(" + result + ")");
                        Cocos2dxJavascriptJavaBridge.evalString("NativeBridge.callResp(" + result + ")");
                    }
                });
    }

    /**
     * Adds className to the caller's map, so the map is changed and any earlier className value is
     * replaced. The map is wrapped in JsonUtil and its string form is passed to callJs.
     */
    public static void onResponse(TreeMap<String, Object> jsonResponse) {
        jsonResponse.put("className", "NativeBridge");
        JsonUtil jsonUtil = new JsonUtil(jsonResponse);
        callJs(jsonUtil.toString());
    }


    /**
     * Returns the current FCM token. If the token is null or empty, this starts registration and
     * returns "" right away, so the caller has to ask again later to get a real token.
     */
    public static String getPushId(){
        String pushId = FCMPlugin.getInstance().getToken();
        if (pushId == null || pushId.equals(""))
        {
            FCMPlugin.getInstance().register(true);
            return  "";
        }
        return pushId;
    }

    //share system
    public static void shareBySystem(String params) {
        // The SDKWrapper context is cast to Cocos2dxActivity, so it must be that activity. The
        // sharing call then runs on its UI thread after this method has returned.
        final SDKWrapper wrapper = SDKWrapper.getInstance();
        Log.d(TAG, "shareBySystem---- 1");
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "shareBySystem---- 2");
                SharePlugin.getInstance().shareBySystem(params);
            }
        });
    }

    //share third
    public static void shareByThird(String shareType, String params) {
        // Same UI-thread hop as shareBySystem; shareType and params are passed to SharePlugin
        // unchanged.
        final SDKWrapper wrapper = SDKWrapper.getInstance();
        Log.d(TAG, "shareByThird---- 1");
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "shareByThird---- 2");
                SharePlugin.getInstance().shareByThird(shareType, params);
            }
        });
    }
    public static void shareByCustom(String params) {
        // Custom sharing goes through FacebookPlugin rather than SharePlugin.
        final SDKWrapper wrapper = SDKWrapper.getInstance();
        Log.d(TAG, "shareByCustom---- 1");
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "shareByCustom---- 2");
                FacebookPlugin.getInstance().shareByCustom(params);
            }
        });
    }

    // ump reset
    public static void resetUmpState()
    {
        // Here the context is cast to AppActivity, a narrower type than the other methods use,
        // because resetUmpState is declared on it.
        final AppActivity wrapper = (AppActivity)SDKWrapper.getInstance().getContext();
        Log.d(TAG, "resetUmpState---- 1");
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "resetUmpState---- 2");
                wrapper.resetUmpState();
            }
        });
    }

    // is ad initialized
    public static boolean isAdInitialized(String sdk){
        // Only "admob" asks the plugin. Every other sdk value, including "applovin" and unknown
        // strings, is reported as initialised.
        Log.d(TAG, "isAdInitialized---- 1");
        if (sdk.equals(SDK_ADMOB)) {
            return AdPlugin.isAdInitialized();
        }
        return true;
    }

    // show common ad
    public static void showCommonAd(String adInfo){
        // Parsing and dispatch both happen later on the UI thread. A JSONException is logged and
        // swallowed, so the script side gets no failure signal.
        final SDKWrapper wrapper = SDKWrapper.getInstance();
        Log.d(TAG, "showCommonAd---- 1");
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showCommonAd---- 2");
                try {
                    Log.d(TAG, "showCommonAd---- 3");
                    JSONObject jsonObj = new JSONObject(adInfo);
                    // optString returns "" for a missing key, so an adInfo without "sdk" ends in
                    // the "no sdk" branch rather than throwing.
                    String sdk = jsonObj.optString("sdk");
                    String type = jsonObj.optString("type");
                    String placeId = jsonObj.optString("placeId");
                    Log.d(TAG, "showCommonAd---- 3");
                    if (sdk.equals(SDK_ADMOB)) {
                        Log.d(TAG, "showCommonAd---- SDK_ADMOB");
                        if (type.equals(ADS_TYPE_REWARD)) {
                            Log.d(TAG, "showCommonAd---- showRewardedAd");
                            AdPlugin.getInstance().showRewardedAd(placeId);
                        } else if (type.equals(ADS_TYPE_REWARD_INTERSTITIAL)) {
                            Log.d(TAG, "showCommonAd---- showInterstitialAd");
                            AdPlugin.getInstance().showInterstitialAd(placeId);
                        } else if (type.equals(ADS_TYPE_GENERAL_INTERSTITIAL)) {
                            Log.d(TAG, "showCommonAd---- showGeneralInterstitialAd");
                            AdPlugin.getInstance().showGeneralInterstitialAd(placeId);
                        } else if (type.equals(ADS_TYPE_GENERAL_BANNER)) {
                            // A banner request here only logs; banners are loaded and shown
                            // through preloadCommonAd instead.
                            Log.d(TAG, "showCommonAd---- loadBanner ??? ");
                        } else {
                            Log.e(TAG, "showCommonAd---- error！ type: " + type);
                        }
                    } else if (sdk.equals(SDK_APPLOVIN)) {
                        // not support ALP
                        Log.d(TAG, "showCommonAd---- SDK_APPLOVIN");
                        // The "applovin" branch only logs for every type, so no ad is shown.
                        if (type.equals(ADS_TYPE_REWARD)) {
                            Log.d(TAG, "showCommonAd---- showRewardedAd");
                        } else if (type.equals(ADS_TYPE_REWARD_INTERSTITIAL)) {
                            Log.d(TAG, "showCommonAd---- showInterstitialAd");
                        } else if (type.equals(ADS_TYPE_GENERAL_INTERSTITIAL)) {
                            Log.d(TAG, "showCommonAd---- general!! showInterstitialAd");
                        } else if (type.equals(ADS_TYPE_GENERAL_BANNER)) {
                            Log.d(TAG, "showCommonAd---- loadBanner ??? ");
                        } else {
                            Log.e(TAG, "showCommonAd---- error！ no type: " + type);
                        }
                    } else {
                        Log.e(TAG, "showCommonAd---- error！ no sdk: " + sdk);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "showCommonAd---- JSONException!");
                    e.printStackTrace();
                }
            }
        });
    }

    // close ad
    public static void closeCommonAd(String adInfo)
    {
        // Only parses and logs sdk and type; no plugin is asked to close anything.
        final SDKWrapper wrapper = SDKWrapper.getInstance();

        Log.d(TAG, "closeCommonAd---- 1");
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "closeCommonAd---- 2");
                try {
                    JSONObject jsonObj = new JSONObject(adInfo);
                    String sdk = jsonObj.optString("sdk");
                    String type = jsonObj.optString("type");

                    Log.e(TAG, "closeCommonAd---- sdk:" + sdk + ", type:" + type);
                } catch (JSONException e) {
                    Log.e(TAG, "closeCommonAd---- JSONException!");
                    e.printStackTrace();
                }
            }
        });
    }

    // preload ad
    public static void preloadCommonAd(String adInfo){
        // Asks AdPlugin to load the ad for placeId so a later showCommonAd can play it; use
        // isPreloadCommonAd to check whether loading finished.
        final SDKWrapper wrapper = SDKWrapper.getInstance();

        Log.d(TAG, "preloadCommonAd ---- 1");
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "preloadCommonAd---- 2");
                try {
                    JSONObject jsonObj = new JSONObject(adInfo);
                    String sdk = jsonObj.optString("sdk");
                    String type = jsonObj.optString("type");
                    String placeId = jsonObj.optString("placeId");

                    if (sdk.equals(SDK_ADMOB)) {
                        Log.d(TAG, "preloadCommonAd---- SDK_ADMOB");
                        if (type.equals(ADS_TYPE_REWARD)) {
                            Log.d(TAG, "preloadCommonAd---- preloadRewardedAd");
                            AdPlugin.getInstance().preloadRewardedAd(placeId);
                        } else if (type.equals(ADS_TYPE_REWARD_INTERSTITIAL)) {
                            Log.d(TAG, "preloadCommonAd---- loadInterstitialAd");
                            AdPlugin.getInstance().loadInterstitialAd(placeId);
                        } else if (type.equals(ADS_TYPE_GENERAL_INTERSTITIAL)) {
                            Log.d(TAG, "preloadCommonAd---- loadGeneralInterstitialAd");
                            AdPlugin.getInstance().loadGeneralInterstitialAd(placeId);
                        } else if (type.equals(ADS_TYPE_GENERAL_BANNER)) {
                            Log.d(TAG, "preloadCommonAd---- loadBanner");
                            // A banner also receives the whole adInfo text, so extra JSON keys
                            // beyond sdk, type and placeId reach loadBanner.
                            AdPlugin.getInstance().loadBanner(placeId, adInfo);
                        } else {
                            Log.e(TAG, "preloadCommonAd---- error！ type: " + type);
                        }
                    } else if (sdk.equals(SDK_APPLOVIN)) {
                        // not support Applovin
                        Log.d(TAG, "preloadCommonAd---- SDK_APPLOVIN");
                        if (type.equals(ADS_TYPE_REWARD)) {
                            Log.d(TAG, "preloadCommonAd---- preloadRewardedAd");
                        } else if (type.equals(ADS_TYPE_REWARD_INTERSTITIAL)) {
                            Log.d(TAG, "preloadCommonAd---- loadInterstitialAd");
                        } else if (type.equals(ADS_TYPE_GENERAL_INTERSTITIAL)) {
                            Log.d(TAG, "preloadCommonAd---- general!! loadInterstitialAd");
                        } else if (type.equals(ADS_TYPE_GENERAL_BANNER)) {
                            Log.d(TAG, "preloadCommonAd---- loadBanner");
                        } else {
                            Log.e(TAG, "preloadCommonAd---- error！ type: " + type);
                        }

                    } else {
                        // This message is tagged showCommonAd, so search the log under that name
                        // for an unknown sdk during preload.
                        Log.e(TAG, "showCommonAd---- error！ no sdk: " + sdk);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "preloadCommonAd---- JSONException!");
                    e.printStackTrace();
                }
            }
        });
    }

    // is preload ad
    public static int isPreloadCommonAd(String sdk, String tp){
        // Returns 1 or 0 rather than a boolean. Only "admob" with the reward, reward-interstitial
        // or general-interstitial types can give 1, taken from the plugin's loaded flags; banner,
        // unknown types and every other sdk give 0. For example, ("admob", "vedio") returns 1 once
        // a rewarded video has loaded.
        Log.d(TAG, "isPreloadCommonAd---- 1");
        int result = 0;
        if (sdk.equals(SDK_ADMOB)) {
            if (tp.equals(ADS_TYPE_REWARD)) {
                result = AdPlugin.isLoadedRewardVedio() ? 1 : 0;
            } else if (tp.equals(ADS_TYPE_REWARD_INTERSTITIAL)) {
                result = AdPlugin.isLoadedRewardIntersititial() ? 1 : 0;
            } else if (tp.equals(ADS_TYPE_GENERAL_INTERSTITIAL)) {
                result = AdPlugin.isLoadedGeneralIntersititial() ? 1 : 0;
            } else if (tp.equals(ADS_TYPE_GENERAL_BANNER)) {
                result = 0;
            } else {
                result = 0;
            }
        } else if (sdk.equals(SDK_APPLOVIN)) {
            // The empty branches leave result at its initial 0.
            if (tp.equals(ADS_TYPE_REWARD)) {
            } else if (tp.equals(ADS_TYPE_REWARD_INTERSTITIAL)) {
            } else if (tp.equals(ADS_TYPE_GENERAL_INTERSTITIAL)) {
            } else if (tp.equals(ADS_TYPE_GENERAL_BANNER)) {
                result = 0;
            } else {
                result = 0;
            }
        }
        Log.d(TAG, "isPreloadCommonAd---- 2, result:" + result);
        return result;
    }

    // hide banner ad
    public static void hideBannerAd() {
        // Removes every banner through AdPlugin on the UI thread; there is no per-placement hide.
        final SDKWrapper wrapper = SDKWrapper.getInstance();
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "hideBannerAd ---- 2");
                AdPlugin.getInstance().removeAllBanner();
            }
        });
    }

    // stop ad
    public static void stopAd() {
        // Forwards to AdPlugin.stopPlay on the UI thread.
        final SDKWrapper wrapper = SDKWrapper.getInstance();
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "stopAd ----");
                AdPlugin.getInstance().stopPlay();
            }
        });
    }

    /**
     * The argument checks run inside the UI-thread task after logging. A null or empty key, msgKey
     * or msg drops the event silently. A valid event is logged under key with a single parameter
     * msgKey set to msg.
     */
    public static void reportCustomEvent(final String key, final String msgKey, final String msg) {
        final SDKWrapper wrapper = SDKWrapper.getInstance();
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "reportCustomEvent key = " + key + " msgKey = " + msgKey + " msg = " + msg);
                if (key == null || "".equals(key)) {
                    return;
                }
                if (msg == null || "".equals(msg)) {
                    return;
                }
                if (msgKey == null || "".equals(msgKey)) {
                    return;
                }
                Bundle params = new Bundle();
                params.putString(msgKey, msg);
                FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext()).logEvent(key, params);
            }
        });
    }

    /**
     * Sets the same ID on both FirebaseAnalytics and FirebaseCrashlytics so their records line up.
     * A null or empty ID returns early, so this cannot be used to clear an ID that was set
     * earlier.
     */
    public static void reportUserId(final String uId){
        final SDKWrapper wrapper = SDKWrapper.getInstance();
        ((Cocos2dxActivity) wrapper.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "reportUserId uId = " + uId);
                if (uId == null || "".equals(uId)) {
                    return;
                }
                FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext()).setUserId(uId);
                FirebaseCrashlytics.getInstance().setUserId(uId);
            }
        });
    }
}
