/*
 * Butter Knife binding for MyFilesActivity. The constructor finds the seven required views in the
 * given root and assigns them to the activity's fields, failing with the quoted field name if any
 * is missing. unbind sets those fields to null, after which the activity's AdMob callback sees a
 * null native container and drops its ad.
 */
package com.norvevex.premium.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.norvevex.premium.R;

public class MyFilesActivity_ViewBinding implements Unbinder {
    private MyFilesActivity target;

    public MyFilesActivity_ViewBinding(MyFilesActivity target, View source) {
        this.target = target;
        target.mMainViewPager = Utils.findRequiredViewAsType(source, R.id.main_view_pager, "field 'mMainViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mDownloadMenu = Utils.findRequiredViewAsType(source, R.id.download_list_more, "field 'mDownloadMenu'", LinearLayout.class);
        target.mVideoMusicMenu = Utils.findRequiredViewAsType(source, R.id.video_music_list_more, "field 'mVideoMusicMenu'", LinearLayout.class);
        target.mTopbarNormal = Utils.findRequiredViewAsType(source, R.id.topbar_with_search, "field 'mTopbarNormal'", RelativeLayout.class);
        target.mTopbarPressed = Utils.findRequiredViewAsType(source, R.id.topbar_delete, "field 'mTopbarPressed'", RelativeLayout.class);
        target.mNativeContainer = Utils.findRequiredViewAsType(source, R.id.native_container, "field 'mNativeContainer'", LinearLayout.class);
    }

    public void unbind() {
        MyFilesActivity target = this.target;
        // Throws on a second call, since target is cleared the first time; the activity reference
        // is released before its fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMainViewPager = null;
        target.mTabLayout = null;
        target.mDownloadMenu = null;
        target.mVideoMusicMenu = null;
        target.mTopbarNormal = null;
        target.mTopbarPressed = null;
        target.mNativeContainer = null;
    }
}
