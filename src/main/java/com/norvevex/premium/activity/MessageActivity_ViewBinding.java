/*
 * Butter Knife binding for MessageActivity. The constructor finds the back button, empty view and
 * recycler view in the given root and assigns them to the activity's fields, failing with the
 * quoted field name if one is missing. unbind clears those fields.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class MessageActivity_ViewBinding implements Unbinder {
    private MessageActivity target;

    public MessageActivity_ViewBinding(MessageActivity target, View source) {
        this.target = target;
        target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.icon_back, "field 'mBackBtn'", ImageButton.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleView'", PullLoadMoreRecyclerView.class);
    }

    public void unbind() {
        MessageActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackBtn = null;
        target.mEmptyView = null;
        target.mRecycleView = null;
    }
}
