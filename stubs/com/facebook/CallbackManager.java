// Stand-in for the Facebook SDK (cannot be had here): routes an activity result to the callback registered
// for its request code, as the app's onActivityResult expects.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** What a Facebook component registers for its request code. */
    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }

        public static void register(CallbackManager manager, int requestCode, ResultHandler handler) {
            ((Impl) manager).handlers.put(requestCode, handler);
        }
    }

    class Impl implements CallbackManager {
        private final Map<Integer, ResultHandler> handlers = new HashMap<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) return false;
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
