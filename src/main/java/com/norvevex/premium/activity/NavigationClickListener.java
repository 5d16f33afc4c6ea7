package com.norvevex.premium.activity;

import android.view.View;

/**
 * The toolbar's up button goes up a level, as the back key does.
 */
class NavigationClickListener implements View.OnClickListener {
    final FileActivity activity;

    NavigationClickListener(FileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
