/*
 * Connects DailyTaskActivity's annotated fields to views in an inflated layout, and detaches them
 * again. The constructor looks up each view in source by id, writes it into the activity's
 * package-private field, and routes taps on the back view to onClickEvent. unbind nulls the same
 * fields and removes that listener. ButterKnife.bind(this) in the activity loads this class by its
 * name, so the fields it sets correspond to the activity's @BindView annotations.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class DailyTaskActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. The check at the top of unbind uses this to reject a second call.
     */
    private DailyTaskActivity target;

    /**
     * Kept only so unbind can remove the click listener installed below.
     */
    private View backView;

    public DailyTaskActivity_ViewBinding(final DailyTaskActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type, and
        // names the field in the message, so a layout mismatch fails at bind time.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mMainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainContent'", LinearLayout.class);
        // These fields are declared as plain View, so only the view's presence is checked.
        target.mMainLoading = Utils.findRequiredView(source, R.id.main_loading, "field 'mMainLoading'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.general_empty, "field 'mEmptyView'");
        target.mBtnDailyBonus = Utils.findRequiredViewAsType(source, R.id.bonus, "field 'mBtnDailyBonus'", TextView.class);
        target.day1View = Utils.findRequiredViewAsType(source, R.id.content_day1, "field 'day1View'", FrameLayout.class);
        target.day2View = Utils.findRequiredViewAsType(source, R.id.content_day2, "field 'day2View'", FrameLayout.class);
        target.day3View = Utils.findRequiredViewAsType(source, R.id.content_day3, "field 'day3View'", FrameLayout.class);
        target.day4View = Utils.findRequiredViewAsType(source, R.id.content_day4, "field 'day4View'", FrameLayout.class);
        target.day5View = Utils.findRequiredViewAsType(source, R.id.content_day5, "field 'day5View'", FrameLayout.class);
        target.day6View = Utils.findRequiredViewAsType(source, R.id.content_day6, "field 'day6View'", FrameLayout.class);
        target.day7View = Utils.findRequiredViewAsType(source, R.id.content_day7, "field 'day7View'", FrameLayout.class);
        target.mCreditValue = Utils.findRequiredViewAsType(source, R.id.credit_value, "field 'mCreditValue'", TextView.class);
        target.day1Line = Utils.findRequiredView(source, R.id.day1_line, "field 'day1Line'");
        target.day2Line = Utils.findRequiredView(source, R.id.day2_line, "field 'day2Line'");
        target.day3Line = Utils.findRequiredView(source, R.id.day3_line, "field 'day3Line'");
        target.day4Line = Utils.findRequiredView(source, R.id.day4_line, "field 'day4Line'");
        target.day5Line = Utils.findRequiredView(source, R.id.day5_line, "field 'day5Line'");
        target.day6Line = Utils.findRequiredView(source, R.id.day6_line, "field 'day6Line'");
        // The description names the method, so a missing back view is reported against
        // onClickEvent.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClickEvent'");
        backView = view;
        // DebouncingOnClickListener drops rapid repeat taps before forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
    }

    @Override
    public void unbind() {
        DailyTaskActivity target = this.target;
        // A second unbind fails here instead of writing into an activity that is already detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mMainContent = null;
        target.mMainLoading = null;
        target.mEmptyView = null;
        target.mBtnDailyBonus = null;
        target.day1View = null;
        target.day2View = null;
        target.day3View = null;
        target.day4View = null;
        target.day5View = null;
        target.day6View = null;
        target.day7View = null;
        target.mCreditValue = null;
        target.day1Line = null;
        target.day2Line = null;
        target.day3Line = null;
        target.day4Line = null;
        target.day5Line = null;
        target.day6Line = null;

        // Clearing the listener means the view no longer holds the anonymous class that refers to
        // target.
        backView.setOnClickListener(null);
        backView = null;
    }
}
