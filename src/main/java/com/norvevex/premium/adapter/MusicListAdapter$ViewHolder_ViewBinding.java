/*
 * Fills the nine public view fields of a MusicListAdapter.ViewHolder from an inflated row, and
 * clears them again. The constructor looks up each view by resource id in the source view and
 * stores it as its type. unbind nulls the same fields and can run only once per binding.
 */
package com.norvevex.premium.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevex.premium.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MusicListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private MusicListAdapter.ViewHolder target;

  public MusicListAdapter$ViewHolder_ViewBinding(MusicListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view has another type, and the
    // quoted text names the field in that error.
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imageView_thumbnail, "field 'imgThumbnail'", ImageView.class);
    target.txDuration = Utils.findRequiredViewAsType(source, R.id.tx_duration, "field 'txDuration'", TextView.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txTitle'", TextView.class);
    target.txSize = Utils.findRequiredViewAsType(source, R.id.tx_size, "field 'txSize'", TextView.class);
    // txArtist is bound to the tx_channel view.
    target.txArtist = Utils.findRequiredViewAsType(source, R.id.tx_channel, "field 'txArtist'", TextView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.view_share, "field 'shareBtn'", ImageView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.view_play, "field 'playBtn'", ImageView.class);
    target.cbSelectBox = Utils.findRequiredViewAsType(source, R.id.cb_select_box, "field 'cbSelectBox'", CheckBox.class);
    target.cmdArea = Utils.findRequiredViewAsType(source, R.id.cmdArea, "field 'cmdArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicListAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
  }
}
