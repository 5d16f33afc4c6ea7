/*
 * Finds btn_back and btn_edit in the root view and gives each a debouncing click listener that
 * forwards to ProfileActivity.onButtonClick. The debouncing drops rapid repeat clicks. The two
 * views are kept so unbind can detach their listeners.
 */
package com.norvevex.premium.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View backView;

  private View editView;

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onButtonClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onButtonClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null, so the listeners are removed only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
