package com.norvevex.premium.activity;

import android.view.View;

/**
 * Hides the aspect-mode label again (posted 2 s after it is shown).
 */
class ProportionHideTask implements Runnable {
    final VideoPlayActivity activity;

    ProportionHideTask(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.proportionView.setVisibility(View.GONE);
    }
}
