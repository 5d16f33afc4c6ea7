package com.norvevex.premium.activity;

import android.content.Intent;
import android.view.View;

import com.norvevex.premium.common.AppUtils;

/**
 * Confirm opens the player with the typed address as its "video_path" (and name), when the
 * address is one the field's check accepts.
 */
class NetworkConfirmListener implements View.OnClickListener {
    final NetworkVideoActivity activity;

    NetworkConfirmListener(NetworkVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = activity.urlEditText.getText().toString().trim();
        if (!AppUtils.isValidUrl(url)) return;
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("video_path", url);
        intent.putExtra("video_name", url);
        activity.startActivity(intent);
    }
}
