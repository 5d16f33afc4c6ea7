/*
 * This is the last step of VideoListFragment's sync chain: after the database refresh it reloads
 * the adapter, updates the empty view and forwards completion, and it does nothing when no
 * listener was given.
 */
package com.norvevex.premium.fragment;

import app.download.callback.CompletionListener;

class SyncCompletionCallback implements CompletionListener {
    final SyncThenNotifyCallback owner;

    SyncCompletionCallback(SyncThenNotifyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {
        if (owner.callback != null) {
            owner.fragment.adapter.setItems(owner.fragment.presenter.getVideoList());
            owner.fragment.updateEmptyView();
            owner.callback.onCompleted();
        }
    }
}
