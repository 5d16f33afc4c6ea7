/*
 * Fills each annotated view field of SafeActivity by looking up its id in the given root view and
 * checking its type, and nulls those fields again on unbind. The constructor must run before any
 * SafeActivity code reads the fields, and unbind can succeed only once.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.norvevex.premium.R;

/**
 * Holds the activity only until unbind, after which the binding no longer refers to it.
 */
public class SafeActivity_ViewBinding implements Unbinder {
  private SafeActivity target;

  /**
   * An id missing from source, or found with a different view type, makes findRequiredViewAsType
   * throw, and the message names the field given here.
   */
  public SafeActivity_ViewBinding(SafeActivity target, View source) {
    this.target = target;

    target.mMainViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mMainViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs_layout, "field 'mTabLayout'", TabLayout.class);
    target.mTopbarNormal = Utils.findRequiredViewAsType(source, R.id.topbar_normal, "field 'mTopbarNormal'", RelativeLayout.class);
    target.mTopbarPressed = Utils.findRequiredViewAsType(source, R.id.topbar_pressed, "field 'mTopbarPressed'", RelativeLayout.class);
    target.mSafeDoor = Utils.findRequiredViewAsType(source, R.id.safe_door, "field 'mSafeDoor'", RelativeLayout.class);
    target.mSafeKeyboard = Utils.findRequiredViewAsType(source, R.id.safe_keyboard, "field 'mSafeKeyboard'", RelativeLayout.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.password_result_views, "field 'mResultView'", LinearLayout.class);
    target.mInputResult1 = Utils.findRequiredViewAsType(source, R.id.input_result_1, "field 'mInputResult1'", ImageView.class);
    target.mInputResult2 = Utils.findRequiredViewAsType(source, R.id.input_result_2, "field 'mInputResult2'", ImageView.class);
    target.mInputResult3 = Utils.findRequiredViewAsType(source, R.id.input_result_3, "field 'mInputResult3'", ImageView.class);
    target.mInputResult4 = Utils.findRequiredViewAsType(source, R.id.input_result_4, "field 'mInputResult4'", ImageView.class);
    target.mResetPassword = Utils.findRequiredViewAsType(source, R.id.password_reset, "field 'mResetPassword'", TextView.class);
    target.mPasswordTip = Utils.findRequiredViewAsType(source, R.id.password_tip, "field 'mPasswordTip'", TextView.class);
    target.mTopCmdLock = Utils.findRequiredViewAsType(source, R.id.top_cmd_lock, "field 'mTopCmdLock'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SafeActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing nothing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even a failure partway leaves the binding detached
    // from the activity.
    this.target = null;

    target.mMainViewPager = null;
    target.mTabLayout = null;
    target.mTopbarNormal = null;
    target.mTopbarPressed = null;
    target.mSafeDoor = null;
    target.mSafeKeyboard = null;
    target.mResultView = null;
    target.mInputResult1 = null;
    target.mInputResult2 = null;
    target.mInputResult3 = null;
    target.mInputResult4 = null;
    target.mResetPassword = null;
    target.mPasswordTip = null;
    target.mTopCmdLock = null;
  }
}
