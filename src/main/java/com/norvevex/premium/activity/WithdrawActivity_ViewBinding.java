/*
 * Assigns WithdrawActivity's seven annotated view fields from the inflated layout and clears them
 * on unbind. Each lookup goes through findRequiredViewAsType, which fails with a message naming
 * the field if the ID is absent or the view has another type. unbind nulls the stored target
 * before clearing the fields, so calling it twice throws.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  public WithdrawActivity_ViewBinding(WithdrawActivity target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackBtn'", ImageButton.class);
    target.mBalanceValue = Utils.findRequiredViewAsType(source, R.id.balance, "field 'mBalanceValue'", TextView.class);
    target.mWithdrawTipsRed = Utils.findRequiredViewAsType(source, R.id.withdraw_tips_red, "field 'mWithdrawTipsRed'", TextView.class);
    target.mWithdrawBtn = Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'mWithdrawBtn'", TextView.class);
    target.mWithdrawTipsSuccess = Utils.findRequiredViewAsType(source, R.id.withdraw_tips_success, "field 'mWithdrawTipsSuccess'", TextView.class);
    // Both payout images are bound as ImageView, so the layout must hold that type or a subclass
    // at these IDs.
    target.mPaypalRaido = Utils.findRequiredViewAsType(source, R.id.paypal, "field 'mPaypalRaido'", ImageView.class);
    target.mAmazonRaido = Utils.findRequiredViewAsType(source, R.id.amazongift, "field 'mAmazonRaido'", ImageView.class);
  }

  @Override
  public void unbind() {
    WithdrawActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws here instead of clearing
    // fields on no object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mBalanceValue = null;
    target.mWithdrawTipsRed = null;
    target.mWithdrawBtn = null;
    target.mWithdrawTipsSuccess = null;
    target.mPaypalRaido = null;
    target.mAmazonRaido = null;
  }
}
