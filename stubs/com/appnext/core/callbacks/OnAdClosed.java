// Stand-in for the Appnext SDK (cannot be had here): the close callback the app implements.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
