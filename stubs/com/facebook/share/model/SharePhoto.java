// Stand-in for the Facebook SDK's shared photo.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto extends ShareMedia {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        /**
         * Unlike the SDK, build returns one shared object.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
