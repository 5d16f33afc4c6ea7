/*
 * ButterKnife binding for SelectActivity: the constructor finds the list, the empty image and the
 * search field by id. It also binds the back ImageView and routes its clicks to the activity's
 * onClick. The back view is kept in backView so unbind can remove its listener after clearing the
 * activity fields.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SelectActivity_ViewBinding implements Unbinder {
  private SelectActivity target;

  private View backView;

  public SelectActivity_ViewBinding(final SelectActivity target, View source) {
    this.target = target;

    View view;
    target.mRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRv'", RecyclerView.class);
    target.mIvNull = Utils.findRequiredViewAsType(source, R.id.iv_null, "field 'mIvNull'", ImageView.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEdit'", EditText.class);
    // The back view is looked up once and used both for the mBack field and for the click binding.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.iv_back, "field 'mBack'", ImageView.class);
    backView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes right after one it has
    // just handled, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelectActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mIvNull = null;
    target.mEdit = null;
    target.mBack = null;

    // Removing the listener stops the view from calling into the activity after unbind.
    backView.setOnClickListener(null);
    backView = null;
  }
}
