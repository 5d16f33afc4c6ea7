/*
 * Looks up the six view fields of a daily task row holder and clears them on unbind, as
 * ButterKnife's Unbinder for DailyTaskAdapter.ViewHolder. Each id must match both the row layout
 * and the holder's @BindView ids, or the lookup throws when the holder is created.
 */
package com.norvevex.premium.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvevex.premium.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DailyTaskAdapter$ViewHolder_ViewBinding
implements Unbinder {
    private DailyTaskAdapter.ViewHolder target;

    public DailyTaskAdapter$ViewHolder_ViewBinding(DailyTaskAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        viewHolder.creditPoint = Utils.findRequiredViewAsType(view, 2131230845, "field 'creditPoint'", TextView.class);
        viewHolder.actionBtn = Utils.findRequiredViewAsType(view, 2131230888, "field 'actionBtn'", TextView.class);
        viewHolder.progressBar = Utils.findRequiredViewAsType(view, 2131231237, "field 'progressBar'", ProgressBar.class);
        viewHolder.progressText = Utils.findRequiredViewAsType(view, 2131231240, "field 'progressText'", TextView.class);
        viewHolder.completeLogo = Utils.findRequiredViewAsType(view, 2131230836, "field 'completeLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        DailyTaskAdapter.ViewHolder viewHolder = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the fields releases the holder's references to the row's views.
        viewHolder.title = null;
        viewHolder.creditPoint = null;
        viewHolder.actionBtn = null;
        viewHolder.progressBar = null;
        viewHolder.progressText = null;
        viewHolder.completeLogo = null;
    }
}
