/*
 * Wires FolderFragment's file list, empty-state image and progress bar from the layout and
 * releases them on unbind. A missing id or a view of another type fails when binding; unbind works
 * once and then throws IllegalStateException.
 */
package com.norvevex.premium.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class FolderFragment_ViewBinding implements Unbinder {
    private FolderFragment target;

    public FolderFragment_ViewBinding(FolderFragment target, View source) {
        this.target = target;

        target.mRvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'mRvFileList'", RecyclerView.class);
        target.mTvNofile = Utils.findRequiredViewAsType(source, R.id.tv_nofile, "field 'mTvNofile'", ImageView.class);
        target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FolderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes any second unbind fail at the check above rather
        // than run again.
        this.target = null;

        target.mRvFileList = null;
        target.mTvNofile = null;
        target.mPb = null;
    }
}
