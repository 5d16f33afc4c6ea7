/*
 * Looks up the safe music fragment's list and empty views by id and stores them in its fields, and
 * clears those fields on unbind. Each view must exist in the layout with the expected type, or the
 * lookup throws.
 */
package com.norvevex.premium.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SafeMusicListFragment_ViewBinding implements Unbinder {
  private SafeMusicListFragment target;

  public SafeMusicListFragment_ViewBinding(SafeMusicListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.download_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SafeMusicListFragment target = this.target;
    // target is set to null on the first unbind, so a second unbind throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
