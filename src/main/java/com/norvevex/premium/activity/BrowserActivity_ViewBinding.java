/*
 * ButterKnife binding for BrowserActivity: the constructor looks up sixteen views in the source
 * view by id and stores them in the activity's fields, and unbind clears the same fields. Each
 * lookup is required, so a layout lacking any of these ids fails construction.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.norvevex.premium.R;

public class BrowserActivity_ViewBinding implements Unbinder {
  private BrowserActivity target;

  public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
    // target is kept so unbind can reach the activity later; it is the only state this object
    // holds.
    this.target = target;

    target.mMainWebview = Utils.findRequiredViewAsType(source, R.id.main_webview, "field 'mMainWebview'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mHomeBtn = Utils.findRequiredViewAsType(source, R.id.home_btn, "field 'mHomeBtn'", ImageButton.class);
    // Uses findRequiredView without a class, so this view is taken as a plain View with no type
    // check.
    target.mEditTextLayout = Utils.findRequiredView(source, R.id.edit_text_layout, "field 'mEditTextLayout'");
    target.mTopUrlText = Utils.findRequiredViewAsType(source, R.id.top_url_text, "field 'mTopUrlText'", TextView.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackBtn'", ImageButton.class);
    target.mForwardBtn = Utils.findRequiredViewAsType(source, R.id.forward_btn, "field 'mForwardBtn'", ImageButton.class);
    target.mRefreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'mRefreshBtn'", ImageButton.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'mShareBtn'", ImageButton.class);
    target.mAddBookmark = Utils.findRequiredViewAsType(source, R.id.add_bookmark, "field 'mAddBookmark'", ImageButton.class);
    // The floating menu is a FloatingActionMenu from the clans fab library rather than a platform
    // widget.
    target.mFloatingActionMenu = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFloatingActionMenu'", FloatingActionMenu.class);
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'mCountView'", TextView.class);
    target.mExtraCmd = Utils.findRequiredViewAsType(source, R.id.extra_cmd, "field 'mExtraCmd'", LinearLayout.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", LinearLayout.class);
    // activity_main_layout is bound as a FrameLayout, so the view with that id must be one.
    target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.activity_main_layout, "field 'mParentContainer'", FrameLayout.class);
    target.mNativeContainer = Utils.findRequiredViewAsType(source, R.id.native_container, "field 'mNativeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BrowserActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields in the same order they were bound, so the activity keeps no view
    // references after unbind.
    target.mMainWebview = null;
    target.mProgressBar = null;
    target.mHomeBtn = null;
    target.mEditTextLayout = null;
    target.mTopUrlText = null;
    target.mBackBtn = null;
    target.mForwardBtn = null;
    target.mRefreshBtn = null;
    target.mShareBtn = null;
    target.mAddBookmark = null;
    target.mFloatingActionMenu = null;
    target.mCountView = null;
    target.mExtraCmd = null;
    target.mErrorLayout = null;
    target.mParentContainer = null;
    target.mNativeContainer = null;
  }
}
