// Stand-in for the Facebook SDK's sharing (cannot be had here): a hashtag for shared content.
package com.facebook.share.model;

public class ShareHashtag {
    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}
