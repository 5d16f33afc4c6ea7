/*
 * Assigns SuggestActivity's back button, URL field and submit button from source by id.
 * findRequiredViewAsType throws if one of them is missing or of another type. unbind nulls the
 * three fields and the target, and a second call throws IllegalStateException.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SuggestActivity_ViewBinding implements Unbinder {
  private SuggestActivity target;

  public SuggestActivity_ViewBinding(SuggestActivity target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'mBackBtn'", ImageButton.class);
    target.mEditTextUrl = Utils.findRequiredViewAsType(source, R.id.edit_url, "field 'mEditTextUrl'", EditText.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
  }

  @Override
  public void unbind() {
    SuggestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mEditTextUrl = null;
    target.mSubmitBtn = null;
  }
}
