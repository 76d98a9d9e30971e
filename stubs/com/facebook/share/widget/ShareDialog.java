// Stand-in for the Facebook SDK's share dialog: starts the share screen for a result, with extras
// telling the kind, the link and the number of media.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, callback,
                data -> new Sharer.Result());
    }

    public void show(ShareContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        if (content instanceof ShareLinkContent link) {
            intent.putExtra("kind", "link").putExtra("link", String.valueOf(link.getContentUrl()));
        } else if (content instanceof SharePhotoContent photo) {
            intent.putExtra("kind", "photo").putExtra("media_count", photo.getPhotos().size());
        } else if (content instanceof ShareVideoContent video) {
            intent.putExtra("kind", "video").putExtra("media_count", video.getVideo() == null ? 0 : 1);
        } else if (content instanceof ShareMediaContent media) {
            intent.putExtra("kind", "media").putExtra("media_count", media.getMedia().size());
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
