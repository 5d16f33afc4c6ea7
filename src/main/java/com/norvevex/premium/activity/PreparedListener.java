package com.norvevex.premium.activity;

import io.vov.vitamio.MediaPlayer;

/**
 * Once the video is ready the control layout goes and the ad is loaded again.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayActivity activity;

    PreparedListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.hideControls();
    }
}
