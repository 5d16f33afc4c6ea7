/*
 * Generated ButterKnife binding for PassWordActivity: the constructor finds each bound view in
 * source by id and stores it in the matching activity field, and the lookup fails if a view is
 * missing or has another type. unbind clears the stored target and every bound field.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;
import com.norvevex.premium.view.XNumberKeyboardView;

public class PassWordActivity_ViewBinding implements Unbinder {
  private PassWordActivity target;

  public PassWordActivity_ViewBinding(PassWordActivity target, View source) {
    this.target = target;

    target.mIv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'mIv1'", ImageView.class);
    target.mIv2 = Utils.findRequiredViewAsType(source, R.id.iv2, "field 'mIv2'", ImageView.class);
    target.mIv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'mIv3'", ImageView.class);
    target.mIv4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'mIv4'", ImageView.class);
    target.mViewKeyboard = Utils.findRequiredViewAsType(source, R.id.view_keyboard, "field 'mViewKeyboard'", XNumberKeyboardView.class);
    target.mTvPasswordInfo = Utils.findRequiredViewAsType(source, R.id.tv_password_info, "field 'mTvPasswordInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    PassWordActivity target = this.target;
    // The target is cleared on the first call, so a second unbind ends here with an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIv1 = null;
    target.mIv2 = null;
    target.mIv3 = null;
    target.mIv4 = null;
    target.mViewKeyboard = null;
    target.mTvPasswordInfo = null;
  }
}
