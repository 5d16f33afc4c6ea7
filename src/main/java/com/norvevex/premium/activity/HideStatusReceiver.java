package com.norvevex.premium.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Locks the hidden list when the screen goes off: the screen closes, and the PIN is asked again
 * to open it.
 */
class HideStatusReceiver extends BroadcastReceiver {
    final HideFileActivity activity;

    HideStatusReceiver(HideFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
