// Replacement for Vitamio's VideoView (not served; native): Android's VideoView with the calls the app makes;
// the layout modes of the player's bar (0 original size, 1 full, 2 4:3, 3 16:9) size the view, the speed goes
// to Android's MediaPlayer, and decoding, chroma and buffering are left to Android.
package io.vov.vitamio.widget;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    private android.media.MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener;
    private int layoutMode = 1;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                player = mp;
                requestLayout();
                if (preparedListener != null) preparedListener.onPrepared(new MediaPlayer(mp));
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    public void setVideoLayout(int layout, float aspectRatio) {
        layoutMode = layout;
        requestLayout();
    }

    public void setVideoChroma(int chroma) {
    }

    public void setBufferSize(int bufferSize) {
    }

    public void setVideoQuality(int quality) {
    }

    void setPlaybackSpeed(float speed) {
        if (player != null && Build.VERSION.SDK_INT >= 23) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (layoutMode == 1 || width == 0 || height == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        float ratio;
        if (layoutMode == 2) {
            ratio = 4f / 3f;
        } else if (layoutMode == 3) {
            ratio = 16f / 9f;
        } else if (player != null && player.getVideoHeight() > 0) {
            width = Math.min(width, player.getVideoWidth());
            height = Math.min(height, player.getVideoHeight());
            ratio = (float) player.getVideoWidth() / player.getVideoHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (width > height * ratio) {
            width = (int) (height * ratio);
        } else {
            height = (int) (width / ratio);
        }
        setMeasuredDimension(width, height);
    }
}
