// Stand-in for the Appnext SDK (cannot be had here): the error callback the app implements.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
