/*
 * Passes the confirm dialog's OK press on to the adapter's FolderListener, with the path of the
 * row whose radio opened the dialog.
 */
package com.norvevex.premium.adapter;

import android.content.DialogInterface;

class FolderConfirmListener implements DialogInterface.OnClickListener {
    final FolderClickListener clickListener;

    FolderConfirmListener(FolderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.adapter.folderListener.onFolderConfirmed(clickListener.item.getPath());
    }
}
