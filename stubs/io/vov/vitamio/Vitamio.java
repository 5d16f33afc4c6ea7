// Replacement for Vitamio (not served; native): playback is handed to Android's own MediaPlayer, which needs
// no native libraries to be unpacked first.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
