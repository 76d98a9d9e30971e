// Stand-in for the Facebook SDK's login manager: starts the login screen for a result; RESULT_OK
// signs in with a generated token and user id.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        return instance;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, callback,
                data -> {
                    // Ignores the returned data, so every RESULT_OK signs in a new random user
                    // with a 15-digit id, whatever permissions were asked for.
                    String userId = String.valueOf(ThreadLocalRandom.current().nextLong(100000000000000L, 1000000000000000L));
                    AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId);
                    AccessToken.setCurrentAccessToken(token);
                    return new LoginResult(token);
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("publish", publish)
                .putExtra("audience", defaultAudience.name())
                .putExtra("behavior", loginBehavior.name());
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the access token. The Facebook SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
