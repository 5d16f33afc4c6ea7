/*
 * Fills WebsiteFragment's recycler field by id from an inflated layout and sets it to null on
 * unbind. A missing or wrongly typed view throws at construction, and a second unbind throws too.
 */
package com.norvevex.premium.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class WebsiteFragment_ViewBinding implements Unbinder {
  private WebsiteFragment target;

  public WebsiteFragment_ViewBinding(WebsiteFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WebsiteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
