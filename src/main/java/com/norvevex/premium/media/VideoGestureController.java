/*
 * Turns touch gestures on a video view into seeking, music-stream volume and window brightness
 * changes, and reports taps. onTouch marks each new touch and feeds every event to a gesture
 * detector; the first scroll of a touch fixes the mode for the rest of it: mostly horizontal means
 * seeking when enabled, otherwise the side where the finger went down picks volume (right) or
 * brightness (left). Each later scroll event moves the value by one fixed step and tells the
 * VideoControlListener.
 */
package com.norvevex.premium.media;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.GestureDetectorCompat;

import com.norvevex.premium.common.AppUtils;

public class VideoGestureController implements View.OnTouchListener {
    private Window window;
    private Context context;
    private View view;
    private GestureDetectorCompat gestureDetector;
    private AudioManager audioManager;
    private VideoControlListener listener;
    private TapListener tapListener;
    private boolean seeking;
    private int seekPosition;
    private int maxSeekPosition;
    private int viewWidth, viewHeight;
    private boolean gestureActive;
    /**
     * 1 brightness, 2 volume, 3 seek; set on a touch's first scroll and kept until the next
     * touch's first scroll.
     */
    private int gestureMode = 0;
    private float volumeSensitivity = 2;
    private float brightnessSensitivity = 2;
    private int maxVolume, currentVolume;
    private int seekStep = 1;
    private boolean enabled = true;

    public VideoGestureController(Window window, View view) {
        this.window = window;
        attachView(view);
    }

    private void attachView(final View view) {
        this.view = view;
        this.context = this.view.getContext();
        this.view.setLongClickable(true);
        this.view.setOnTouchListener(this);
        // Size is read once, 50 ms after attaching; until then viewWidth is 0, so any non-seek
        // scroll starting at x above 0 picks volume.
        this.view.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewWidth = VideoGestureController.this.view.getWidth();
                viewHeight = VideoGestureController.this.view.getHeight();
            }
        }, 50);
        this.gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        gestureDetector.setIsLongpressEnabled(true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float posX = e1.getX();

            // True only for the first scroll after ACTION_DOWN, so the mode is chosen once per
            // touch.
            if (gestureActive) {
                // checking gesture, seeking priority
                if (enabled && Math.abs(distanceX) >= Math.abs(distanceY)) {
                    gestureMode = 3;
                    // representing seeking gesture
                    if (listener != null) {
                        seeking = true;
                        listener.onGestureStart();
                        seekPosition = listener.getPosition();
                        Log.d("VideoController", String.format("" + seekPosition));
                    }
                } else if (posX > viewWidth / 2) {
                    // right half: volume
                    gestureMode = 2;
                } else {
                    // left half: brightness
                    gestureMode = 1;
                }
            }

            if (gestureMode == 3) {
                seekBy(distanceX, distanceY);
            } else if (gestureMode == 2) {
                adjustVolume(distanceX, distanceY);
            } else if (gestureMode == 1) {
                adjustBrightness(distanceX, distanceY);
            }

            // Clearing the flag fixes the mode and also keeps onSingleTapUp from reporting a tap
            // for this touch.
            gestureActive = false;
            return false;
        }

        // single tap with no scroll since the touch went down
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (tapListener != null) {
                if (gestureActive) {
                    tapListener.onTap();
                }
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * distanceX is the previous x minus the current x, so a rightward move is negative and seeks
     * forward. Each event moves by seekStep, clamped to 0..maxSeekPosition: from 10 with a max of
     * 100, three rightward events give 13; with maxSeekPosition unset it stays 0.
     */
    private void seekBy(float distanceX, float distanceY) {
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            if (distanceX < 0) {
                seekPosition += seekStep;
            } else {
                seekPosition -= seekStep;
            }

            if (seekPosition > maxSeekPosition) {
                seekPosition = maxSeekPosition;
            } else if (seekPosition < 0) {
                seekPosition = 0;
            }
            if (listener != null) {
                listener.onSeekChanged(seekPosition);
            }
        }
    }

    private void adjustVolume(float distanceX, float distanceY) {
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            // Re-read each event so outside changes are kept, then moved one unit (upward moves
            // give positive distanceY) within 0..maxVolume.
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (distanceY >= AppUtils.dpToPx(context, volumeSensitivity)) {
                if (currentVolume < maxVolume) {
                    currentVolume++;
                }
            } else if (distanceY <= -AppUtils.dpToPx(context, volumeSensitivity)) {
                if (currentVolume > 0) {
                    currentVolume--;
                }
            }

            // Flag 0 sets the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            if (listener != null) {
                listener.onVolumeChanged();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureActive = true;
                seeking = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fires only when this touch started a seek with a listener set, reporting the
                // last clamped position.
                if (seeking) {
                    if (listener != null) {
                        listener.onSeekEnd(seekPosition);
                    }
                }
                break;
            default:
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void adjustBrightness(float distanceX, float distanceY) {
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            int mask = 0;
            if (distanceY >= AppUtils.dpToPx(context, brightnessSensitivity)) {
                mask = 10;
            } else if (distanceY <= -AppUtils.dpToPx(context, brightnessSensitivity)) {
                mask = -10;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            // A negative value means the window follows the system brightness, so the system
            // setting (0 to 255, 255 if unreadable) becomes a 0..1 starting point.
            if (lp.screenBrightness < 0) {
                lp.screenBrightness = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
            // Each step changes brightness by 10/512, about 0.0195: from a system value of 128,
            // 0.502 rises to about 0.522.
            lp.screenBrightness += (float) mask / 512f;
            if (lp.screenBrightness > 1) {
                lp.screenBrightness = 1;
            } else if (lp.screenBrightness < 0.001f) {
                lp.screenBrightness = 0;
            }
            window.setAttributes(lp);
            if (listener != null) {
                listener.onBrightnessChanged();
            }
        }
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setListener(VideoControlListener listener) {
        this.listener = listener;
    }

    public void setMaxSeekPosition(int maxSeekPosition) {
        this.maxSeekPosition = maxSeekPosition;
    }

    public interface VideoControlListener {
        void onGestureStart();

        void onSeekEnd(int time);

        void onSeekChanged(int time);

        void onVolumeChanged();

        void onBrightnessChanged();

        int getPosition();
    }

    public interface TapListener {
        void onTap();
    }
}
