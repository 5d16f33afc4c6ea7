/*
 * Wires AllVideoFragment's three view fields from the inflated layout and clears them on unbind.
 * findRequiredViewAsType fails if an id is missing or its view has another type; unbind works only
 * once and throws IllegalStateException on a second call.
 */
package com.norvevex.premium.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class AllVideoFragment_ViewBinding implements Unbinder {
    private AllVideoFragment target;

    public AllVideoFragment_ViewBinding(AllVideoFragment target, View source) {
        this.target = target;

        target.mRvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'mRvVideo'", RecyclerView.class);
        target.mTvNovideo = Utils.findRequiredViewAsType(source, R.id.tv_novideo, "field 'mTvNovideo'", ImageView.class);
        target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AllVideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is nulled before the fields, so a repeated unbind hits the check above.
        this.target = null;

        target.mRvVideo = null;
        target.mTvNovideo = null;
        target.mPb = null;
    }
}
