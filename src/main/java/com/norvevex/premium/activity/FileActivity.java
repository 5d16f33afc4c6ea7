/*
 * Lets the user browse folders and pick one, starting from a list of storage volumes built by
 * getStorageItems. loadDirectory is the only method that changes what the list shows. For a real
 * path it fills fileItems with that path's subdirectories. For the parent of the primary external
 * storage directory it switches back to the storage list. navState records which of these is on
 * screen, and handleBack uses it to either walk up one level or close the activity, while the two
 * buttons open dialogs that act on currentPath.
 */
package com.norvevex.premium.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class FileActivity extends AppCompatActivity implements View.OnClickListener {

    // 文件路径
    String currentPath;
    // 文件列表
    private RecyclerView fileRecyclerView;
    // 存储文件数据
    private List<StreamInfo> fileItems=new ArrayList<>();
    // 适配器FolderAdapter
    private FolderAdapter fileAdapter;
    private TextView pathText;
    private LinearLayout emptyView;
    boolean atRoot = false;
    private Button selectFolderButton;
    private Button createFolderButton;
    private Toolbar toolbar;
    // 此变量随浏览路径的更改而更改。
    // -1 表示初始状态，1 表示存储列表，2 表示子目录
    private int navState = -1;

    /**
     * Shows the subdirectories of path, or the storage list when path is the parent of the primary
     * external storage directory. For example, if that directory is /storage/emulated/0, passing
     * /storage/emulated takes the else branch. setupRecyclerView must have run first, because the
     * root branch calls fileAdapter directly.
     */
    public void loadDirectory(String path) {
        // 回到存储根目录的上一级时显示存储列表
        if (!Environment.getExternalStorageDirectory().getParent().equals(path)) {
            navState = 2;
            // listFiles returns null when the path is not a directory or cannot be read, and the
            // else branch treats that like an empty folder.
            File[] files = new File(path).listFiles();
            if (files != null && files.length != 0) {
                currentPath = path;
                pathText.setText(currentPath);
                fileRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                fileItems.clear();
                // Only directories become rows and plain files are skipped, so a folder holding
                // only files reaches the empty view below even though files.length was non-zero.
                for (File f : files) {
                    StreamInfo item = new StreamInfo();
                    if (f.isDirectory()) {
                        item.setIconRes(2131558402);
                        item.setName(f.getName());
                        item.setPath(f.getAbsolutePath());
                        item.setEnabled(false);
                        fileItems.add(item);
                    }
                }
                if (fileItems.size() == 0) {
                    pathText.setText(currentPath);
                    fileRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // This also runs when the empty view was just shown, so the adapter drops the
                // previous folder's rows and any selection.
                if (fileAdapter != null) {
                    fileAdapter.clearSelection();
                    fileAdapter.notifyDataSetChanged();
                }
            } else {
                // fileItems and the adapter are left as they were and only the list is hidden.
                // currentPath still moves into the empty or unreadable folder, so back leads out
                // of it.
                currentPath = path;
                pathText.setText(currentPath);
                fileRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // The selection is cleared before the rows are replaced, and storage rows are rebuilt
            // so their space figures are current; currentPath is not changed here.
            fileAdapter.clearSelection();
            fileItems.clear();
            fileItems.addAll(getStorageItems());
            fileAdapter.notifyDataSetChanged();
            pathText.setText("/");
            atRoot = false;
            navState = 1;
        }
    }

    /**
     * Builds one row per path from AppUtils. The path equal to the primary storage path, or a
     * null path, is labelled as internal storage. Every other path is labelled as an SD card with
     * its own free and total space.
     */
    private List<StreamInfo> getStorageItems() {
        List<String> storages = AppUtils.getStoragePaths();
        List<StreamInfo> items = new ArrayList<>();
        for (String storage : storages) {
            StreamInfo item = new StreamInfo();
            item.setPath(storage);
            if (storage != null && !storage.equals(AppUtils.getExternalStorageDir())) {
                item.setIconRes(2131558428);
                item.setName("SD Card (" + AppUtils.getAvailableSpace(this,storage) + "/" + AppUtils.getTotalSpace(this,storage) + ")");
            } else {
                item.setIconRes(2131558425);
                item.setName("Internal Storage (" + AppUtils.getAvailableDataSpace(this) + "/" + AppUtils.getTotalDataStorage(this) + ")");
            }
            items.add(item);
        }
        return items;
    }

    /**
     * From the storage list (1) or the first screen (-1) this finishes; from a directory (2) it
     * loads the parent. From /storage/emulated/0/DCIM it loads /storage/emulated/0, while from a
     * storage root it loads the primary directory's parent, which loadDirectory turns into the
     * storage list.
     */
    final void handleBack() {
        if(navState != -1){
            if(navState == 1)
                this.finish();
            if(navState == 2){
                File currentDir = new File(currentPath);
                // Every storage root, not only the primary one, is sent to the primary directory's
                // parent, so each volume root returns to the storage list instead of its own
                // parent folder.
                String path = AppUtils.getStoragePaths().contains(currentPath)
                        ? Environment.getExternalStorageDirectory().getParent()
                        : currentDir.getParent();
                loadDirectory(path);
            }
        }
        else finish();
    }
    /**
     * Back presses go to handleBack; for every key this returns false and never calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    // 配置UI

    private void bindViews() {
        fileRecyclerView =  findViewById(R.id.rv_files);
        pathText =  findViewById(R.id.path);
        toolbar =  findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.llEmpty);
        selectFolderButton =  findViewById(R.id.btnselect);
        createFolderButton =  findViewById(R.id.btnnew);
    }

    private void bindClickListeners() {
        selectFolderButton.setOnClickListener(this);
        createFolderButton.setOnClickListener(this);
    }

    /**
     * The first screen is the storage list, filled here directly rather than through
     * loadDirectory, so navState stays -1 and pathText is not set.
     */
    private void setupRecyclerView() {
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        fileItems.addAll(getStorageItems());
        fileAdapter = new FolderAdapter(this, fileItems);
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setFolderListener(new FileItemClickListener(this));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is set while title display is disabled, so the toolbar does not show it.
        getSupportActionBar().setTitle(2131623993);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog;
        switch (v.getId()) {
            case R.id.btnselect: {
                // If the activity's content has an R.id.layout_root view, inflate(int, ViewGroup)
                // also attaches the new layout to it. If there is no such view, the root is null
                // and the layout comes back unattached.
                View layout = getLayoutInflater().inflate(
                        2131427403,
                        (ViewGroup) findViewById(R.id.layout_root)
                );
                TextView text = (TextView) layout.findViewById(R.id.selectedpath);
                // Unlike the new-folder branch, this dialog opens even when currentPath is null.
                text.setText(currentPath);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select folder");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("ok", new SelectFolderListener(this));
                builder.setView(layout);
                dialog = builder.create();
                dialog.show();
                // Dialog buttons exist only after show(), so the colours have to be applied after
                // it.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(2131034163));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(2131034164));
                break;
            }
            case R.id.btnnew: {
                // No folder can be created before a directory has been shown.
                if (currentPath == null) {
                    break;
                }
                View layout = getLayoutInflater().inflate(
                        2131427397,
                        (ViewGroup) findViewById(R.id.layout_root)
                );
                EditText name = (EditText) layout.findViewById(R.id.foldername);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Create new folder");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("confirm", null);
                builder.setView(layout);
                dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(2131034163));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(2131034164));
                // Setting the positive button's listener after show() replaces the dialog's own
                // click handling, so a click no longer dismisses it automatically. The EditText
                // and the dialog go to CreateFolderListener.
                Button pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pos.setOnClickListener(new CreateFolderListener(this,name,dialog));
                break;
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound first, because toolbar, click and list setup all use those
        // fields.
        setContentView(2131427410);
        bindViews();
        setupToolbar();
        bindClickListeners();
        setupRecyclerView();
    }
}
