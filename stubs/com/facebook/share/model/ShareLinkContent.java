// Stand-in for the Facebook SDK's sharing (cannot be had here): a link to share, with hashtag and quote.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final ShareHashtag hashtag;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        hashtag = builder.hashtag;
        quote = builder.quote;
    }

    public static class Builder {
        private Uri contentUrl;
        private ShareHashtag hashtag;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
