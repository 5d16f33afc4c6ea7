/*
 * Drops plain messages; errors reach the Android log under "OMIDLIB" only when an exception is
 * given.
 */
package omid.util;

import android.util.Log;

public final class OmidLog {

    public static void log(String message) {
        // No-op.
    }

    public static void error(String message, Exception e) {
        if (e != null) {
            Log.e("OMIDLIB", message, e);
        }

    }
}
