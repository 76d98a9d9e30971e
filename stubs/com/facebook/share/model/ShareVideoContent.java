// Stand-in for the Facebook SDK's video share content.
package com.facebook.share.model;

public class ShareVideoContent extends ShareContent {
    private ShareVideo video;

    public ShareVideo getVideo() {
        return video;
    }

    public static class Builder {
        private final ShareVideoContent content = new ShareVideoContent();

        public Builder setVideo(ShareVideo video) {
            content.video = video;
            return this;
        }

        /**
         * Unlike the SDK, build returns one shared object.
         */
        public ShareVideoContent build() {
            return content;
        }
    }
}
