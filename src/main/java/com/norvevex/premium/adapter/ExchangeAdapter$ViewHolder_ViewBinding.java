/*
 * Wires an exchange row's views into its ViewHolder: the constructor looks up seven views by id in
 * the inflated row and stores each in the matching holder field, and unbind releases them. Each
 * lookup is required, so a layout lacking one of the ids fails at construction, naming the field
 * in the message.
 */
package com.norvevex.premium.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevex.premium.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExchangeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExchangeAdapter.ViewHolder target;

  public ExchangeAdapter$ViewHolder_ViewBinding(ExchangeAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string only names the field in the failure message when the id is not found.
    target.creditPoint = Utils.findRequiredViewAsType(source, R.id.credit_point, "field 'creditPoint'", TextView.class);
    target.numLeft = Utils.findRequiredViewAsType(source, R.id.num_left, "field 'numLeft'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.moneyText = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'moneyText'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.soldOut = Utils.findRequiredViewAsType(source, R.id.sold_out, "field 'soldOut'", ImageView.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ExchangeAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditPoint = null;
    target.numLeft = null;
    target.title = null;
    target.moneyText = null;
    target.img = null;
    target.soldOut = null;
    target.mainContent = null;
  }
}
