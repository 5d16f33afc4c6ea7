/*
 * Fills SafeVideoListFragment's recycler and empty-view fields by id from an inflated layout, and
 * sets them back to null on unbind.
 */
package com.norvevex.premium.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SafeVideoListFragment_ViewBinding implements Unbinder {
  private SafeVideoListFragment target;

  public SafeVideoListFragment_ViewBinding(SafeVideoListFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a missing or wrongly typed view throws during construction
    // with the field name in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SafeVideoListFragment target = this.target;
    // unbind works only once, because the target is dropped and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
