// Stand-in for Google Mobile Ads (cannot be had here): native ad options carry nothing.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
