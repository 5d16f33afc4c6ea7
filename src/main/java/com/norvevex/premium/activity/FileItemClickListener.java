package com.norvevex.premium.activity;

import android.content.Intent;

import com.norvevex.premium.adapter.FolderAdapter;

/**
 * A tapped folder row opens that folder; a confirmed one is handed back to the caller with result
 * code 1 and a "path" extra, as FolderSelectActivity does.
 */
class FileItemClickListener implements FolderAdapter.FolderListener {
    final FileActivity activity;

    FileItemClickListener(FileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderConfirmed(String selectedToPath) {
        activity.setResult(1, new Intent().putExtra("path", selectedToPath));
        activity.finish();
    }

    @Override
    public void onFolderClicked(String selectedToPath) {
        activity.loadDirectory(selectedToPath);
    }
}
