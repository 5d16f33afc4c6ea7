/*
 * Lets the user browse device storage, pick a directory or create one, and hands the chosen path
 * back to the calling activity as the "path" extra with result code 1. onCreate binds the views,
 * then setupList fills the list with one entry per storage root and wires the adapter's callbacks.
 * A tapped folder goes to init, which lists that folder's subdirectories, while a confirmed folder
 * is returned at once. init also rebuilds the roots list when it is given the parent of the
 * external storage directory, which is how goBack climbs out of a root. currentPath and navState
 * hold the position that init, goBack and both dialogs share.
 */
package com.norvevex.premium.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.FolderAdapter;
import com.norvevex.premium.bean.StreamInfo;
import com.norvevex.premium.common.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout emptyView;
    private RecyclerView folderList;
    private FolderAdapter adapter;
    /**
     * Handed to the adapter in setupList and afterwards only cleared and refilled, never
     * reassigned, so init and the adapter keep working on one list object.
     */
    private List<StreamInfo> folderItems = new ArrayList<>();
    private Button newFolderButton;
    private Button confirmButton;
    private TextView pathView;
    /**
     * Folder shown last. It stays null until init first opens a folder, and showing the roots list
     * again does not change it, so the dialogs then still use the last folder opened.
     */
    private String currentPath;
    private boolean navigatedIn;
    // -1: not yet navigated, 1: storage roots shown, 2: inside a folder
    private int navState = -1;

    /**
     * Asks for a name and creates that folder inside currentPath. The positive button gets its
     * listener after show() instead of through the builder, so a rejected name leaves the dialog
     * open; a builder listener would dismiss it on every click. getButton returns null until the
     * dialog is shown, and -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
     */
    private void showCreateFolderDialog() {
        // Nothing can be created before a folder has been opened, since there is no parent path
        // yet.
        if (currentPath == null) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup viewGroup = findViewById(R.id.hide_item);
        View layout = inflater.inflate(R.layout.input_folder_dialog_layout, viewGroup);
        final EditText input = layout.findViewById(R.id.folder_name_input);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.create_new_folder));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.confirm), null);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(-2).setTextColor(getResources().getColor(R.color.button_bg_color));
        Button button = dialog.getButton(-1);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The input is trimmed first, so a name made only of spaces is rejected with a
                // toast and the dialog stays up; "  Music " becomes "Music".
                if (input == null || input.getText() == null
                        || TextUtils.isEmpty(input.getText().toString().trim())) {
                    Toast.makeText(FolderSelectActivity.this, getString(R.string.folder_name_empty_err),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is joined with "/", so a name such as "a/b" makes mkdirs create both
                // levels under currentPath.
                File file = new File(currentPath + "/" + input.getText().toString().trim());
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        Toast.makeText(FolderSelectActivity.this, getString(R.string.tip_operation_failed),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Re-listing the parent makes the new folder appear in the list before the
                    // dialog closes.
                    File folder = new File(currentPath);
                    init(folder.getPath());
                    dialog.dismiss();
                } else {
                    Toast.makeText(FolderSelectActivity.this, getString(R.string.dupl_folder_err),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.getButton(-1).setTextColor(getResources().getColor(R.color.dialog_positive_color));
    }

    /**
     * Builds one list entry per path from getStoragePaths, in that order. A null path, or one
     * equal to the external storage dir, is labeled internal storage with the data partition's
     * free and total space; any other path is labeled as an SD card with that path's own figures,
     * as in "SD Card (free/total)".
     */
    private List<StreamInfo> loadStorageRoots() {
        List<String> roots = AppUtils.getStoragePaths();
        List<StreamInfo> streamInfoList = new ArrayList<>();
        for (String root : roots) {
            StreamInfo info = new StreamInfo();
            info.setPath(root);
            if (root == null || root.equals(AppUtils.getExternalStorageDir())) {
                info.setIconRes(R.drawable.ic_phone_black_24dp);
                info.setName("Internal Storage ("
                        + AppUtils.getAvailableDataSpace(this)
                        + "/"
                        + AppUtils.getTotalDataStorage(this) + ")");
            } else {
                info.setIconRes(R.drawable.ic_sd_storage_black_24dp);
                info.setName("SD Card (" + AppUtils.getAvailableSpace(this, root) + "/"
                        + AppUtils.getTotalSpace(this, root) + ")");
            }
            streamInfoList.add(info);
        }
        return streamInfoList;
    }

    private void bindViews() {
        folderList = findViewById(R.id.history_list);
        pathView = findViewById(R.id.path_selected);
        emptyView = findViewById(R.id.file_empty_layout);
        confirmButton = findViewById(R.id.confirm_folder);
        newFolderButton = findViewById(R.id.new_folder);
    }

    private void setListeners() {
        confirmButton.setOnClickListener(this);
        newFolderButton.setOnClickListener(this);
    }

    /**
     * Must run after bindViews, because it uses folderList. The list starts on the storage roots.
     */
    private void setupList() {
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.addItemDecoration(new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL));
        folderItems.addAll(loadStorageRoots());
        adapter = new FolderAdapter(this, folderItems);
        folderList.setAdapter(adapter);
        adapter.setFolderListener(new FolderAdapter.FolderListener() {
            @Override
            public void onFolderConfirmed(String path) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                // Same result code and extra key as the confirm dialog in onClick, so the caller
                // reads both results the same way.
                setResult(1, intent);
                finish();
            }

            @Override
            public void onFolderClicked(String path) {
                navigatedIn = true;
                // Any exception while building or listing the path is caught and printed, so a bad
                // path does not end the activity.
                try {
                    File file = new File(path);
                    init(file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * In states -1 and 1 the activity closes. In state 2 it lists the parent of currentPath, and
     * once currentPath is a storage root, or that parent is the parent of the external storage
     * dir, init switches back to the roots list.
     */
    private void goBack() {
        if (navState == -1 || navState == 1) {
            finish();
        }
        if (navState == 2) {
            File file = new File(currentPath);
            if (AppUtils.getStoragePaths().contains(currentPath)) {
                init(Environment.getExternalStorageDirectory().getParent());
            } else {
                init(file.getParent());
            }
        }
    }

    /**
     * Treats the parent of the external storage directory as the marker for the roots list. For
     * example, with external storage at /storage/emulated/0, init("/storage/emulated") shows the
     * roots and sets navState 1, while any other path sets navState 2 and lists that path's
     * subdirectories.
     */
    public void init(String pathItem) {
        File ext = Environment.getExternalStorageDirectory();
        if (!ext.getParent().equals(pathItem)) {
            navState = 2;
            File file = new File(pathItem);
            // listFiles returns null for a path that is not a readable directory, so both null and
            // an empty folder end in the empty view. currentPath is still set in that case, so
            // back and new folder work from that spot.
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                currentPath = pathItem;
                pathView.setText(pathItem);
                folderList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                folderItems.clear();
                // Only directories are listed; plain files are skipped.
                for (File item : files) {
                    StreamInfo info = new StreamInfo();
                    if (item.isDirectory()) {
                        info.setIconRes(R.drawable.folder);
                        info.setName(item.getName());
                        info.setPath(item.getAbsolutePath());
                        info.setEnabled(false);
                        folderItems.add(info);
                    }
                }
                // A folder that holds only files gets the empty view as well.
                if (folderItems.size() == 0) {
                    pathView.setText(currentPath);
                    folderList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Selection is cleared before the refresh, so no row from the previous listing
                // stays selected.
                if (adapter != null) {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
            } else {
                currentPath = pathItem;
                pathView.setText(pathItem);
                folderList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // This branch uses the adapter without a null check, so it must not be reached before
            // setupList. It leaves currentPath unchanged and shows "/" as the path.
            adapter.clearSelection();
            folderItems.clear();
            folderItems.addAll(loadStorageRoots());
            adapter.notifyDataSetChanged();
            pathView.setText("/");
            navState = 1;
        }
    }

    @Override
    public void onClick(View view) {
        // Assigned in both handled cases. default returns early, so the shared styling of the
        // positive button at the end runs only for a dialog that was built and shown.
        AlertDialog alertDialog;
        switch (view.getId()) {
            // Same flow as showCreateFolderDialog; only the message shown for an empty name
            // differs.
            case R.id.new_folder:
                if (currentPath == null) {
                    return;
                }
                LayoutInflater inflater = getLayoutInflater();
                ViewGroup viewGroup = findViewById(R.id.hide_item);
                View layout = inflater.inflate(R.layout.input_folder_dialog_layout, viewGroup);
                final EditText input = layout.findViewById(R.id.folder_name_input);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.create_new_folder));
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.setPositiveButton(getString(R.string.confirm), null);
                builder.setView(layout);
                alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getButton(-2).setTextColor(getResources().getColor(R.color.button_bg_color));
                final AlertDialog dialog = alertDialog;
                alertDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (input == null || input.getText() == null
                                || TextUtils.isEmpty(input.getText().toString().trim())) {
                            Toast.makeText(FolderSelectActivity.this, getString(R.string.event_folder_name_empty_err),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File file = new File(currentPath + "/" + input.getText().toString().trim());
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                Toast.makeText(FolderSelectActivity.this, getString(R.string.tip_operation_failed),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            File folder = new File(currentPath);
                            init(folder.getPath());
                            dialog.dismiss();
                        } else {
                            Toast.makeText(FolderSelectActivity.this, getString(R.string.dupl_folder_err),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.confirm_folder:
                // Shows currentPath for a final check. If no folder has been opened yet, it is
                // null and the result carries a null path. This positive button uses the builder
                // listener, so the dialog closes as the activity finishes.
                View stackLayout = getLayoutInflater().inflate(R.layout.confirm_select_folder_lay, (ViewGroup) findViewById(R.id.hide_item));
                TextView pathView = stackLayout.findViewById(R.id.confirm_folder_path);
                pathView.setText(currentPath);
                AlertDialog.Builder confrimBuilder = new AlertDialog.Builder(this);
                confrimBuilder.setMessage(getString(R.string.select_folder));
                confrimBuilder.setNegativeButton(getString(R.string.cancel), null);
                confrimBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("path", currentPath);
                        setResult(1, intent);
                        finish();
                    }
                });
                confrimBuilder.setView(stackLayout);
                alertDialog = confrimBuilder.create();
                alertDialog.show();
                alertDialog.getButton(-2).setTextColor(getResources().getColor(R.color.button_bg_color));
                break;
            default:
                return;
        }
        alertDialog.getButton(-1).setTextColor(getResources().getColor(R.color.dialog_positive_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_select_lay);
        bindViews();
        setListeners();
        setupList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps up one folder level through goBack instead of leaving at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    /**
     * Toolbar actions by view id: back behaves like the back key, add opens the create dialog, and
     * other ids are ignored.
     */
    public void onToolbarAction(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                goBack();
                break;
            case R.id.action_add:
                showCreateFolderDialog();
                break;
            default:
                break;
        }
    }
}
