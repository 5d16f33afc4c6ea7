/*
 * Assigns SharePageActivity's back, share and Facebook share views from source by id.
 * findRequiredViewAsType throws when one of them is missing or has the wrong type. unbind clears
 * the three fields and the target, and throws if it is called a second time.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SharePageActivity_ViewBinding implements Unbinder {
  private SharePageActivity target;

  public SharePageActivity_ViewBinding(SharePageActivity target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'mBackBtn'", ImageButton.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'mShareBtn'", TextView.class);
    target.mShareFacebookBtn = Utils.findRequiredViewAsType(source, R.id.fb_share_btn, "field 'mShareFacebookBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    SharePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mShareBtn = null;
    target.mShareFacebookBtn = null;
  }
}
