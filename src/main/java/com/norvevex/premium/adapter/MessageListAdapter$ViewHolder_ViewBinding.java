/*
 * Wires a message row's views into its ViewHolder: the constructor looks up five required views by
 * id in the inflated row and assigns them to the holder's fields, failing with the field name if
 * one is missing. unbind sets those fields back to null.
 */
package com.norvevex.premium.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevex.premium.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageListAdapter.ViewHolder target;

  public MessageListAdapter$ViewHolder_ViewBinding(MessageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.typeImage = Utils.findRequiredViewAsType(source, R.id.type_picture, "field 'typeImage'", ImageView.class);
    target.dotImage = Utils.findRequiredViewAsType(source, R.id.dot_icon, "field 'dotImage'", ImageView.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txTitle'", TextView.class);
    target.txSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'txSubTitle'", TextView.class);
    target.txDateTime = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'txDateTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeImage = null;
    target.dotImage = null;
    target.txTitle = null;
    target.txSubTitle = null;
    target.txDateTime = null;
  }
}
