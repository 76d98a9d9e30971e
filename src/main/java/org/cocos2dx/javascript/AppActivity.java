package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.game.plugins.AdPlugin;
import com.game.plugins.FacebookPlugin;
import com.google.android.ump.UserMessagingPlatform;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private static AppActivity mInstance;

    public static AppActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        SDKWrapper.getInstance().init(this);
        FacebookPlugin.getInstance().init(this);
        AdPlugin.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // Clears the consent state, so the consent form is asked for again.
    public void resetUmpState() {
        UserMessagingPlatform.getConsentInformation(this).reset();
    }
}
