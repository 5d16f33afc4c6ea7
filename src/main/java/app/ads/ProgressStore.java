/*
 * Saves and reads one int position per id in preferences, keyed as "progress_" plus the id.
 */
package app.ads;

import android.content.Context;

import com.norvevex.premium.common.AppUtils;

public class ProgressStore {

    public static void saveProgress(Context context, String id, int pos) {
        String key = "progress_" + id;
        // Overwrites any earlier value; for example, id 42 uses the key progress_42.
        AppUtils.setIntPreference(context, key, pos);
    }

    /** The position saved for this id, or 0. */
    public static int getProgress(Context context, String id) {
        return AppUtils.getIntPreference(context, "progress_" + id, 0);
    }
}
