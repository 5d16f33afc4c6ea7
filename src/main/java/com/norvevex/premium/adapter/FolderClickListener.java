/*
 * Reacts to a tap on a folder row's radio button using the adapter, position, holder and item
 * captured when the row was bound. The confirmation dialog's OK handler later reads adapter and
 * item back from this object to report the chosen path.
 */
package com.norvevex.premium.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.StreamInfo;

/**
 * Handles a radio tap. It records the position, calls notifyDataSetChanged() on the adapter, then asks for
 * confirmation with the folder's path shown. Cancel closes the dialog without changing the
 * selection.
 */
class FolderClickListener implements View.OnClickListener {
    final FolderAdapter adapter;
    /**
     * Fixed when the row was bound and not re-read from the holder at click time.
     */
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
        // Written before the refresh so that each row's onBindViewHolder sees the new selection.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        View dialogView = LayoutInflater.from(adapter.context).inflate(R.layout.choose_folder_dialog, ((ViewGroup) holder.itemView.findViewById(R.id.layout_dialog)));

        TextView folderNameView = (TextView) dialogView.findViewById(R.id.folder_name);
        folderNameView.setText(item.getPath());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(adapter.context);
        alertDialogBuilder.setMessage("Select folder");
        alertDialogBuilder.setNegativeButton("Cancel", null);
        // Passing this lets the OK handler reach the adapter and the item without keeping its own
        // copies.
        alertDialogBuilder.setPositiveButton("ok", new FolderConfirmListener(this));

        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // getButton returns the buttons only after show(), so the colours are set here and not on
        // the builder.
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(adapter.context.getResources().getColor(R.color.black));
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(adapter.context.getResources().getColor(R.color.colorPrimaryDark));
    }
}
