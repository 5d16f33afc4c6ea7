package com.norvevex.premium.activity;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's up button closes the screen (the hidden list, the network video entry).
 */
class HideNavigationListener implements View.OnClickListener {
    final Activity activity;

    HideNavigationListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
