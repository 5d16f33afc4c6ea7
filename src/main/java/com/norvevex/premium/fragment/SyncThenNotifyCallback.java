/*
 * Runs when the file sync finishes and starts a video database refresh, whose completion is
 * handled by SyncCompletionCallback, which reads this object's fragment and listener.
 */
package com.norvevex.premium.fragment;

import app.dao.VideoDbUtil;
import app.download.callback.CompletionListener;

class SyncThenNotifyCallback implements CompletionListener {
    final VideoListFragment fragment;
    final CompletionListener callback;

    SyncThenNotifyCallback(VideoListFragment fragment, CompletionListener callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
        VideoDbUtil.refreshVideos(fragment.getContext(), new SyncCompletionCallback(this));
    }
}
