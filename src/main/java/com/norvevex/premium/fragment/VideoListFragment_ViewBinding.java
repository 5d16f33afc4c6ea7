/*
 * Fills VideoListFragment's recycler and empty-view fields by id from an inflated layout, and sets
 * them to null on unbind.
 */
package com.norvevex.premium.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class VideoListFragment_ViewBinding implements Unbinder {
  private VideoListFragment target;

  public VideoListFragment_ViewBinding(VideoListFragment target, View source) {
    this.target = target;

    // A missing view, or one of another type, throws at once with the field name in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoListFragment target = this.target;
    // Only one unbind is allowed, because a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
