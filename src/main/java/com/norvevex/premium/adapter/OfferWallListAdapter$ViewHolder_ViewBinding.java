/*
 * Binds and releases the six view fields of an OfferWallListAdapter.ViewHolder. The constructor
 * looks up each view by id inside the source view and casts it to the field's widget type. unbind
 * sets every field back to null and drops the target, so the binding can be cleared only once.
 */
package com.norvevex.premium.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class OfferWallListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OfferWallListAdapter.ViewHolder target;

  public OfferWallListAdapter$ViewHolder_ViewBinding(OfferWallListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType raises an error naming the quoted field if the id is missing from the
    // layout or the view has a different type.
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.imgToptab = Utils.findRequiredViewAsType(source, R.id.imgToptab, "field 'imgToptab'", ImageView.class);
    // txTitle is bound to the id title, not to an id matching its own name.
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txTitle'", TextView.class);
    target.txSubTitle = Utils.findRequiredViewAsType(source, R.id.txSubTitle, "field 'txSubTitle'", TextView.class);
    target.txDownloading = Utils.findRequiredViewAsType(source, R.id.txtDownloading, "field 'txDownloading'", TextView.class);
    target.btnInstall = Utils.findRequiredViewAsType(source, R.id.btnInstall, "field 'btnInstall'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OfferWallListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumbnail = null;
    target.imgToptab = null;
    target.txTitle = null;
    target.txSubTitle = null;
    target.txDownloading = null;
    target.btnInstall = null;
  }
}
