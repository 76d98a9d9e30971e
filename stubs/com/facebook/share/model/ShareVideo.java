// Stand-in for the Facebook SDK's shared video.
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo extends ShareMedia {
    private Uri localUrl;

    public Uri getLocalUrl() {
        return localUrl;
    }

    public static class Builder {
        private final ShareVideo video = new ShareVideo();

        public Builder setLocalUrl(Uri localUrl) {
            video.localUrl = localUrl;
            return this;
        }

        /**
         * Unlike the SDK, build returns one shared object.
         */
        public ShareVideo build() {
            return video;
        }
    }
}
