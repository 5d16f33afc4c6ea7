/*
 * Shows a video in a small draggable window drawn over other apps, started through start() with a
 * Video extra. onStartCommand either closes the window when the extra or its url is missing, or
 * builds the views and window parameters once and adds the window. Two players share the url: the
 * mini player plays until its first video size change, after which it is stopped and released,
 * while the main player seeks to the saved progress and plays. Tapping the main player hands the
 * current progress to VideoActivity and closes the window. The close button stores the progress
 * through ProgressStore. closeWindow releases both players and uses the removed flag so the view
 * is taken off the window manager once per show.
 */
package com.norvevex.premium.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norvevex.premium.R;
import com.norvevex.premium.activity.VideoActivity;
import com.norvevex.premium.bean.Video;
import com.norvevex.premium.common.CommonUtils;
import com.norvevex.premium.media.DragLayout;
import com.norvevex.premium.media.TextureVideoPlayer;

import app.ads.ProgressStore;

public class VideoWidowService extends Service implements TextureVideoPlayer.PlaybackListener {
    private Video video;
    private TextureVideoPlayer mainPlayer;
    private TextureVideoPlayer miniPlayer;
    private DragLayout dragLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True once the view is off the window manager, so later closeWindow calls skip removal.
     */
    private boolean removed = false;
    /**
     * Lets the mini player shut itself down only on its first size change after each start
     * command.
     */
    private boolean autoSwitch = true;


    /**
     * Places the window with its start edge at half the screen width minus 50 and its vertical
     * offset at half the height minus 150; on a 1080 by 1920 screen that gives x 490 and y 810.
     */
    private void initLayoutParams() {
        DisplayMetrics dm = CommonUtils.getDisplayMetrics2(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        layoutParams = params;
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.x = dm.widthPixels / 2 - 50;
        params.y = CommonUtils.getDisplayMetrics2(VideoWidowService.this).heightPixels / 2 - 150;
        // API 26 and later require the application overlay type for windows over other apps; older
        // versions use the toast type.
        int type = (Build.VERSION.SDK_INT >= 26) ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.type = type;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The window takes no key focus and lets touches outside it reach the apps behind, while
        // keeping the screen awake during playback.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    private void initViews() {
        dragLayout = (DragLayout) LayoutInflater.from(this).inflate(R.layout.window_mini_view, null);
        dragLayout.setDragListener(new DragLayout.DragListener() {
            // Drag deltas are added to the current position and pushed to the window manager,
            // which is set in showWindow before the view is added, so drags can only occur after
            // that.
            @Override public void onDrag(float x, float y) {
                layoutParams.x = (int) (layoutParams.x + x);
                layoutParams.y = (int) (layoutParams.y + y);
                windowManager.updateViewLayout(dragLayout, layoutParams);
            }
        });
        mainPlayer = dragLayout.findViewById(R.id.player_main);
        miniPlayer = dragLayout.findViewById(R.id.player_mini);
        mainPlayer.setKeepScreenOn(true);
        mainPlayer.setVideoMode(2);
        mainPlayer.setUrl(video.getUrl());
        miniPlayer.setUrl(video.getUrl());
        // The service itself receives the main player's callbacks, which drive seeking in onStart,
        // playback in onPrepared and closing on end or error.
        mainPlayer.setOnVideoPlayingListener(this);
        mainPlayer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Stores the current position in the video so the activity opened next can resume
                // from it.
                VideoWidowService.this.video.setProgress(mainPlayer.getProgress());
                Intent videoIntent = VideoActivity.getIntent(VideoWidowService.this, video);
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoIntent);
                closeWindow();
            }
        });
        dragLayout.findViewById(R.id.img_close_mini).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Near the end the saved position is reset to the start
                int progress = (mainPlayer.getDuration() - mainPlayer.getProgress()) > 5000 ? mainPlayer.getProgress() : 0;
                // Example, in milliseconds: with duration 100000, progress 97000 stores 0 and
                // progress 90000 stores 90000.
                ProgressStore.saveProgress(VideoWidowService.this, video.getUrl(), progress);
                closeWindow();
            }
        });
    }

    public static void start(Activity context, Video video) {
        Intent widowIntent = new Intent(context, VideoWidowService.class);
        widowIntent.putExtra("video", video);
        context.startService(widowIntent);
    }

    /**
     * Views, params and the window manager are created once and reused by later start commands,
     * which first close any shown window and hand the players the new url.
     * removed is cleared so that closeWindow will take the view off again.
     */
    private void showWindow() {
        if (dragLayout == null) {
            initViews();
        } else {
            closeWindow();
            mainPlayer.setUrl(video.getUrl());
            miniPlayer.setUrl(video.getUrl());
        }
        if (layoutParams == null) {
            initLayoutParams();
        }
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        removed = false;
        windowManager.addView(dragLayout, layoutParams);
    }

    /**
     * Can be called repeatedly and before the views exist: the player null checks and the removed
     * flag keep it from acting twice on the window.
     */
    private void closeWindow() {
        if (mainPlayer != null) {
            mainPlayer.release();
        }
        if (miniPlayer != null) {
            miniPlayer.release();
        }
        if (dragLayout != null && !removed) {
            windowManager.removeViewImmediate(dragLayout);
        }
        removed = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeWindow();
    }

    @Override public void onBufferUpdate(int i, int i1) {

    }

    @Override
    public void onPlaybackEnded() {
        closeWindow();
    }

    @Override
    public void onError() {
        closeWindow();
    }

    @Override public void onStart() {
        // Resumes from the position carried by the Video extra, or the one stored when the main
        // player was tapped.
        mainPlayer.seekTo(video.getProgress());
    }

    @Override public void onProgress(int i) {

    }

    @Override public void onPause() {

    }

    @Override public void onComplete() {

    }

    @Override public void onVideoSizeChanged(int i, int i1) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Video extra = intent.getParcelableExtra("video");
            this.video = extra;
            // A start with no video or an empty url closes any shown window instead of showing
            // one.
            if (extra == null || TextUtils.isEmpty(video.getUrl())) {
                closeWindow();
            } else {
                autoSwitch = true;
                showWindow();
            }
        }
        // Sticky restarts deliver a null intent, which the check above ignores, leaving nothing
        // shown.
        return START_STICKY;
    }

    /**
     * The mini player's listener is attached only once the main player is prepared; its onPrepared
     * starts it and its first size change releases it.
     */
    @Override public void onPrepared() {
        mainPlayer.play();
        miniPlayer.setOnVideoPlayingListener(new TextureVideoPlayer.PlaybackListener() {
            @Override public void onStart() {

            }

            @Override public void onProgress(int i) {

            }

            @Override public void onPause() {

            }

            @Override public void onPlaybackEnded() {

            }

            @Override public void onError() {

            }

            @Override public void onVideoSizeChanged(int i, int i1) {
                if (autoSwitch) {
                    autoSwitch = false;
                    miniPlayer.pause();
                    miniPlayer.stop();
                    miniPlayer.release();
                }
            }

            @Override public void onPrepared() {
                miniPlayer.play();
            }

            @Override public void onComplete() {

            }

            @Override public void onBufferUpdate(int i, int i1) {

            }
        });
    }
}
