/*
 * Finds each of the row's views by id in the source view and stores them in the matching public
 * fields of DownloadListAdapter.ViewHolder. unbind() nulls the same fields and drops the target,
 * and a second call throws IllegalStateException.
 */
package com.norvevex.premium.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class DownloadListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Held until unbind(). Null afterwards marks the bindings as released, which is how a repeated
     * unbind is detected.
     */
    private DownloadListAdapter.ViewHolder target;

    public DownloadListAdapter$ViewHolder_ViewBinding(DownloadListAdapter.ViewHolder target, View source) {
        this.target = target;
        target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'imgThumbnail'", ImageView.class);
        target.txDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'txDuration'", TextView.class);
        target.detailContent = Utils.findRequiredViewAsType(source, R.id.detail_info, "field 'detailContent'", RelativeLayout.class);
        target.downloadContent = Utils.findRequiredViewAsType(source, R.id.download_info, "field 'downloadContent'", RelativeLayout.class);
        target.txSpeed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'txSpeed'", TextView.class);
        target.txPercent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'txPercent'", TextView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", ImageView.class);
        target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", ImageView.class);
        target.shareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", ImageView.class);
        target.playBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'playBtn'", ImageView.class);
        // newTab is declared as a plain View, so the untyped lookup is used and no type is
        // checked.
        target.newTab = Utils.findRequiredView(source, R.id.new_tab, "field 'newTab'");
        target.cbSelectBox = Utils.findRequiredViewAsType(source, R.id.item_edit_check, "field 'cbSelectBox'", CheckBox.class);
        target.progressTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'progressTip'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadListAdapter.ViewHolder target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The reference is cleared before the fields, so any later call finds null and throws
            // above.
            this.target = null;
            target.imgThumbnail = null;
            target.txDuration = null;
            target.detailContent = null;
            target.downloadContent = null;
            target.txSpeed = null;
            target.txPercent = null;
            target.deleteBtn = null;
            target.downloadBtn = null;
            target.shareBtn = null;
            target.playBtn = null;
            target.newTab = null;
            target.cbSelectBox = null;
            target.progressTip = null;
        }
    }
}
