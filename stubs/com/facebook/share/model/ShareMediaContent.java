// Stand-in for the Facebook SDK's mixed photo and video share content.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> media = new ArrayList<>();

    public List<ShareMedia> getMedia() {
        return media;
    }

    public static class Builder {
        private final ShareMediaContent content = new ShareMediaContent();

        public Builder addMedium(ShareMedia medium) {
            content.media.add(medium);
            return this;
        }

        /**
         * Unlike the SDK, every build returns this same object.
         */
        public ShareMediaContent build() {
            return content;
        }
    }
}
