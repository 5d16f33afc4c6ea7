package com.norvevex.premium.activity;

import android.view.View;

/**
 * The toolbar's up button closes the hidden list.
 */
class HideNavigationListener implements View.OnClickListener {
    final HideFileActivity activity;

    HideNavigationListener(HideFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
