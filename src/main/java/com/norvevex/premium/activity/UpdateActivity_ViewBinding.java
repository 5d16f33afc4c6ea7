/*
 * Connects UpdateActivity's annotated view fields to the views of the inflated layout and clears
 * them again. The constructor looks up each ID in source and casts the view, failing if a view is
 * missing or has another type. unbind drops the target reference first, so a second call throws
 * instead of clearing twice.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  private UpdateActivity target;

  public UpdateActivity_ViewBinding(UpdateActivity target, View source) {
    this.target = target;

    // The fields are assigned directly, so they must stay non-private in the activity.
    target.mUpdateBtn = Utils.findRequiredViewAsType(source, R.id.update_button, "field 'mUpdateBtn'", TextView.class);
    target.mLaterBtn = Utils.findRequiredViewAsType(source, R.id.later_button, "field 'mLaterBtn'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.size, "field 'mSize'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateBtn = null;
    target.mLaterBtn = null;
    target.mTitle = null;
    target.mVersion = null;
    target.mSize = null;
    target.mMessage = null;
  }
}
