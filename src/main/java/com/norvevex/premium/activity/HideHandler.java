package com.norvevex.premium.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 0, sent 500 ms after a gesture ends, hides the volume/brightness indicator.
 */
class HideHandler extends Handler {
    final VideoPlayActivity activity;

    HideHandler(VideoPlayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.indicatorPanel.setVisibility(View.GONE);
    }
}
