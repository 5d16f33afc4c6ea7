/*
 * Middle step of the music refresh chain. When the file refresh completes, it runs scanAndSync
 * with the fragment's context and a ReloadCallback that reads this object's fragment and listener.
 */
package com.norvevex.premium.fragment;

import app.download.callback.CompletionListener;
import app.dao.FileDao;

class SyncListener implements CompletionListener {
    final MusicListFragment fragment;
    final CompletionListener listener;

    SyncListener(MusicListFragment fragment, CompletionListener listener)
    {
        this.fragment = fragment;
        this.listener = listener;
    }
    @Override
    public void onCompleted() {
        // getContext returns null if the fragment has been detached by the time the refresh
        // completes.
        FileDao.scanAndSync(fragment.getContext(), new ReloadCallback(this));
    }
}
