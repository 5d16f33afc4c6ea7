/*
 * Binds and releases the eleven view fields of a SafeMusicListAdapter.ViewHolder. The constructor
 * finds each view by id in the source view. The thumbnail, text, button, checkbox and command-area
 * fields are cast to their widget types, while safeTab and spliter are kept as plain Views. unbind
 * nulls every field and drops the target, so it can run only once: a second call finds the target
 * already null and throws IllegalStateException. txTitle uses the id title, not an id matching its
 * name, so renaming that layout id breaks this lookup.
 */
package com.norvevex.premium.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SafeMusicListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SafeMusicListAdapter.ViewHolder target;

  public SafeMusicListAdapter$ViewHolder_ViewBinding(SafeMusicListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent from the row layout or the
    // view has another type.
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.txDuration = Utils.findRequiredViewAsType(source, R.id.txDuration, "field 'txDuration'", TextView.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txTitle'", TextView.class);
    target.txSize = Utils.findRequiredViewAsType(source, R.id.txSize, "field 'txSize'", TextView.class);
    target.txArtist = Utils.findRequiredViewAsType(source, R.id.txArtist, "field 'txArtist'", TextView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.shareBtn, "field 'shareBtn'", ImageView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.playBtn, "field 'playBtn'", ImageView.class);
    target.cbSelectBox = Utils.findRequiredViewAsType(source, R.id.cbSelectBox, "field 'cbSelectBox'", CheckBox.class);
    target.cmdArea = Utils.findRequiredViewAsType(source, R.id.cmdArea, "field 'cmdArea'", LinearLayout.class);
    // findRequiredView skips the type check because these two fields are declared as plain View.
    target.safeTab = Utils.findRequiredView(source, R.id.safeTab, "field 'safeTab'");
    target.spliter = Utils.findRequiredView(source, R.id.spliter, "field 'spliter'");
  }

  @Override
  public void unbind() {
    SafeMusicListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a repeated unbind always reaches the
    // throw above.
    this.target = null;

    target.imgThumbnail = null;
    target.txDuration = null;
    target.txTitle = null;
    target.txSize = null;
    target.txArtist = null;
    target.shareBtn = null;
    target.playBtn = null;
    target.cbSelectBox = null;
    target.cmdArea = null;
    target.safeTab = null;
    target.spliter = null;
  }
}
