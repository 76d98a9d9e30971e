/*
 * Bridges the Facebook Android SDK to the game's script layer. One shared instance handles login,
 * logout, friend lists, share dialogs, game request dialogs and purchase logging, and it reports
 * each outcome as a map sent through BridgeUtil.onResponse. init must run first, because it stores
 * the activity, creates the CallbackManager and registers the login, share and game request
 * callbacks. The host must then pass activity results to onActivityResult for those callbacks to
 * fire. Flags set before a login decide where its result goes, so a share started without a token
 * logs in first and resumes the stored content on success.
 */
package com.game.plugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.game.common.utils.BridgeUtil;
import com.game.common.utils.FacebookUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in instance fields, so calls must reach the same object that init was run on,
 * normally the one getInstance returns.
 */
public class FacebookPlugin {

	/**
	 * Set by init and used as the host for login and dialogs; it is null until init runs.
	 */
	private Activity mContext;
	private static FacebookPlugin mInstance;
	private static final String TAG = "FacebookPlugin";

	/**
	 * Upper bounds for shared image bitmaps in portrait orientation; shareByCustom swaps them for
	 * landscape images.
	 */
	private static final int MAX_IMAGE_WIDTH = 1080;
	private static final int MAX_IMAGE_HEIGHT = 1920;

	/**
	 * Shared by the login, share and game request callbacks registered in init; onActivityResult
	 * forwards results to it.
	 */
	private CallbackManager callbackManager;
	private ShareDialog sharedDialog ;
	private GameRequestDialog gameRequestDialog ;
	private AppEventsLogger logger;

	/**
	 * The login callback reads these routing flags in this order: in-game request, pending share,
	 * game authentication, and otherwise a plain platform login. The branch that handles a flag
	 * clears it.
	 */
	private boolean isInGameRequest = false;
	private boolean isGameAuthen = false;
	private boolean isNeedShare = false ;
	private boolean isMessageShare = false;

	private LoginButtonProperties properties = new LoginButtonProperties();
	/**
	 * Holds content while a login started by showShareDialog is in progress, and is cleared on
	 * every login or share outcome. The link field is tried before the general one.
	 */
	private ShareContent tempContent ;
    private ShareLinkContent tempLinkContent ;

	/**
	 * Script-side function names passed as funcName to onJsCallback. Results use 0 for success, 1
	 * for cancel and 2 for error, and shareByCustom adds 3 when no content could be built.
	 */
	private static String jsCallFunc_getToken = "onGetFacebookToken";
	private static String jsCallFunc_invitableFriendsInGame = "onInvitableFriendsInGame";
    private static String jsCallFunc_invite = "onInviteCallback";
    private static String jsCallFunc_logout = "onLogoutPlatformCallback";
    private static String jsCallFunc_share = "onShareCallback";

	public FacebookPlugin() {
	}

	static String getTag(){
		return TAG;
	}

	private DefaultAudience getDefaultAudience() {
		return properties.getDefaultAudience();
	}

	/**
	 * Creates the shared instance lazily; the second null check inside the class lock stops two
	 * threads that both saw null from each creating one.
	 */
	public static FacebookPlugin getInstance() {
		if (mInstance == null) {
			synchronized (FacebookPlugin.class) {
				if (mInstance == null) {
					mInstance = new FacebookPlugin();
				}
			}
		}
		return mInstance;
	}

	private LoginBehavior getLoginBehavior() {
		return properties.getLoginBehavior();
	}

	/**
	 * Applies the current audience and login behavior to the SDK's shared LoginManager on every
	 * call, so changes to properties take effect on the next login or logout.
	 */
	private LoginManager getLoginManager() {
		LoginManager loginManager = LoginManager.getInstance();

		loginManager.setDefaultAudience(getDefaultAudience());
		loginManager.setLoginBehavior(getLoginBehavior());

		return loginManager;
	}

	/**
	 * Requests a fixed set of three permissions; properties decide only whether they go as publish
	 * ("1") or read permissions, and the default null authorizationType means read. The outcome
	 * arrives through the login callback registered in init.
	 */
	private void performLogin() {
        LoginManager manager = getLoginManager();
        List<String> list = new ArrayList<>();
        list.add("public_profile");
        list.add("email");
        list.add("user_gender");
        if("1".equals(properties.authorizationType)){
            manager.logInWithPublishPermissions(mContext, list);
        }else{
            manager.logInWithReadPermissions(mContext, list);
        }
	}




	/**
	 * Fetches up to limit friends of the current user with id, name and picture asynchronously,
	 * then sends a compact JSON array such as [{"id":"1","name":"A","url":"..."}] to the script
	 * layer.
	 */
	public void getInvitableFriendsInGame(int limit){
		Bundle params = new Bundle();
		params.putString("fields", "id,name,picture");
		params.putInt("limit", limit);
		new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				// A Graph error, a parse failure or a friend entry lacking a picture object
				// (getJSONObject throws) all end in result 2 with an empty message.
				FacebookRequestError error = response.getError();
				if (error != null) {
					Log.e(getTag(), "invitable_all_friends_in_game error" + error.toString());
				} else {
					String jsonArrayStr = response.getRawResponse();
					try {
						JSONObject obj = new JSONObject(jsonArrayStr);
						JSONArray data;

						data = obj.getJSONArray("data");
						int size = data.length();
						JSONArray sjson = new JSONArray();
						for(int idx=0; idx<size; idx++) {
							JSONObject json = data.getJSONObject(idx);
							JSONObject pictureObj = json.getJSONObject("picture");
							JSONObject userjson = new JSONObject();
							userjson.put("id", json.optString("id"));
							userjson.put("name", json.optString("name"));

							// The url key is left out when the picture has no data object, so
							// script code must treat it as optional.
							if (pictureObj != null) {
								JSONObject dataObj = pictureObj.optJSONObject("data");
								if(dataObj != null){
									userjson.put("url", dataObj.optString("url"));
								}
							}
							sjson.put(userjson);
						}
						onJsCallback(jsCallFunc_invitableFriendsInGame, 0, sjson.toString());
						// Returning here skips the failure callback below, so only a fully parsed
						// list reaches code 0.
						return;

					} catch (Exception e) {
						Log.e(getTag(), e.getMessage(), e);
					}
				}
				onJsCallback(jsCallFunc_invitableFriendsInGame, 2, "");
			}
		}).executeAsync();
	}


	/**
	 * Each call replaces the stored activity and CallbackManager and creates new dialogs bound to
	 * the given context; login, share and request calls depend on this having run.
	 */
	public void init(Activity context) {
		mContext = context;
	    FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context.getApplication());

        logger = AppEventsLogger.newLogger(context);

		// Facebook
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						final String token = loginResult.getAccessToken()
								.getToken();
						final String userId = loginResult.getAccessToken().getUserId();
						Log.i(getTag(), "onSuccess sitemid = " + userId);

						// Login results to the bridge use 1, -1 and -2 for success, cancel and
						// error, unlike the 0/1/2 codes that onJsCallback sends.
						final TreeMap<String, Object> resUnit = new TreeMap<String, Object>();
						resUnit.put("result", 1);
						resUnit.put("sitemid", userId);
						resUnit.put("token", token);

						// An in-game token request gets the raw token through onGetFacebookToken
						// instead of the platform login response.
						if(isInGameRequest){
							isInGameRequest = false;
							onJsCallback(jsCallFunc_getToken, 0, token);
						} else if(isNeedShare){
                            isNeedShare = false;
                            // 로그인 후 보류된 공유를 진행한다.
                            if(tempLinkContent != null){
                                showShareDialog(tempLinkContent);
                            }else if(tempContent != null){
                                showShareDialog(tempContent);
                            }
                            // Cleared after the dialog is shown; the share outcome then arrives
                            // through the share callback.
                            tempContent = null;
                            tempLinkContent = null;
                        } else if (isGameAuthen) {
							isGameAuthen = false;
						} else {
							// A plain platform login receives sitemid and token in the same map as
							// result 1.
							resUnit.put("funcName", "loginPlatformCallback");
							resUnit.put("loginType", com.game.login.LoginManager.LOGIN_FACEBOOK);
							BridgeUtil.onResponse(resUnit);
						}
					}

					@Override
					public void onCancel() {
						Log.i(getTag(), "cancel");
						TreeMap<String, Object> resUnit = new TreeMap<String, Object>();
						resUnit.put("result", -1);

						// A cancelled login that was started for a share reports the share as
						// cancelled (1), so the script side still gets one share outcome.
						if(isInGameRequest){
							isInGameRequest = false;
							onJsCallback(jsCallFunc_getToken, 1, "");
						} else if(isNeedShare){
                            isNeedShare = false;
                            tempLinkContent = null;
                            tempContent = null ;
                            onJsCallback(jsCallFunc_share, 1, "");
                        } else {
							resUnit.put("funcName", "loginPlatformCallback");
							resUnit.put("loginType", com.game.login.LoginManager.LOGIN_FACEBOOK);
							BridgeUtil.onResponse(resUnit);
						}
					}

					@Override
					public void onError(FacebookException exception) {
						Log.i(getTag(), "error:" + exception.toString());
						TreeMap<String, Object> resUnit = new TreeMap<String, Object>();
						resUnit.put("result", -2);

						// Same routing as onCancel, but with code 2 for the token request or share
						// and -2 for a platform login.
						if(isInGameRequest){
							isInGameRequest = false;
							onJsCallback(jsCallFunc_getToken, 2, "");
						} else if(isNeedShare){
                            isNeedShare = false;
                            tempLinkContent = null;
                            tempContent = null ;
                            onJsCallback(jsCallFunc_share, 2, "");
                        } else {
							resUnit.put("funcName", "loginPlatformCallback");
							resUnit.put("loginType", com.game.login.LoginManager.LOGIN_FACEBOOK);
							BridgeUtil.onResponse(resUnit);
						}

					}
				});

        sharedDialog = new ShareDialog(mContext);
        // Every share outcome clears the pending-share state, so a later login is not routed back
        // into a share.
        sharedDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                isNeedShare = false;
                tempLinkContent = null;
                tempContent = null ;
                onJsCallback(jsCallFunc_share, 0, "");
            }

            @Override
            public void onCancel() {
                isNeedShare = false;
                tempLinkContent = null;
                tempContent = null ;
                onJsCallback(jsCallFunc_share, 1, "");
            }

            @Override
            public void onError(FacebookException error) {
                isNeedShare = false;
                tempLinkContent = null;
                tempContent = null ;
                onJsCallback(jsCallFunc_share, 2, "");
            }
        });

		// facebook game request
		gameRequestDialog = new GameRequestDialog(context);
		gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			public void onSuccess(GameRequestDialog.Result result) {
				Log.d(getTag(), "Success!");
				Log.d(getTag(), "Request id: " + result.getRequestId());
				Log.d(getTag(), "Recipients:" + result.getRequestRecipients());

				String requestId = result.getRequestId();
				// Recipients are counted while they are joined. Only the request id and the count,
				// as a string, are sent; three recipients give toIdNums "3".
				StringBuilder strToId = new StringBuilder();
				int size = 0;
				Iterator<String> it = result.getRequestRecipients().iterator();
				while (it.hasNext()) {
					String toId = it.next();
					if(strToId.length() > 0){
						strToId.append(",");
					}
					strToId.append(toId);
					size++;
				}

				JSONObject obj = new JSONObject();
				try {
					obj.put("requestId", requestId);
					obj.put("toIdNums", "" + size);

				} catch (Exception e) {
					Log.e(getTag(), e.getMessage(), e);
				}

                onJsCallback(jsCallFunc_invite, 0, obj.toString());
			}

			public void onCancel() {
				Log.d(getTag(), "Canceled");
				onJsCallback(jsCallFunc_invite, 1, "");
			}

			public void onError(FacebookException error) {
				Log.d(getTag(), String.format("Error: %s", error.toString()));
				onJsCallback(jsCallFunc_invite, 2, "");
			}
		});
	}

	/**
	 * Clears any current session first, so the user always goes through a new login rather than
	 * keeping the cached token.
	 */
	public void login() {
		if (AccessToken.getCurrentAccessToken() != null) {
			logout();
		}
		performLogin();
	}

	public void logout() {
		LoginManager loginManager = getLoginManager();
		loginManager.logOut();
	}

	/**
	 * Must be called from the hosting activity's onActivityResult; calls before init are ignored
	 * because callbackManager is still null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Wraps a result in a map with result, funcName and msg keys; TreeMap keeps the keys in sorted
	 * order.
	 */
	public void onJsCallback(String funcName, int result, String msg){
		TreeMap<String, Object> resUnit = new TreeMap<String, Object>();
		resUnit.put("result", result);
		resUnit.put("funcName", funcName);
		resUnit.put("msg", msg);
		BridgeUtil.onResponse(resUnit);
	}

	/**
	 * Logs a purchase event, for example amount "4.99" with currency "USD". An amount BigDecimal
	 * can't parse, a code Currency doesn't know, or a null logger before init throws, and the
	 * event is dropped after the stack trace prints.
	 */
	public void purcLog(String amount, String content, String currency) {
		try {
			Bundle parameters = new Bundle();

			parameters.putString("fb_currency", currency);
			parameters.putString("fb_content_type", "product");
			parameters.putString("fb_content", content);

			logger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency), parameters);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * Builds share content from a JSON request whose stype picks image, video, link or mixed
     * media, then hands it to showShareDialog. An unknown stype or an empty media list sends
     * result 3, and a JSON parse error is only logged.
     */
    public void shareByCustom(String json) {
        try{
            JSONObject jobj = new JSONObject(json);

            String stype = jobj.optString("stype");
            ShareContent content = null;

            if (stype.equals("img")) {

                String imagePath = jobj.optString("imgPath");

                // A missing path or file ends the call with no script callback at all.
                if(imagePath == null || imagePath.length() == 0){
                    return;
                }

                File file = new File(imagePath);
                if (!file.exists()) {
                    return;
                }

                // If wh[0] exceeds wh[1], the bounds become 1920 by 1080 instead of 1080 by 1920.
                // If the size can't be read, the defaults stand.
                int[] wh = FacebookUtil.getImageWidthHeight(imagePath);
                int width = MAX_IMAGE_WIDTH;
                int height = MAX_IMAGE_HEIGHT;
                if (wh != null && wh.length == 2) {
                    if(wh[0] > wh[1]){ //가로
                        height = MAX_IMAGE_WIDTH;
                        width = MAX_IMAGE_HEIGHT;
                    }
                }

                // RGB_565 stores two bytes per pixel, half of ARGB_8888, and has no alpha channel.
                Bitmap bitmap = FacebookUtil.getScaledBitmap(imagePath, width, height, Bitmap.Config.RGB_565);

                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();

                content = new SharePhotoContent.Builder()
					.addPhoto(photo)
                    .build();

            } else if (stype.equals("video")) {

                // The video URL is passed as a local URL without a file check, unlike images.
                String videoUrl = jobj.optString("videoUrl");
                Uri uri = Uri.parse(videoUrl);

                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(uri)
                        .build();

                content = new ShareVideoContent.Builder()
                        .setVideo(video)
                        .build();

            } else if (stype.equals("webpage")) {

                String url = jobj.optString("url");

                content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();


            } else if (stype.equals("img_video")) {

                // Images are added before videos, so with four images and one video only the first
                // three images are shared.
                JSONArray imgs = jobj.optJSONArray("imgs");
                JSONArray videos = jobj.optJSONArray("videos");

                List<ShareMedia> medias = new ArrayList<>();

                if (imgs != null) {
                    for (int idx = 0; idx < imgs.length(); idx++) {

                        String imagePath = imgs.optString(idx);

						// A single empty or missing image path aborts the whole mixed share with
						// no callback, even when the other entries are valid.
						if(imagePath == null || imagePath.length() == 0){
							return;
						}

                        File file = new File(imagePath);
                        if (!file.exists()) {
                            return;
                        }

                        int[] wh = FacebookUtil.getImageWidthHeight(imagePath);
                        int width = MAX_IMAGE_WIDTH;
                        int height = MAX_IMAGE_HEIGHT;
                        if (wh != null && wh.length == 2) {
                            if(wh[0] > wh[1]){ //가로
                                height = MAX_IMAGE_WIDTH;
                                width = MAX_IMAGE_HEIGHT;
                            }
                        }

                        Bitmap bitmap = FacebookUtil.getScaledBitmap(imagePath, width, height, Bitmap.Config.RGB_565);

                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bitmap).build();
                        medias.add(photo);
                    }
                }
                if (videos != null) {
                    for (int idx = 0; idx < videos.length(); idx++) {
                        ShareVideo video = new ShareVideo.Builder()
                                .setLocalUrl(Uri.parse(videos.optString(idx))).build();
                        medias.add(video);
                    }
                }

                int mediaSize = medias.size();

                // At most three media go into the content; any further entries are dropped and the
                // rest keep list order.
                if (mediaSize > 0) {
                    ShareMediaContent.Builder mediaContentBuild;
                    if (mediaSize == 1) {
                        mediaContentBuild = new ShareMediaContent.Builder()
                                .addMedium(medias.get(0));
                    } else if (mediaSize == 2) {
                        mediaContentBuild = new ShareMediaContent.Builder()
                                .addMedium(medias.get(0))
                                .addMedium(medias.get(1));
                    } else {
                        mediaContentBuild = new ShareMediaContent.Builder()
                                .addMedium(medias.get(0))
                                .addMedium(medias.get(1))
                                .addMedium(medias.get(2));
                    }
                    content = mediaContentBuild.build();
                }

            }

            // content has the static type ShareContent, so the general overload runs even for link
            // content.
            if(content != null){
                showShareDialog(content);
            } else{
                onJsCallback(jsCallFunc_share, 3, "");
            }

        } catch(Exception ex){
            Log.e(TAG,ex.getMessage(),ex);
        }

    }

    /**
     * With a token, shows the dialog at once. Without one, stores the content, marks a pending
     * share and starts a login whose callback resumes or reports it. With a token but no dialog
     * before init, nothing happens and no callback is sent.
     */
    public void showShareDialog(ShareContent content){
        if (AccessToken.getCurrentAccessToken() != null){
            if(sharedDialog != null) sharedDialog.show(content);
        } else {
            isNeedShare = true;
            tempContent = content ;
            performLogin();
        }
    }

    /**
     * Chosen for arguments typed as ShareLinkContent; the login callback checks tempLinkContent
     * first, so a pending link share wins over general content.
     */
    public void showShareDialog(ShareLinkContent content){
        if (AccessToken.getCurrentAccessToken() != null){
            if(sharedDialog != null) sharedDialog.show(content);
        } else {
            isNeedShare = true;
            tempLinkContent = content ;
            performLogin();
        }
    }

	/**
	 * Represents the properties that can be modified for a LoginManager-based
	 * login flow.
	 */
	static class LoginButtonProperties {
		/**
		 * Defaults are audience FRIENDS, native login with fallback, and no authorization type,
		 * which performLogin treats as read permissions.
		 */
		private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
		private List<String> permissions = Collections.emptyList();
		private String authorizationType = null;
		private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

		public DefaultAudience getDefaultAudience() {
			return defaultAudience;
		}

		public void setDefaultAudience(DefaultAudience defaultAudience) {
			this.defaultAudience = defaultAudience;
		}

		public LoginBehavior getLoginBehavior() {
			return loginBehavior;
		}

		public void setLoginBehavior(LoginBehavior loginBehavior) {
			this.loginBehavior = loginBehavior;
		}

		/**
		 * authorizationType records which permission kind was set, "0" for read and "1" for
		 * publish. Once one is set, setting the other throws until clearPermissions resets it.
		 */
		public void setReadPermissions(List<String> permissions) {
			if ("1".equals(authorizationType)) {
				throw new UnsupportedOperationException("Cannot call " +
						"setReadPermissions after setPublishPermissions " +
						"has been called.");
			}
			this.permissions = permissions;
			this.authorizationType = "0";
		}

		public void setPublishPermissions(List<String> permissions) {
			if ("0".equals(authorizationType)) {
				throw new UnsupportedOperationException("Cannot call " +
						"setPublishPermissions after setReadPermissions " +
						"has been called.");
			}
			// Unlike read permissions, publish permissions must be non-empty.
			if (Utility.isNullOrEmpty(permissions)) {
				throw new IllegalArgumentException("Permissions for publish " +
						"actions cannot be null or empty.");
			}
			this.permissions = permissions;
			this.authorizationType = "1";
		}

		/**
		 * Leaves permissions null rather than empty, so any later reader of the list must handle
		 * null.
		 */
		public void clearPermissions() {
			permissions = null;
			authorizationType = null;
		}

	}
}
