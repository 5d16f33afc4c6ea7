// Stand-in for the Appnext SDK (cannot be had here): a native ad request; the count asked for is moot, as no ad
// is ever served.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
    public AppnextAdRequest setCount(int count) {
        return this;
    }
}
