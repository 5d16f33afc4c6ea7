package com.norvevex.premium.activity;

import io.vov.vitamio.MediaPlayer;

/**
 * At the end of a video the playlist goes on to the next one; a single video closes the player.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayActivity activity;

    CompletionListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (activity.isPlaylistMode) {
            activity.playNext();
        } else {
            activity.onCompletion(mp);
        }
    }
}
