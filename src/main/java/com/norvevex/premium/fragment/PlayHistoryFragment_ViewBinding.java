/*
 * Wires PlayHistoryFragment's history list and empty-state image from the layout and clears them
 * on unbind. Absent or mistyped ids fail at bind time; a second unbind throws
 * IllegalStateException.
 */
package com.norvevex.premium.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class PlayHistoryFragment_ViewBinding implements Unbinder {
    private PlayHistoryFragment target;

    public PlayHistoryFragment_ViewBinding(PlayHistoryFragment target, View source) {
        this.target = target;

        target.mRvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'mRvHistory'", RecyclerView.class);
        target.mIvNohistory = Utils.findRequiredViewAsType(source, R.id.iv_nohistory, "field 'mIvNohistory'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlayHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what turns a repeated unbind into the exception above.
        this.target = null;

        target.mRvHistory = null;
        target.mIvNohistory = null;
    }
}
