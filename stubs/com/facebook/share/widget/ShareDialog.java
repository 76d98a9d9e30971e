// Stand-in for the Facebook SDK's share dialog: starts the share screen for a result, with extras
// telling the kind, the link, the number of media and the photos' bitmaps.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every result becomes an empty Sharer.Result whatever the returned data, while the SDK's
     * result carries the post id.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, callback,
                data -> new Sharer.Result());
    }

    public void show(ShareContent content) {
        // Rather than the SDK's share flow, this starts an activity for the action
        // com.facebook.SHARE.
        Intent intent = new Intent("com.facebook.SHARE");
        if (content instanceof ShareLinkContent link) {
            intent.putExtra("kind", "link").putExtra("link", String.valueOf(link.getContentUrl()));
        } else if (content instanceof SharePhotoContent photo) {
            intent.putExtra("kind", "photo").putExtra("media_count", photo.getPhotos().size());
        } else if (content instanceof ShareVideoContent video) {
            intent.putExtra("kind", "video").putExtra("media_count", video.getVideo() == null ? 0 : 1);
        } else if (content instanceof ShareMediaContent media) {
            ArrayList<Bitmap> photos = new ArrayList<>();
            for (ShareMedia medium : media.getMedia()) {
                if (medium instanceof SharePhoto photo) photos.add(photo.getBitmap());
            }
            intent.putExtra("kind", "media").putExtra("media_count", media.getMedia().size())
                    .putParcelableArrayListExtra("photos", photos);
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
