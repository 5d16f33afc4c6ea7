// Stand-in for the Appnext SDK (cannot be had here): init does nothing; no ad is ever served.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
