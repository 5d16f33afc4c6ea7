package com.norvevex.premium.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "ok" in the select dialog hands the current folder back with result code 1 and a "path" extra.
 */
class SelectFolderListener implements DialogInterface.OnClickListener {
    final FileActivity activity;

    SelectFolderListener(FileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(1, new Intent().putExtra("path", activity.currentPath));
        activity.finish();
    }
}
