// Stand-in for Google Mobile Ads (cannot be had here): the image type of a native ad (none is ever served).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
