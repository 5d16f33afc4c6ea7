// Stand-in for the Facebook SDK's sharing (cannot be had here): a link to share, with hashtag and quote. The
// stand-in dialog shares nothing, so the builder keeps none of them.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    public static class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            return this;
        }

        public Builder setQuote(String quote) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
