// Replacement for Vitamio's player (not served; native): wraps the android.media.MediaPlayer that
// io.vov.vitamio.widget.VideoView plays with, for the listeners the app implements.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {
    private final android.media.MediaPlayer player;

    /** Android's player chooses hardware or software decoding itself, so this asks for nothing more. */
    public MediaPlayer(Context context, boolean preferHWDecoder) {
        this(null);
    }

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }
}
