/*
 * Connects an ExchangeActivity to the views in its layout. The constructor finds eight views by id
 * in the root view and assigns them to the activity's fields, and unbind clears the same eight
 * fields. The constructor must run before unbind, and unbind can succeed only once.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class ExchangeActivity_ViewBinding implements Unbinder {
    private ExchangeActivity target;

    @UiThread
    public ExchangeActivity_ViewBinding(ExchangeActivity target, View source) {
        this.target = target;

        // A lookup throws, naming the quoted field, when its id is missing from the layout or
        // holds a view of another class.
        target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackBtn'", ImageButton.class);
        target.mBalanceValue = Utils.findRequiredViewAsType(source, R.id.balance_value, "field 'mBalanceValue'", TextView.class);
        target.mCreditValue = Utils.findRequiredViewAsType(source, R.id.credit_value, "field 'mCreditValue'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mUpdateText = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateText'", TextView.class);
        target.mMainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainContent'", LinearLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any second unbind call throw at the check above.
        this.target = null;

        // After this the activity holds no view references. Its hideLoading and showEmptyView
        // check mLoading and mEmptyView for null before using them.
        target.mBackBtn = null;
        target.mBalanceValue = null;
        target.mCreditValue = null;
        target.mRecyclerView = null;
        target.mUpdateText = null;
        target.mMainContent = null;
        target.mEmptyView = null;
        target.mLoading = null;
    }
}
