/*
 * ButterKnife binding for BookmarkActivity: the constructor fills the three view fields from the
 * source view by id, and unbind sets them to null.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class BookmarkActivity_ViewBinding implements Unbinder {
  private BookmarkActivity target;

  public BookmarkActivity_ViewBinding(BookmarkActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class; the
    // string names the field in that error.
    target.mBookmarkRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mBookmarkRecyclerView'", RecyclerView.class);
    target.mTopBarNormal = Utils.findRequiredViewAsType(source, R.id.top_bar_normal, "field 'mTopBarNormal'", RelativeLayout.class);
    target.mTopBarPressed = Utils.findRequiredViewAsType(source, R.id.top_bar_pressed, "field 'mTopBarPressed'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BookmarkActivity target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookmarkRecyclerView = null;
    target.mTopBarNormal = null;
    target.mTopBarPressed = null;
  }
}
