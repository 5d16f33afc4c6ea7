/*
 * Connects SearchActivity's view fields to views in the inflated layout through ButterKnife. The
 * constructor looks up each of the eight views by id and assigns it to the matching field. unbind
 * clears the same fields, and only once.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvevex.premium.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Each lookup throws if its id is missing from source, naming the field in the message, so a
   * layout without any one of these views stops the binding.
   */
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mMainWebview = Utils.findRequiredViewAsType(source, R.id.main_webview, "field 'mMainWebview'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mEditTextLayout = Utils.findRequiredView(source, R.id.edit_text_layout, "field 'mEditTextLayout'");
    target.mTopUrlText = Utils.findRequiredViewAsType(source, R.id.text_view_top_url, "field 'mTopUrlText'", TextView.class);
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.download_count, "field 'mCountView'", TextView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_info_layout, "field 'mErrorLayout'", LinearLayout.class);
    target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.parentContainer, "field 'mParentContainer'", FrameLayout.class);
    target.mNativeContainer = Utils.findRequiredViewAsType(source, R.id.native_layout, "field 'mNativeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainWebview = null;
    target.mProgressBar = null;
    target.mEditTextLayout = null;
    target.mTopUrlText = null;
    target.mCountView = null;
    target.mErrorLayout = null;
    target.mParentContainer = null;
    target.mNativeContainer = null;
  }
}
