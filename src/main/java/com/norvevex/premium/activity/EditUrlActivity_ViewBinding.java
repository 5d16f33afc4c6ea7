/*
 * Connects an EditUrlActivity to the views in its layout. The constructor looks up eleven views by
 * id in the given root view and stores each one in the matching activity field. unbind later sets
 * all eleven fields back to null. The constructor has to run first, on the UI thread, and unbind
 * can succeed only once.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;
import com.norvevex.premium.view.FlowGroupLayout;

public class EditUrlActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled in. unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    private EditUrlActivity target;

    @UiThread
    public EditUrlActivity_ViewBinding(EditUrlActivity target, View source) {
        this.target = target;

        // Each lookup casts the found view to the stated class. The quoted field name is the
        // description the library puts in its error when the view is missing or has another class,
        // so every listed id must exist in the layout.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.url, "field 'mEditText'", EditText.class);
        target.mClearBtn = Utils.findRequiredViewAsType(source, R.id.clear, "field 'mClearBtn'", ImageButton.class);
        target.mSpeedDialBar = Utils.findRequiredViewAsType(source, R.id.speed_dial_bar, "field 'mSpeedDialBar'", LinearLayout.class);
        target.mHistoryBar = Utils.findRequiredViewAsType(source, R.id.bar_history, "field 'mHistoryBar'", LinearLayout.class);
        target.mSpeedDialHead = Utils.findRequiredViewAsType(source, R.id.speed_dial_head, "field 'mSpeedDialHead'", RelativeLayout.class);
        target.mSpeedDialView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSpeedDialView'", RecyclerView.class);
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.history_flow, "field 'mFlowLayout'", FlowGroupLayout.class);
        target.mClipboardArea = Utils.findRequiredViewAsType(source, R.id.clipboard_area, "field 'mClipboardArea'", LinearLayout.class);
        target.mClipboardText = Utils.findRequiredViewAsType(source, R.id.clipboard_text, "field 'mClipboardText'", TextView.class);
        target.mTipsListview = Utils.findRequiredViewAsType(source, R.id.tips_listview, "field 'mTipsListview'", ListView.class);
        target.mTipsPanel = Utils.findRequiredViewAsType(source, R.id.tips_panel, "field 'mTipsPanel'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditUrlActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared. A second call therefore fails
        // the check above and throws instead of running again.
        this.target = null;

        // Setting every view field to null means the activity no longer holds references to the
        // old view hierarchy after unbinding.
        target.mEditText = null;
        target.mClearBtn = null;
        target.mSpeedDialBar = null;
        target.mHistoryBar = null;
        target.mSpeedDialHead = null;
        target.mSpeedDialView = null;
        target.mFlowLayout = null;
        target.mClipboardArea = null;
        target.mClipboardText = null;
        target.mTipsListview = null;
        target.mTipsPanel = null;
    }
}
