package com.norvevex.premium.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pauses the player when the headset is pulled out (or audio is about to go to the speaker) and
 * plays on when one is plugged in. The state that registration hands back at once is not a change.
 */
class HeadsetReceiver extends BroadcastReceiver {
    final VideoPlayActivity activity;

    HeadsetReceiver(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) return;
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) || intent.getIntExtra("state", 0) == 0) {
            activity.pausePlayback();
        } else {
            activity.resumePlayback();
        }
    }
}
