package com.norvevex.premium.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen helper used by the floating player service.
 */
public class CommonUtils {
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return AppUtils.getScreenMetrics(context);
    }
}
