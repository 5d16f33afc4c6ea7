package com.norvevex.premium.activity;

import io.vov.vitamio.MediaPlayer;

/**
 * Holds playback while the player buffers and plays on when buffering ends, if it was playing.
 */
class InfoListener implements MediaPlayer.OnInfoListener {
    final VideoPlayActivity activity;
    private boolean heldForBuffering;

    InfoListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START && activity.isVideoPlaying()) {
            heldForBuffering = true;
            activity.pausePlayback();
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END && heldForBuffering) {
            heldForBuffering = false;
            activity.resumePlayback();
        }
        return true;
    }
}
