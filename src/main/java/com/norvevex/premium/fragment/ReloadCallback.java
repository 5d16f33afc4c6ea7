/*
 * Last step of the music refresh chain. After scanAndSync completes, it reloads the fragment's
 * adapter from the loader, updates the empty view, and then notifies the caller's listener.
 */
package com.norvevex.premium.fragment;

import app.download.callback.CompletionListener;

class ReloadCallback implements CompletionListener {
    final SyncListener syncListener;

    ReloadCallback(SyncListener listener)
    {
        this.syncListener = listener;
    }
    @Override
    public void onCompleted() {
        // With no caller listener, the reload and the empty-view update are skipped as well.
        if(syncListener.listener != null) {
            syncListener.fragment.adapter.setItems(syncListener.fragment.loader.getMusicList());
            syncListener.fragment.updateEmptyView();
            syncListener.listener.onCompleted();
        }
    }
}
