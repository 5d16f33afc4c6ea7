/*
 * Binds the six view fields of a bookmark row holder to views in the row and releases them again,
 * as ButterKnife's Unbinder for BookmarkListAdapter.ItemViewHolder. ButterKnife.bind in the
 * holder's constructor uses this class, so each id here must match both the row layout and the
 * holder's @BindView ids.
 */
package com.norvevex.premium.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevex.premium.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookmarkListAdapter$ItemViewHolder_ViewBinding
implements Unbinder {
    private BookmarkListAdapter.ItemViewHolder target;

    public BookmarkListAdapter$ItemViewHolder_ViewBinding(BookmarkListAdapter.ItemViewHolder itemViewHolder, View view) {
        this.target = itemViewHolder;
        // findRequiredViewAsType throws if the view is missing or of another type; the quoted
        // field name goes into that error message.
        itemViewHolder.txTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'txTitle'", TextView.class);
        itemViewHolder.layoutContent = Utils.findRequiredViewAsType(view, 2131230839, "field 'layoutContent'", RelativeLayout.class);
        itemViewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'ivIcon'", ImageView.class);
        itemViewHolder.ivActionBtn = Utils.findRequiredViewAsType(view, 2131230735, "field 'ivActionBtn'", ImageView.class);
        itemViewHolder.txName = Utils.findRequiredViewAsType(view, 2131231171, "field 'txName'", TextView.class);
        itemViewHolder.cbSelectBox = Utils.findRequiredViewAsType(view, 2131230808, "field 'cbSelectBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        BookmarkListAdapter.ItemViewHolder itemViewHolder = this.target;
        // A second unbind call fails at once instead of clearing the fields twice.
        if (itemViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes the check above fire on any later call; nulling the fields
        // drops the holder's view references.
        this.target = null;
        itemViewHolder.txTitle = null;
        itemViewHolder.layoutContent = null;
        itemViewHolder.ivIcon = null;
        itemViewHolder.ivActionBtn = null;
        itemViewHolder.txName = null;
        itemViewHolder.cbSelectBox = null;
    }
}
