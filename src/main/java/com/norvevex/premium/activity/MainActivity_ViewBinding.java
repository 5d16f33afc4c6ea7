/*
 * Binds three view fields and one click handler when constructed, and clears all of them again in
 * unbind, which may run only once for each binding.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.norvevex.premium.R;

/**
 * Fills MainActivity's view fields and routes clicks on login_tutorial_button to clickEvent. Each required
 * view must exist in the layout, or binding throws.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity activity;
    private View clickView;

    public MainActivity_ViewBinding(MainActivity activity, View view) {
        this.activity = activity;
        activity.mLeftMenuListView = Utils.findRequiredViewAsType(view, R.id.menu_listview, "field 'mLeftMenuListView'", ListView.class);
        activity.mCountView = Utils.findRequiredViewAsType(view, R.id.count, "field 'mCountView'", TextView.class);
        activity.mFloatActionBtn = Utils.findRequiredViewAsType(view, R.id.btn_float, "field 'mFloatActionBtn'", FloatingActionMenu.class);
        // The parameter is reused for the button view, which is kept in clickView so unbind can
        // remove its listener.
        view = Utils.findRequiredView(view, R.id.login_tutorial_button, "method 'clickEvent'");
        this.clickView = view;
        // Butterknife's debouncing listener filters rapid repeat clicks before calling clickEvent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickEvent(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The activity reference doubles as the bound flag: the first call nulls it, so a second
        // call throws.
        MainActivity activity = this.activity;
        if (activity != null) {
            this.activity = null;
            activity.mLeftMenuListView = null;
            activity.mCountView = null;
            activity.mFloatActionBtn = null;
            this.clickView.setOnClickListener(null);
            this.clickView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
