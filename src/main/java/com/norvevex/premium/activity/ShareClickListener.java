package com.norvevex.premium.activity;

import android.view.View;

/**
 * Shares the screenshot, saving it first when it has not been saved yet.
 */
class ShareClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    ShareClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.imagePath == null) new SaveClickListener(activity).onClick(v);
        if (activity.imagePath != null) activity.shareImage(activity.imagePath, activity);
    }
}
