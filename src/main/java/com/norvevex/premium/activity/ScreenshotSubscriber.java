package com.norvevex.premium.activity;

import android.graphics.Bitmap;

import com.common.app.util.BaseSubscriber;

/**
 * Shows the screenshot in the dialog and keeps it for saving; a new screenshot has no saved path yet.
 */
class ScreenshotSubscriber extends BaseSubscriber<Bitmap> {
    final VideoPlayActivity activity;

    ScreenshotSubscriber(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Bitmap bitmap) {
        activity.thumbnail = bitmap;
        activity.imagePath = null;
        activity.screenshotView.setImageBitmap(bitmap);
    }
}
