/*
 * Looks up the four views OfferWallActivity needs in the given root view and stores them in its
 * fields. Unbind hands those fields back to null and forgets the activity.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class OfferWallActivity_ViewBinding implements Unbinder {
  private OfferWallActivity target;

  public OfferWallActivity_ViewBinding(OfferWallActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not of the given class;
    // the string names the field in that error.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBackBtn'", ImageButton.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.view_empty, "field 'mEmptyView'");
    target.mLoading = Utils.findRequiredView(source, R.id.pb_loading, "field 'mLoading'");
    target.mAppListRecycleView = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'mAppListRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OfferWallActivity target = this.target;
    // A second unbind finds target already null and throws, so unbinding happens at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mEmptyView = null;
    target.mLoading = null;
    target.mAppListRecycleView = null;
  }
}
