package com.norvevex.premium.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.b_2;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.StreamInfo;

/**
 * Handles a radio tap. It records the position, calls g() on the adapter, then asks for
 * confirmation with the folder's path shown. Cancel closes the dialog without changing the
 * selection.
 */
class FolderClickListener implements View.OnClickListener {
    final FolderAdapter adapter;
    final int position;
    final FolderAdapter.FolderViewHolder holder;
    final StreamInfo item;

    FolderClickListener(FolderAdapter adapter, int position, FolderAdapter.FolderViewHolder holder, StreamInfo item) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        adapter.g();
        View dialogView = LayoutInflater.from(adapter.context).inflate(R.layout.choose_folder_dialog, ((ViewGroup) holder.a.findViewById(R.id.layout_dialog)));

        TextView folderNameView = (TextView) dialogView.findViewById(R.id.folder_name);
        folderNameView.setText(item.getPath());

        b_2.a alertDialogBuilder = new b_2.a(adapter.context);
        alertDialogBuilder.g("Select folder");
        alertDialogBuilder.h("Cancel", null);
        // OK goes through FolderConfirmListener, which reads the item captured here.
        alertDialogBuilder.j("ok", new FolderConfirmListener(this));

        alertDialogBuilder.l(dialogView);
        final b_2 alertDialog = alertDialogBuilder.a();
        alertDialog.show();
        alertDialog.e(Dialog.BUTTON_NEGATIVE).setTextColor(adapter.context.getResources().getColor(R.color.black));
        alertDialog.e(Dialog.BUTTON_POSITIVE).setTextColor(adapter.context.getResources().getColor(R.color.colorPrimaryDark));
    }
}
