/*
 * Full-screen player for one Video passed as a parcelable extra. onCreate wires a main
 * TextureVideoPlayer to the seek bar, time labels and play button through its PlaybackListener. A
 * VideoGestureController turns swipes into brightness, volume and seek changes counted in whole
 * seconds, while the player works in milliseconds. A second player on the same URL starts once the
 * main one is prepared and is released on its first progress report. The position is restored from
 * ProgressStore when the video carries none, saved by the back arrow, and handed to
 * VideoWidowService when playback moves to a floating window.
 */
package com.norvevex.premium.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import app.ads.ProgressStore;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.Video;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.media.OrientationController;
import com.norvevex.premium.media.TextureVideoPlayer;
import com.norvevex.premium.media.VideoGestureController;
import com.norvevex.premium.service.VideoWidowService;

public class VideoActivity extends BaseActivity {
    /**
     * onActivityResult matches this code to resume the switch to a floating window after the
     * overlay permission screen.
     */
    public static final int REQUEST_CODE = 1234;

    private TextureVideoPlayer mainPlayer;
    private TextureVideoPlayer preloadPlayer;
    private Video video;
    private Group controlsGroup;
    private View floatingButton;
    private ImageView playPauseButton;
    private ImageView leftHintView;
    private ImageView rightHintView;
    private TextView currentTimeText;
    private TextView durationText;
    private TextView titleText;
    private TextView seekPreviewText;
    private ProgressBar loadingBar;
    private SeekBar progressSeekBar;
    private OrientationController fullscreenManager;
    private VideoGestureController gestureController;
    /**
     * This flag makes the preload player's progress callback tear that player down only on the
     * first report.
     */
    private boolean firstPreload = true;
    /**
     * Only the floating button sets this; it lets onBackPressed go on to close the screen even
     * when it first toggles orientation.
     */
    private boolean exitToFloating;
    /**
     * The handler is created while the activity is constructed, so it runs on that thread; message
     * 1 hides the left hint (brightness) and message 2 hides the right hint (volume).
     */
    private Handler hintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageView hintView = null;
            if (msg.what == 1 && leftHintView != null) {
                hintView = leftHintView;
            } else if (msg.what == 2 && rightHintView != null) {
                hintView = rightHintView;
            }
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
            }
        }
    };

    @SuppressLint("DefaultLocale")
    public static String formatDuration(int timestamp) {
        // The input is in milliseconds. For 3725000 ms, s = 3725, m = 62 and h = 1, then m = 2 and
        // s = 5, giving " 1:02:05" because %2d pads the hour with a space; 65000 ms gives 01:05.
        int s = timestamp / 1000;
        int m = s / 60;
        int h = m / 60;
        m = m % 60;
        s = s % 60;
        if (h != 0) {
            return String.format("%2d:%02d:%02d", h, m, s);
        } else {
            return String.format("%02d:%02d", m, s);
        }
    }

    public static Intent getIntent(Context context, Video video) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video", video);
        return intent;
    }

    private void requestFloatingWindow() {
        // The current position is stored on the video first, so the floating window resumes from
        // the same point whether it starts now or after the permission screen.
        video.setPosition(mainPlayer.getProgress());
        // From API 23, drawing over other apps needs user consent, so the settings screen opens
        // for this package and the result comes back to onActivityResult; older versions start the
        // service directly.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_CODE);
        } else {
            VideoWidowService.start(this, video);
        }
    }

    private void setSeekProgress(int progress) {
        // The animated overload exists only from API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            progressSeekBar.setProgress(progress, true);
        } else {
            progressSeekBar.setProgress(progress);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The window is requested again only if the permission is now granted; returning without
        // it leaves playback here, and exitToFloating decides whether the screen then closes.
        if (requestCode == REQUEST_CODE && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this))) {
            requestFloatingWindow();
            if (exitToFloating) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the orientation controller does not report auto-rotate, a back press toggles
        // orientation and returns; only the floating-window path goes on to release the players
        // and close.
        if (!fullscreenManager.isAutoRotate()) {
            fullscreenManager.toggleOrientation();
            if (!exitToFloating) {
                exitToFloating = false;
                return;
            }
        }

        // Both players are released before the activity finishes, even though the preload player
        // may already have been released by its own first progress callback.
        mainPlayer.release();
        preloadPlayer.release();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout params are edited in place; -1 is MATCH_PARENT, and in auto-rotate mode the
        // width becomes the screen width and the height 0.
        ViewGroup.LayoutParams params = mainPlayer.getLayoutParams();

        if (fullscreenManager.isAutoRotate()) {
            params.width = AppUtils.getScreenMetrics(this).widthPixels;
            params.height = 0;
        } else {
            params.width = -1;
            params.height = -1;
        }

        // A rotation shows the controls, and the floating button for type 0 videos, then hides
        // both after 3000 ms.
        controlsGroup.setVisibility(View.VISIBLE);
        if (video.getType() == 0 && findViewById(R.id.video_floating) != null) {
            findViewById(R.id.video_floating).setVisibility(View.VISIBLE);
        }

        controlsGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (video.getType() == 0 && findViewById(R.id.video_floating) != null) {
                    findViewById(R.id.video_floating).setVisibility(View.GONE);
                }
                if (controlsGroup != null) {
                    controlsGroup.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(2131427378);

        video = getIntent().getParcelableExtra("video");
        // A position of 0 means none was passed, so the position saved for this URL by the back
        // arrow is used; a stored 0 keeps playback at the start.
        if (video.getPosition() == 0) {
            video.setPosition(ProgressStore.getProgress(this, video.getUrl()));
        }
        mainPlayer = findViewById(R.id.textureView2);
        preloadPlayer = findViewById(R.id.texture_preload);
        loadingBar = findViewById(R.id.progressBar);
        playPauseButton = findViewById(R.id.play);
        progressSeekBar = findViewById(R.id.seekbar);
        currentTimeText = findViewById(R.id.current_position);
        durationText = findViewById(R.id.duration);
        titleText = findViewById(R.id.video_title);
        controlsGroup = findViewById(R.id.gp_controls);
        floatingButton = findViewById(R.id.video_floating);
        seekPreviewText = findViewById(R.id.tv_seek_progress_preview);
        leftHintView = findViewById(R.id.iv_brightness_hint);
        rightHintView = findViewById(R.id.iv_volume_hint);
        fullscreenManager = OrientationController.getInstance(this);

        titleText.setText(video.getTitle());
        mainPlayer.setKeepScreenOn(true);
        mainPlayer.setVideoMode(2);

        mainPlayer.setUrl(video.getUrl());
        // Both players open the same URL, but the preload one only starts after the main player is
        // prepared.
        preloadPlayer.setUrl(video.getUrl());
        loadingBar.setVisibility(View.VISIBLE);

        mainPlayer.setOnVideoPlayingListener(new TextureVideoPlayer.PlaybackListener() {
            @Override
            public void onCompletion() {
                playPauseButton.setImageResource(2131558517);
            }

            @Override
            public void onBufferingUpdate(int i) {
                progressSeekBar.setSecondaryProgress(i);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                ViewGroup.LayoutParams params = mainPlayer.getLayoutParams();
                // The height keeps the video's aspect ratio at screen width: a 1920x1080 video on
                // a 1080-pixel-wide screen gets 1080 / 1920 * 1080 = 607 pixels.
                params.width = getResources().getDisplayMetrics().widthPixels;
                params.height = (int) ((float) params.width / (float) width * (float) height);
            }

            @Override
            public void onProgressUpdate(int progress, int secondaryProgress) {
                currentTimeText.setText(formatDuration(mainPlayer.getProgress()));
                // The second argument drives the seek bar thumb, but only when it lies between 0
                // and the bar's maximum, which onStart sets to the duration.
                if (secondaryProgress >= 0 && secondaryProgress <= progressSeekBar.getMax()) {
                    setSeekProgress(secondaryProgress);
                }
            }

            @Override
            public void onPrepared() {
                mainPlayer.start();
                // This listener is registered here rather than in onCreate, so the preload
                // player's callbacks exist only after the main player is prepared.
                preloadPlayer.setOnVideoPlayingListener(new TextureVideoPlayer.PlaybackListener() {
                    @Override
                    public void onCompletion() {
                    }

                    @Override
                    public void onBufferingUpdate(int i) {
                    }

                    @Override
                    public void onVideoSizeChanged(int i, int i1) {
                    }

                    @Override
                    public void onProgressUpdate(int i, int i1) {
                        // The first progress report stops and releases the preload player, and
                        // clearing firstPreload keeps later reports from repeating this.
                        if (firstPreload) {
                            firstPreload = false;
                            preloadPlayer.pause();
                            preloadPlayer.stop();
                            preloadPlayer.release();
                        }
                    }

                    @Override
                    public void onPrepared() {
                        preloadPlayer.start();
                    }

                    @Override
                    public void onPlaybackResumed() {
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }

            @Override
            public void onPlaybackResumed() {
                playPauseButton.setImageResource(2131558514);
            }

            @Override
            public void onError() {
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setCancelable(true);
                builder.setMessage("Can not play this video.");
                builder.show();
            }

            @Override
            public void onPause() {
                playPauseButton.setImageResource(2131558517);
            }

            @Override
            public void onStart() {
                playPauseButton.setImageResource(2131558514);
                // The seek bar works in milliseconds and the gesture controller in seconds, so a
                // 90500 ms video gives a bar maximum of 90500 and a gesture maximum of 90.
                progressSeekBar.setMax(mainPlayer.getDuration());
                gestureController.setMaxSeekPosition(mainPlayer.getDuration() / 1000);
                durationText.setText(formatDuration(mainPlayer.getDuration()));
                loadingBar.setVisibility(View.GONE);
                // This applies a position from the intent, from ProgressStore or from a returned
                // floating window; zero skips the seek.
                if (video.getPosition() != 0) {
                    mainPlayer.seekTo(video.getPosition());
                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPlayer.togglePlay();
            }
        });

        // Only type 0 videos offer the floating window; other types hide the button.
        if (video != null && floatingButton != null) {
            if (video.getType() == 0) {
                floatingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitToFloating = true;
                        requestFloatingWindow();
                        // With the permission already present, the window has started, so the
                        // screen closes now; otherwise closing waits for onActivityResult.
                        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(VideoActivity.this)) {
                            onBackPressed();
                        }
                    }
                });
            } else {
                floatingButton.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.iv_arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is saved only if more than 5000 ms remain: for a 600000 ms video at
                // 597000 ms it saves 0, so the next open starts from the beginning.
                ProgressStore.saveProgress(VideoActivity.this,video.getUrl(),
                        mainPlayer.getDuration()-mainPlayer.getProgress()>5000? mainPlayer.getProgress():0);

                onBackPressed();
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags seek, so progress set by setSeekProgress does not loop back
                    // into the player.
                    mainPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        gestureController = new VideoGestureController(getWindow(), mainPlayer);
        gestureController.setListener(new VideoGestureController.VideoControlListener() {
            @Override
            public void onGestureStart() {
            }

            @Override
            public int getPosition() {
                // The position is in whole seconds, matching the maximum set in onStart.
                return mainPlayer.getProgress() / 1000;
            }

            @Override
            public void onBrightnessChanged() {
                if (leftHintView != null) {
                    leftHintView.setVisibility(View.VISIBLE);
                    // Dropping pending hides first means repeated gestures keep the hint visible
                    // until 1500 ms after the last one.
                    hintHandler.removeMessages(1);
                    hintHandler.sendEmptyMessageDelayed(1, 1500);
                }
            }

            @Override
            public void onSeekChanged(int position) {
                if (seekPreviewText != null) {
                    seekPreviewText.setText(formatDuration(position * 1000));
                    seekPreviewText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSeekEnd(int position) {
                // Gesture positions are in seconds, and the player takes milliseconds.
                mainPlayer.seekTo(position * 1000);
                if (seekPreviewText != null) {
                    seekPreviewText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVolumeChanged() {
                if (rightHintView != null) {
                    rightHintView.setVisibility(View.VISIBLE);
                    hintHandler.removeMessages(2);
                    hintHandler.sendEmptyMessageDelayed(2, 1500);
                }
            }
        });

        gestureController.setTapListener(new VideoGestureController.TapListener() {
            @Override
            public void onTap() {
                if (video.getType() == 0) {
                    // The floating button follows the controls, hiding when they are about to hide
                    // and showing when they are about to show; isShown also reports false when an
                    // ancestor is hidden.
                    if (controlsGroup.isShown()) {
                        floatingButton.setVisibility(View.GONE);
                    } else {
                        floatingButton.setVisibility(View.VISIBLE);
                    }
                }
                controlsGroup.setVisibility(controlsGroup.isShown() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground.
        mainPlayer.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The orientation controller listens only between onStart and onStop.
        fullscreenManager.enable(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fullscreenManager.disable();
    }
}
