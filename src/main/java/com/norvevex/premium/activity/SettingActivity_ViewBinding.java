/*
 * Connects SettingActivity's annotated fields to views in its layout and clears them again. The
 * constructor looks up each id under source and assigns the matching field. findRequiredViewAsType
 * throws when a view is missing or of another type, and the quoted field name appears in that
 * error. unbind nulls every field and the stored target.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mDownloadPath = Utils.findRequiredViewAsType(source, R.id.set_tv_download_path, "field 'mDownloadPath'", TextView.class);
    target.mClipboardCheckbox = Utils.findRequiredViewAsType(source, R.id.set_checkbox_clipboard, "field 'mClipboardCheckbox'", CheckBox.class);
    target.mWifiCheckbox = Utils.findRequiredViewAsType(source, R.id.set_checkbox_wifi, "field 'mWifiCheckbox'", CheckBox.class);
    target.mFastDownloadCheckbox = Utils.findRequiredViewAsType(source, R.id.set_fast_download, "field 'mFastDownloadCheckbox'", CheckBox.class);
    target.mTVWifiTask = Utils.findRequiredViewAsType(source, R.id.set_tv_wifi_task, "field 'mTVWifiTask'", TextView.class);
    target.mTV2GTask = Utils.findRequiredViewAsType(source, R.id.set_tv_2g_task, "field 'mTV2GTask'", TextView.class);
    target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.set_logout_btn, "field 'mLogoutBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadPath = null;
    target.mClipboardCheckbox = null;
    target.mWifiCheckbox = null;
    target.mFastDownloadCheckbox = null;
    target.mTVWifiTask = null;
    target.mTV2GTask = null;
    target.mLogoutBtn = null;
  }
}
