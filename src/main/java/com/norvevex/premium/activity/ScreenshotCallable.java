package com.norvevex.premium.activity;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * The frame of the playing video at the position it had when the screenshot was asked for.
 */
class ScreenshotCallable implements Callable<Bitmap> {
    final VideoPlayActivity activity;
    final long position;

    ScreenshotCallable(VideoPlayActivity activity) {
        this.activity = activity;
        this.position = activity.videoView.getCurrentPosition();
    }

    @Override
    public Bitmap call() {
        return activity.extractFrame(activity.videoPath, position);
    }
}
