/*
 * Copies three views from source into the activity's fields and clears them again in unbind.
 * findRequiredViewAsType throws if an id is missing or has the wrong type. The stored target
 * doubles as the bound flag: unbind nulls it, so a second call throws.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class HideFileActivity_ViewBinding implements Unbinder {
    private HideFileActivity target;

    public HideFileActivity_ViewBinding(HideFileActivity target, View source) {
        this.target = target;

        // The quoted field name appears in the exception raised when the view cannot be found.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRvHide = Utils.findRequiredViewAsType(source, R.id.rv_hide, "field 'mRvHide'", RecyclerView.class);
        target.mIvNull = Utils.findRequiredViewAsType(source, R.id.iv_null, "field 'mIvNull'", ImageView.class);
    }

    @Override
    public void unbind() {
        HideFileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRvHide = null;
        target.mIvNull = null;
    }
}
