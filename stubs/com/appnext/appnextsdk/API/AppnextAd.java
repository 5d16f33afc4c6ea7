// Stand-in for the Appnext SDK (cannot be had here): the native ad type; no instance is ever served.
package com.appnext.appnextsdk.API;

public abstract class AppnextAd {
    public abstract String getAdTitle();

    public abstract String getAdDescription();

    public abstract String getAdPackage();

    public abstract String getButtonText();

    public abstract String getImageURL();

    public abstract String getImageURLWide();
}
