/*
 * Finds the ten views of one SafeVideoListAdapter row by resource id and assigns them to the
 * holder's public fields. Utils.findRequiredViewAsType throws when an id is missing from the row
 * layout or the view has the wrong type. unbind sets those fields and the holder reference back to
 * null so the views can be released. A second unbind call finds the holder already null and throws
 * IllegalStateException.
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

public class SafeVideoListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private SafeVideoListAdapter.ViewHolder holder;

    public SafeVideoListAdapter$ViewHolder_ViewBinding(SafeVideoListAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        // The string argument names the field in the message thrown when the view cannot be found.
        viewHolder.imgThumbnail = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imgThumbnail'", ImageView.class);
        viewHolder.txDuration = Utils.findRequiredViewAsType(view, R.id.txDuration, "field 'txDuration'", TextView.class);
        viewHolder.txTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'txTitle'", TextView.class);
        viewHolder.txSize = Utils.findRequiredViewAsType(view, R.id.txSize, "field 'txSize'", TextView.class);
        viewHolder.shareBtn = Utils.findRequiredViewAsType(view, R.id.share_button, "field 'shareBtn'", ImageView.class);
        viewHolder.playBtn = Utils.findRequiredViewAsType(view, R.id.play_button, "field 'playBtn'", ImageView.class);
        viewHolder.cbSelectBox = Utils.findRequiredViewAsType(view, R.id.cb_select_box, "field 'cbSelectBox'", CheckBox.class);
        viewHolder.cmdArea = Utils.findRequiredViewAsType(view, R.id.commands_row, "field 'cmdArea'", LinearLayout.class);
        // safeTab and spliter are declared as plain View, so they are looked up without a type
        // check.
        viewHolder.safeTab = Utils.findRequiredView(view, R.id.safe_tab, "field 'safeTab'");
        viewHolder.spliter = Utils.findRequiredView(view, R.id.tab_spliter, "field 'spliter'");
    }

    @Override
    public void unbind() {
        SafeVideoListAdapter.ViewHolder viewHolder = this.holder;
        if (viewHolder != null) {
            // The holder reference is cleared first, so any later unbind call reaches the
            // exception below.
            this.holder = null;
            viewHolder.imgThumbnail = null;
            viewHolder.txDuration = null;
            viewHolder.txTitle = null;
            viewHolder.txSize = null;
            viewHolder.shareBtn = null;
            viewHolder.playBtn = null;
            viewHolder.cbSelectBox = null;
            viewHolder.cmdArea = null;
            viewHolder.safeTab = null;
            viewHolder.spliter = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
