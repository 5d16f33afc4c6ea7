/*
 * Connects the eight views of a video list row to the public fields of
 * VideoListAdapter.ViewHolder. Each view is looked up by id in the row view and checked against
 * its type, and a missing or wrongly typed view makes the lookup throw with the field's name.
 * unbind clears every field and drops the target reference.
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

public class VideoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoListAdapter.ViewHolder target;

  public VideoListAdapter$ViewHolder_ViewBinding(VideoListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.txDuration = Utils.findRequiredViewAsType(source, R.id.txDuration, "field 'txDuration'", TextView.class);
    // The field txTitle is bound to the view with id title, whose name differs from the field's.
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txTitle'", TextView.class);
    target.txSize = Utils.findRequiredViewAsType(source, R.id.txSize, "field 'txSize'", TextView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.cmdShare, "field 'shareBtn'", ImageView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.cmdPlay, "field 'playBtn'", ImageView.class);
    target.cbSelectBox = Utils.findRequiredViewAsType(source, R.id.cbSelectBox, "field 'cbSelectBox'", CheckBox.class);
    target.cmdArea = Utils.findRequiredViewAsType(source, R.id.cmdArea, "field 'cmdArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are cleared, so a repeated call fails at the check above.
    this.target = null;

    target.imgThumbnail = null;
    target.txDuration = null;
    target.txTitle = null;
    target.txSize = null;
    target.shareBtn = null;
    target.playBtn = null;
    target.cbSelectBox = null;
    target.cmdArea = null;
  }
}
