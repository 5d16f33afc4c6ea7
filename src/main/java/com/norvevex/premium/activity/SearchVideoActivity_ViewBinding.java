/*
 * ButterKnife binding for SearchVideoActivity: the constructor looks up the path and count
 * TextViews by id and assigns them to the activity's fields, and unbind sets both back to null.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SearchVideoActivity_ViewBinding implements Unbinder {
  private SearchVideoActivity target;

  public SearchVideoActivity_ViewBinding(SearchVideoActivity target, View source) {
    this.target = target;

    target.mTvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'mTvPath'", TextView.class);
    target.mTvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'mTvVideoCount'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchVideoActivity target = this.target;
    // The target is cleared on the first call, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPath = null;
    target.mTvVideoCount = null;
  }
}
