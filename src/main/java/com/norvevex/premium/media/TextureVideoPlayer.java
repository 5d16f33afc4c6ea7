package com.norvevex.premium.media;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * The video view of the player screen and the floating player: Android's MediaPlayer drawing into
 * this TextureView. setUrl prepares the file or URL at once; the picture joins when the surface is
 * available. Times are in ms. Mode 2 (setVideoMode) fills the view and crops the video, keeping
 * its aspect; any other mode stretches it to the view.
 */
public class TextureVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {
    private static final int PROGRESS_INTERVAL = 500;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private PlaybackListener listener;
    private boolean prepared;
    private boolean started;
    private int videoMode;
    private int videoWidth, videoHeight;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            postDelayed(this, PROGRESS_INTERVAL);
            int position = getProgress();
            int duration = getDuration();
            if (listener != null) {
                listener.onProgressUpdate(duration > 0 ? (int) (position * 100L / duration) : 0, position);
                listener.onProgress(position);
            }
        }
    };

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnVideoPlayingListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setVideoMode(int mode) {
        videoMode = mode;
        applyVideoMode();
    }

    /** Drops any current video and prepares this one; the listener then gets onPrepared or onError. */
    public void setUrl(String url) {
        release();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onCompletion();
                    listener.onComplete();
                    listener.onPlaybackEnded();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                int buffered = (int) ((long) getDuration() * percent / 100);
                if (listener != null) {
                    listener.onBufferingUpdate(buffered);
                    listener.onBufferUpdate(percent, buffered);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                applyVideoMode();
                if (listener != null && width > 0 && height > 0) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // Reported once the caller has set its listener.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == player && listener != null) {
                        listener.onError();
                    }
                }
            });
        }
    }

    /** Plays once prepared: the first time onStart, after a pause onPlaybackResumed. */
    public void start() {
        if (mediaPlayer == null || !prepared || mediaPlayer.isPlaying()) {
            return;
        }
        mediaPlayer.start();
        removeCallbacks(progressTask);
        post(progressTask);
        boolean resumed = started;
        started = true;
        if (listener != null) {
            if (resumed) {
                listener.onPlaybackResumed();
            } else {
                listener.onStart();
            }
        }
    }

    public void play() {
        start();
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            removeCallbacks(progressTask);
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void togglePlay() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void stop() {
        removeCallbacks(progressTask);
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    /** Frees the MediaPlayer; setUrl makes a new one. */
    public void release() {
        removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        started = false;
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(ms);
        }
    }

    public int getProgress() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    private void applyVideoMode() {
        Matrix matrix = new Matrix();
        int w = getWidth();
        int h = getHeight();
        if (videoMode == 2 && videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            float scale = Math.max(w / (float) videoWidth, h / (float) videoHeight);
            matrix.setScale(videoWidth * scale / w, videoHeight * scale / h, w / 2f, h / 2f);
        }
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        applyVideoMode();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyVideoMode();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /**
     * Playback events. The player screen and the floating player name some of them differently;
     * each such event goes to all of its names, and a listener overrides those it uses.
     */
    public interface PlaybackListener {
        void onPrepared();

        /** First start after prepare. */
        void onStart();

        void onPause();

        void onError();

        void onVideoSizeChanged(int width, int height);

        /** Start after a pause. */
        default void onPlaybackResumed() {
        }

        /** End of the video: onCompletion, onComplete and onPlaybackEnded. */
        default void onCompletion() {
        }

        default void onComplete() {
        }

        default void onPlaybackEnded() {
        }

        /** Buffered up to this position (ms). */
        default void onBufferingUpdate(int bufferedMs) {
        }

        default void onBufferUpdate(int percent, int bufferedMs) {
        }

        /** While playing, every 500 ms: percent played and position (ms). */
        default void onProgressUpdate(int percent, int positionMs) {
        }

        default void onProgress(int positionMs) {
        }
    }
}
