/*
 * Runs the "my files" screen: a ViewPager with three tab fragments (downloads, video, music), a
 * top bar that switches between normal and delete mode, and a single native ad slot. Toolbar
 * clicks, page changes and the delete dialog act on fragments.get(currentIndex) through the
 * DownloadController interface, so currentIndex must match the selected page. The ad slot is first
 * requested from AdMob and, if that fails, filled from a campaign or an Appnext ad. The destroyed
 * flag lets late ad callbacks drop their result. An RxBus subscription started in onCreate and
 * released in onDestroy refreshes the current tab on a media event.
 */
package com.norvevex.premium.activity;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appnext.appnextsdk.API.AppnextAd;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.norvevex.premium.R;
import com.norvevex.premium.adapter.TabPagerAdapter;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.fragment.DownloadListFragment;
import com.norvevex.premium.fragment.MusicListFragment;
import com.norvevex.premium.fragment.VideoListFragment;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.widget.MTGAdChoice;

import app.ads.AdManager;

import app.download.callback.CompletionListener;
import app.download.callback.DownloadController;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Subscription;

public class MyFilesActivity extends BaseActivity {
    @BindView(R.id.main_view_pager)
    ViewPager mMainViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.download_list_more)
    LinearLayout mDownloadMenu;

    @BindView(R.id.video_music_list_more)
    LinearLayout mVideoMusicMenu;

    @BindView(R.id.topbar_with_search)
    RelativeLayout mTopbarNormal;

    @BindView(R.id.topbar_delete)
    RelativeLayout mTopbarPressed;

    @BindView(R.id.native_container)
    LinearLayout mNativeContainer;

    /**
     * Parallel to fragments: index 0 is the download list, 1 video and 2 music, in the tab order
     * built in setupViewPager.
     */
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    /**
     * Index of the selected tab; it comes from the "index" intent extra and is updated on every
     * page change.
     */
    private int currentIndex = 0;
    /**
     * Set in onDestroy and by the back icon; ad callbacks check it so no ad is added once the
     * screen is closing.
     */
    private boolean destroyed = false;

    /**
     * Created on first use in showRefreshingBottomSheet and reused for later refreshes.
     */
    private BottomSheetDialog refreshingBottomSheet;

    /**
     * Calls remove() on the selected tab's controller; this runs on page change and in onResume
     * for the video and music tabs.
     */
    private void refreshCurrentFragment() {
        ((DownloadController) fragments.get(currentIndex)).remove();
    }

    private void deleteSelected() {
        // getState gives the number of selected items, and only the download tab (index 0) gets
        // the paused-files checkbox. For example, 3 selected on tab 0 opens the dialog with the
        // checkbox, while 0 selected shows a toast and leaves delete mode.
        int count = ((DownloadController) fragments.get(currentIndex)).getState();
        if (count > 0) {
            showDeleteConfirmDialog(count, (currentIndex == 0));
        } else {
            Toast.makeText(this, R.string.no_file_selected, Toast.LENGTH_SHORT).show();
            exitEditMode();
        }
    }

    /**
     * Kept so onDestroy can unsubscribe it.
     */
    private Subscription mediaSubscription;

    private void subscribeMediaEvents() {
        mediaSubscription = RxBus.getInstance().toObservable(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue taggedValue) {
                        // The tag is compared exactly as spelled and any other tag is ignored; the
                        // refresh goes to whichever tab is selected, not only the download tab.
                        if ("added_meida_success".equals(taggedValue.getTag())) {
                            refreshDownloadList();
                        }
                    }
                });
    }

    /**
     * Show mintegral or appnext native ad in my files activity
     */
    private void showNativeAd() {
        // Fallback for a failed AdMob request, which may arrive after the screen has closed.
        if (destroyed) {
            return;
        }
        Campaign campaign = AdManager.nextCampaign();
        // The campaign path needs both a campaign and the native handler; if either is missing, an
        // Appnext ad is tried instead, and a null one leaves the slot empty.
        if (campaign != null && AdManager.getNativeHandler() != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_native_ad_layout, mNativeContainer, false);
            MTGAdChoice ad_choice = view.findViewById(R.id.ad_choice);
            ad_choice.setCampaign(campaign);
            ImageView native_img = view.findViewById(R.id.native_img);
            Glide.with(this).load(campaign.getIconUrl()).into(native_img);

            TextView ad_title = view.findViewById(R.id.ad_title);
            ad_title.setText(campaign.getAppName());

            TextView ad_describe = view.findViewById(R.id.ad_describe);
            ad_describe.setText(campaign.getAppDesc());

            TextView ad_call = view.findViewById(R.id.ad_call);
            ad_call.setText(campaign.getAdCall());

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(view);
            clickableViews.add(ad_title);
            clickableViews.add(ad_describe);
            clickableViews.add(native_img);
            clickableViews.add(ad_call);

            // Registers the whole card and its parts as clickable for this campaign.
            AdManager.getNativeHandler().registerView(ad_title, clickableViews, campaign);
            // Only one ad is shown: if the slot already holds a view, the newly inflated card is
            // discarded.
            if (mNativeContainer.getChildCount() <= 0) {
                mNativeContainer.addView(view);
            }
        } else {
            final AppnextAd appnextAd = AdManager.nextAppnextAd();
            if (destroyed || appnextAd == null) {
                return;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.item_native_ad_layout3, mNativeContainer, false);

            ImageView native_img = view.findViewById(R.id.native_img);
            Glide.with(this).load(appnextAd.getImageURL()).into(native_img);

            TextView ad_title = view.findViewById(R.id.ad_title);
            ad_title.setText(appnextAd.getAdTitle());

            TextView ad_describe = view.findViewById(R.id.ad_describe);
            ad_describe.setText(appnextAd.getAdDescription());

            TextView ad_call = view.findViewById(R.id.ad_call);
            ad_call.setText(appnextAd.getButtonText());
            // The click is reported and logged only if the Appnext native API is available.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdManager.getAppnextNativeApi() != null) {
                        AdManager.getAppnextNativeApi().adClicked(appnextAd);
                        AnalyticsLogger.logEvent(MyFilesActivity.this, "ADVERTISE", "myfile_native_clicked");
                    }
                }
            });
            if (mNativeContainer.getChildCount() <= 0) {
                mNativeContainer.addView(view);
                // The impression is reported only when the card was actually added to the slot.
                if (AdManager.getAppnextNativeApi() != null) {
                    AdManager.getAppnextNativeApi().adImpression(appnextAd);
                    AnalyticsLogger.logEvent(MyFilesActivity.this, "ADVERTISE", "myfile_native_show");
                }
            }
        }
    }

    /**
     * Picks the ad unit from AdManager.getVariant(): variants 1 and 2 each have their own unit,
     * and any other value uses the default. A failed request falls back to showNativeAd.
     */
    private void requestAdmobNativeAd() {
        //request admob native ad
        AdManager.loadAdmobNative(this, "myfile_native", AdManager.getVariant() == 1 ? "ca-app-pub-0000000000000000/0000000001" :
                (AdManager.getVariant() == 2 ? "ca-app-pub-0000000000000000/0000000002" : "ca-app-pub-0000000000000000/0000000000"), new AdManager.NativeAdListener() {
            @Override
            public void onError2(int code) {
                Log.e("wxm", "admob myfile native ad failed, code: " + code);
                showNativeAd();
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onAdLoaded2(UnifiedNativeAd unifiedNativeAd) {
                // The result can arrive after onDestroy or after unbinding has cleared the
                // container, so the ad is dropped in those cases.
                if (destroyed || unifiedNativeAd == null || mNativeContainer == null) {
                    //drop this ad
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(MyFilesActivity.this);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.item_native_ad_layout3, mNativeContainer, false);

                ImageView native_img = adView.findViewById(R.id.native_img);
                TextView ad_title = adView.findViewById(R.id.ad_title);
                TextView ad_describe = adView.findViewById(R.id.ad_describe);
                TextView ad_call = adView.findViewById(R.id.ad_call);

                ad_title.setText(unifiedNativeAd.getHeadline());
                // Each asset view is registered with the UnifiedNativeAdView so the SDK can
                // attribute clicks and impressions to it.
                adView.setHeadlineView(ad_title);

                ad_describe.setText(unifiedNativeAd.getBody());
                adView.setBodyView(ad_describe);

                // The icon is optional; without it the image view stays empty and is not
                // registered.
                if (unifiedNativeAd.getIcon() != null) {
                    native_img.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    adView.setIconView(native_img);
                }
                ad_call.setText(unifiedNativeAd.getCallToAction());
                adView.setCallToActionView(ad_call);

                // Called after all asset views are registered, so the ad view knows them when it
                // is populated.
                adView.setNativeAd(unifiedNativeAd);
                // Same single-slot rule as showNativeAd: a later ad never replaces one already
                // shown.
                if (mNativeContainer.getChildCount() <= 0) {
                    mNativeContainer.addView(adView);
                }
            }
        });
    }

    /**
     * Init tab page
     */
    private void setupTabs() {
        // The pager adapter must be set before setupWithViewPager so the tabs take their titles
        // from it.
        setupViewPager();
        mTabLayout.setLayoutTransition(new LayoutTransition());
        mTabLayout.setupWithViewPager(mMainViewPager);
        // Opens on the tab from the intent, and the menu for that tab is then set directly.
        mMainViewPager.setCurrentItem(currentIndex); // 设置当前显示的标签页
        updateMenuVisibility(currentIndex);

        // The ad request starts only after the tabs are in place.
        requestAdmobNativeAd();
    }

    private void setupViewPager() {
        titles = new ArrayList<>();
        titles.add(getString(R.string.tab_download_list));
        titles.add(getString(R.string.tab_video_list));
        titles.add(getString(R.string.tab_music_list));

        fragments = new ArrayList<>();
        fragments.add(new DownloadListFragment());
        fragments.add(new VideoListFragment());
        fragments.add(new MusicListFragment());

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mMainViewPager.setAdapter(pagerAdapter);
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Leaves delete mode while currentIndex still points at the old tab, so stop()
                // goes to the fragment being left, not the new one.
                if (mTopbarPressed.isShown()) {
                    // switch to another page then exit edit mode
                    exitEditMode();
                }
                currentIndex = position;
                // Each newly selected tab is asked to refresh through remove().
                refreshCurrentFragment();
                updateMenuVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Acts on the selected tab, not necessarily the download list at index 0.
     */
    private void refreshDownloadList() {
        ((DownloadController) fragments.get(currentIndex)).remove();
    }

    private void exitEditMode() {
        // Mode 0 restores the normal top bar before the tab's controller is stopped.
        changeTopbarMode(0);
        ((DownloadController) fragments.get(currentIndex)).stop();
    }

    /**
     * The parameter shadows the field. Index 0 gets the download menu, and 1 or 2 gets the video
     * and music menu.
     */
    private void updateMenuVisibility(int currentIndex) {
        if (currentIndex == 0) {
            mDownloadMenu.setVisibility(View.VISIBLE);
            mVideoMusicMenu.setVisibility(View.GONE);
        } else {
            mDownloadMenu.setVisibility(View.GONE);
            mVideoMusicMenu.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Delete selected video or music files.
     *
     * @param count          files deleted count.
     * @param containsPaused whether to offer the option of deleting paused files
     */
    private void showDeleteConfirmDialog(final int count, boolean containsPaused) {
        final View view = View.inflate(this, R.layout.dlg_delete_confirm, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.are_you_sure_to_delete);

        // The checkbox is shown only when deleting from the download tab.
        if (containsPaused) {
            view.findViewById(R.id.ck_paused).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ck_paused).setVisibility(View.GONE);
        }
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        view.findViewById(R.id.quit_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.quit_dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean deletePaused = true;
                // When the checkbox is hidden, deletePaused stays true, so on the video or music
                // tab the flag passed to setPaused is always true.
                if (dialog.findViewById(R.id.ck_paused).isShown()) {
                    deletePaused = ((CheckBox) dialog.findViewById(R.id.ck_paused)).isChecked();
                }
                ((DownloadController) fragments.get(currentIndex)).setPaused(deletePaused);
                // The toast uses the count taken when the dialog opened, for example "3 " followed
                // by the file_deleted text.
                Toast.makeText(MyFilesActivity.this, String.valueOf(count) + " " + getResources().getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                exitEditMode();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    private void showMoreMenu(View anchorView) {
        //创建弹出式菜单对象
        PopupMenu popup = new PopupMenu(this, anchorView);
        //获取菜单填充器
        MenuInflater inflater = popup.getMenuInflater();
        //填充菜单
        inflater.inflate(R.menu.main_tabs_list_menu, popup.getMenu());
        //绑定菜单项的点击事件
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // All three list actions go to fragments.get(0), the download list, whichever tab
                // is selected; the cast to DownloadListFragment depends on that tab order.
                switch (item.getItemId()) {
                    case R.id.action_multi_select:
                        ((DownloadListFragment) fragments.get(0)).enterEditMode();
                        break;
                    case R.id.item_sort_by_date_desc:
                        ((DownloadListFragment) fragments.get(0)).showRemovedCount();
                        break;
                    case R.id.item_sort_by_size_remain:
                        ((DownloadListFragment) fragments.get(0)).showSelectedCount();
                        break;
                    case R.id.item_share:
                        AppUtils.shareAppText(MyFilesActivity.this);
                        break;
                }
                // Returns true for every item, including ids not matched above.
                return true;
            }
        });
        //显示
        popup.show();
    }


    /**
     * Switch between general mode and delete mode
     *
     * @param mode delete mode when mode == 1, otherwise general mode
     */
    public void changeTopbarMode(int mode) {
        if (mode == 1) {
            mTopbarNormal.setVisibility(View.GONE);
            mTopbarPressed.setVisibility(View.VISIBLE);
        } else {
            mTopbarNormal.setVisibility(View.VISIBLE);
            mTopbarPressed.setVisibility(View.GONE);
        }
    }


    /**
     * hide keeps the dialog for reuse; onDestroy dismisses it.
     */
    public void hideRefreshingBottomSheet() {
        if (refreshingBottomSheet != null) {
            refreshingBottomSheet.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Delete mode is detected from the top bars: the normal bar is hidden and the delete bar
        // is shown.
        if (!mTopbarNormal.isShown() && mTopbarPressed.isShown()) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_files);
        ButterKnife.bind(this);
        // Read before setupTabs, which opens on this index; it defaults to the download tab.
        currentIndex = getIntent().getIntExtra("index", 0);

        setupTabs();
        // Subscribed after setupTabs because the handler reads fragments.
        subscribeMediaEvents();
        AdManager.initAds(this);

        AnalyticsLogger.logEvent(this, "MYFILE_PAGE", "oncreate");
    }

    @Override
    protected void onDestroy() {
        // Set first so that ad callbacks arriving during or after teardown drop their result.
        destroyed = true;
        super.onDestroy();
        if (mediaSubscription != null) {
            mediaSubscription.unsubscribe();
        }
        if (refreshingBottomSheet != null) {
            refreshingBottomSheet.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the video and music tab pages are refreshed here.
        if (currentIndex != 0) {
            refreshCurrentFragment();
        }
    }

    /**
     * Shared click handler chosen by view id. Only the more-menu and private buttons set button,
     * which names the analytics event logged at the end.
     */
    public void onToolbarAction(View view) {
        String button = null;
        switch (view.getId()) {
            case R.id.topbar_action_refresh:
                // The sheet is shown before the listener is set. The toast appears only if the
                // sheet is still visible when the scan completes, and the sheet is hidden either
                // way.
                showRefreshingBottomSheet();
                ((DownloadController) fragments.get(currentIndex)).setListener(new CompletionListener() {
                    @Override
                    public void onCompleted() {
                        if (refreshingBottomSheet != null && refreshingBottomSheet.isShowing()) {
                            Toast.makeText(MyFilesActivity.this, R.string.scan_completed, Toast.LENGTH_SHORT).show();
                        }
                        hideRefreshingBottomSheet();
                    }
                });
                break;
            case R.id.topbar_edit: //enter delete mode
                ((DownloadController) fragments.get(currentIndex)).enterEditMode();
                break;
            case R.id.topbar_left: //more action
                button = "top_more";
                showMoreMenu(view);
                break;
            case R.id.topbar_action_delete: //delete selected
                deleteSelected();
                break;
            case R.id.topbar_action_private: //safe activity
            case 2131230936:
                button = "top_private";
                startActivity(new Intent(this, SafeActivity.class));
                break;
            case R.id.topbar_left_backbtn: //exit the delete mode
                exitEditMode();
                break;
            case R.id.icon_back:
                // Marks the screen as closing before finish so pending ad callbacks drop their
                // result, and asks AdManager to preload campaigns.
                destroyed = true;
                AdManager.preloadCampaigns();
                finish();
                break;
        }

        if (!TextUtils.isEmpty(button)) {
            AnalyticsLogger.logEvent(this, "MYFILE_PAGE", button);
        }
    }

    public void showRefreshingBottomSheet() {
        // Built once; later calls only show it again.
        if (refreshingBottomSheet == null) {
            refreshingBottomSheet = new BottomSheetDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.refreshing_bottom_sheet, null);
            TextView title = contentView.findViewById(R.id.desc);
            title.setText(R.string.bottomsheet_message_refreshing);
            refreshingBottomSheet.setContentView(contentView);
            // The parent exists only after setContentView, and the sheet is set to fully expanded
            // once, at creation.
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        refreshingBottomSheet.show();
    }
}
