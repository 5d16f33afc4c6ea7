package com.norvevex.premium.activity;

import android.view.View;

/**
 * A tap on the first-use guide hides it.
 */
class GuideClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    GuideClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.guideLayout.setVisibility(View.GONE);
    }
}
