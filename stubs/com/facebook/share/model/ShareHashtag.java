// Stand-in for the Facebook SDK's sharing (cannot be had here): a hashtag for shared content; the stand-in
// dialog shares nothing, so it keeps no text.
package com.facebook.share.model;

public class ShareHashtag {
    public static class Builder {
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
