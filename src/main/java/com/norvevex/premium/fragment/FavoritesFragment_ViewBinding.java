/*
 * Wires FavoritesFragment's RecyclerView and empty-state image from the layout and clears both on
 * unbind. Missing or mistyped ids fail at bind time; a second unbind throws IllegalStateException
 * because target is already null.
 */
package com.norvevex.premium.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
    private FavoritesFragment target;

    public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
        this.target = target;

        target.mRvFavorites = Utils.findRequiredViewAsType(source, R.id.rv_favorites, "field 'mRvFavorites'", RecyclerView.class);
        target.mIvNofavorites = Utils.findRequiredViewAsType(source, R.id.iv_nofavorites, "field 'mIvNofavorites'", ImageView.class);
    }

    @Override
    public void unbind() {
        FavoritesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the null check above rejects a repeated unbind.
        this.target = null;

        target.mRvFavorites = null;
        target.mIvNofavorites = null;
    }
}
