package com.norvevex.premium.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norvevex.premium.R;

import java.io.File;

/**
 * "confirm" in the new-folder dialog makes the named folder in the current one and lists it again.
 * An empty or existing name shows a toast and leaves the dialog open.
 */
class CreateFolderListener implements View.OnClickListener {
    final FileActivity activity;
    final EditText name;
    final AlertDialog dialog;

    CreateFolderListener(FileActivity activity, EditText name, AlertDialog dialog) {
        this.activity = activity;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String folderName = name.getText().toString().trim();
        if (TextUtils.isEmpty(folderName)) {
            Toast.makeText(activity, R.string.folder_name_empty_err, Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(activity.currentPath, folderName);
        if (folder.exists()) {
            Toast.makeText(activity, R.string.dupl_folder_err, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!folder.mkdirs()) {
            Toast.makeText(activity, R.string.tip_operation_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.loadDirectory(activity.currentPath);
        dialog.dismiss();
    }
}
