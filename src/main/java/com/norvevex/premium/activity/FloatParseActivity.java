/*
 * Parses the URL held by the shared ParserManager and turns the result into a bottom-sheet list of
 * image, audio and video downloads, shown with one native ad slot. onCreate reads the float-window
 * flag and calls onFloatMenuItemClick. That method either reuses a cached successful parse or
 * shows a progress sheet and starts a new parse. A successful reply goes to
 * showDownloadListDialog, which fills the ad slot and builds the list through
 * initDownloadListViewWithData. The footer click then runs a WiFi check and saveSelectedTasks. The
 * sheets share sheetBehavior, listAdapter, adContainer and the finished flag, and dismissing a
 * sheet can end the activity through finishAll.
 */
package com.norvevex.premium.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvevex.premium.R;
import com.norvevex.premium.adapter.MediaListAdapter;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.entity.ItemComparator;
import com.norvevex.premium.parser.ParserManager;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.widget.MTGAdChoice;

import app.ads.AdManager;
import app.ads.DownloadManager;
import app.ads.FloatWindow;
import app.ads.TaskRewards;
import app.dao.DownloadDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The activity's own screen is never interacted with directly; it lives only as long as its
 * sheets. The download sheet always calls finishAll when dismissed, and the parsing sheet does so
 * when ParserManager has no info.
 */
public class FloatParseActivity extends BaseActivity {
    /**
     * Created in showParsingDialog and null before that, so hideParsingDialog and
     * isParsingDialogShowing both check for null.
     */
    private BottomSheetDialog parsingDialog;
    /**
     * Replaced with a new sheet each time showDownloadListDialog runs; dismissDownloadDialog acts
     * on the latest one.
     */
    private BottomSheetDialog downloadDialog;
    /**
     * Behavior of the download sheet, assigned only after its content view is set. The list's
     * scroll and touch listeners toggle its hideable flag so a downward drag hides the sheet only
     * when the first visible row sits at the top.
     */
    private BottomSheetBehavior sheetBehavior;
    private ListView listView;
    /**
     * Set by onDestroy and finishAll; showAppnextAd reads it because the Appnext load callback can
     * arrive after the activity has begun closing.
     */
    boolean finished = false;
    /**
     * Only affects one case: a facebook.com URL whose parse returns code 2 opens BrowserActivity
     * instead of failing.
     */
    boolean isFromFloatWindow = false;
    private MediaListAdapter listAdapter;
    private AppnextAPI appnextApi;
    private AppnextAd nativeAd;
    /**
     * Assigned in showDownloadListDialog before either ad method runs. Both ad paths add a view
     * only while it has no children, so at most one ad is shown.
     */
    LinearLayout adContainer;
    /**
     * These three values are copied from the parse result in initDownloadListViewWithData and
     * later sent by reportDownloadStats.
     */
    private String videoTitle = "";
    private String thumbnailUrl = "";
    private long duration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView. The
        // float-window extra must also be read before startParsing, because the parse callback
        // consults isFromFloatWindow.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdManager.preloadAll(this, false);
        setContentView(R.layout.activity_fb_download);
        readFloatWindowExtra();
        startParsing();
        AnalyticsLogger.logEvent(this, "DOWNLOAD_PAGE", "float_btn");
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any late ad callback sees the activity as finished.
        finished = true;
        super.onDestroy();
        // appnextApi stays null when the Mintegral path was used, and loadAppnextAd's onError also
        // resets it to null.
        if (appnextApi != null) {
            appnextApi.finish();
        }
    }
    /**
     * Dismissing the download sheet fires its dismiss listener, which calls finishAll, so this
     * also closes the activity.
     */
    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * selectedIds are adapter positions. Null items and tasks already recorded in DownloadDao are
     * skipped, so downloadTasks may receive an empty list.
     */
    private void saveSelectedTasks(ArrayList<Integer> selectedIds) {
        // Positions index the adapter's combined list, which includes the section header rows
        // added in initDownloadListViewWithData.
        List<DownloadTask> tasks = new ArrayList<>();
        for (Integer x : selectedIds) {
            DownloadTask task = listAdapter.getItem(x);
            if (task == null) {
                continue;
            }
            // Skips anything DownloadDao already holds, so choosing the same file again does not
            // queue a duplicate.
            boolean exists = DownloadDao.existsByTask(task);
            if (!exists) {
                tasks.add(task);
            }
        }
        // Called even when every selection was filtered out; the listener receives the list of
        // tasks that were added.
        DownloadManager.getInstance(this).downloadTasks(this, tasks, new DownloadManager.DownloadListener2() {
            @Override
            public void onTasksAdded(List<DownloadTask> tasks) {
                // Each added task is marked with status 2, given the next DAO id, and persisted.
                // It is then posted on RxBus under the tag new_task_added for subscribers
                // elsewhere.
                for (int i = 0; i < tasks.size(); i++) {
                    DownloadTask task = tasks.get(i);
                    task.setStatus(2);
                    task.setId(DownloadDao.nextId());
                    DownloadDao.saveSafely(task);
                    RxBus.getInstance().post(new TaggedValue("new_task_added", task));
                }
                // award score
                TaskRewards.awardTaskCredit(FloatParseActivity.this, "task_three", "3");
                // The count comes from the callback's list; for example, 3 added tasks give "3 "
                // followed by the downloading_tip text.
                Toast.makeText(FloatParseActivity.this, tasks.size() + " " + getString(R.string.downloading_tip), Toast.LENGTH_SHORT).show();
                // Closing the sheet here also finishes the activity through the sheet's dismiss
                // listener.
                dismissDownloadDialog();
            }

            @Override
            public void onTaskAdded(String resultList, String taskIds) {
                // do nothing
            }
        });
    }

    /**
     * Uses the next Mintegral campaign only when both a campaign and the native handler exist;
     * otherwise it falls back to Appnext. If the container already holds an ad, nothing is shown
     * and no fallback happens. Inflation and cast errors are printed and swallowed so the download
     * list still appears.
     */
    private void showMintegralAd() {
        final Campaign campaign = AdManager.nextCampaign();
        if (campaign != null && AdManager.getNativeHandler() != null) {
            if (adContainer != null && adContainer.getChildCount() <= 0) {
                try {
                    View layout = LayoutInflater.from(this).inflate(R.layout.list_native_mintegral_ad, adContainer, false);
                    MTGAdChoice adchoiceLayout = (MTGAdChoice) layout.findViewById(R.id.mintegral_adchoice);
                    adchoiceLayout.setCampaign(campaign);
                    MTGMediaView mtgMediaView = (MTGMediaView) layout.findViewById(R.id.mintegral_iv_icon);
                    mtgMediaView.setNativeAd(campaign);
                    TextView tvTitle = (TextView) layout.findViewById(R.id.mintegral_tv_title);
                    tvTitle.setText(campaign.getAppName());
                    TextView tvDes = (TextView) layout.findViewById(R.id.mintegral_tv_des);
                    tvDes.setText(campaign.getAppDesc());
                    TextView tvCta = (TextView) layout.findViewById(R.id.mintegral_tv_cta);
                    tvCta.setText(campaign.getAdCall());
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(layout);
                    clickViewList.add(tvTitle);
                    clickViewList.add(tvDes);
                    clickViewList.add(tvCta);
                    // Registers the whole card plus its title, description and call-to-action text
                    // as click targets for this campaign.
                    AdManager.getNativeHandler().registerView(tvTitle, clickViewList, campaign);
                    // The emptiness check is repeated just before adding, as the guard for a
                    // second ad in the container.
                    if(adContainer != null && adContainer.getChildCount() <= 0) {
                        adContainer.addView(layout);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // load appnext
            loadAppnextAd();
        }
    }

    private void readFloatWindowExtra() {
        // Defaults to false when the launching intent does not carry the extra.
        isFromFloatWindow = getIntent().getBooleanExtra("isFromFloatWindow", false);
    }

    private void startParsing() {
        // Delegates to the same entry point the float menu uses, so parsing starts as soon as the
        // activity is created.
        onFloatMenuItemClick();
    }

    private void loadAppnextAd() {
        // The placement depends on AdManager.getVariant(): variant 0 uses the B placement and any
        // other value uses the A placement.
        if (AdManager.getVariant() == 0) {
            appnextApi = new AppnextAPI(this, "APPNEXT_PLACEMENT_ID_B");
        } else {
            appnextApi = new AppnextAPI(this, "APPNEXT_PLACEMENT_ID_A");
        }
        appnextApi.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> appnextAds) {
                // Only the first ad is used, matching the request for a single ad made below.
                if (null != appnextAds && appnextAds.size() > 0) {
                    Log.e("wxm", "Appnext native ad loaded!");
                    nativeAd = appnextAds.get(0);
                    showAppnextAd();
                }
            }

            @Override
            public void onError(String error) {
                // Clearing the reference makes onDestroy skip finish() for an API whose load
                // failed.
                appnextApi = null;
                Log.e("wxm", "Appnext native ad failed!");
            }
        });
        // Loading is asynchronous; the ad is shown later from onAdsLoaded, possibly after the
        // sheet or the activity has closed.
        appnextApi.loadAds(new AppnextAdRequest().setCount(1));
    }

    private void showAppnextAd() {
        // The guards cover three cases: the activity is closing, there is no ad, or the slot is
        // missing or already filled, for example by Mintegral.
        if (finished || isFinishing()) {
            return;
        }
        if (nativeAd == null) {
            return;
        }
        if (adContainer == null || adContainer.getChildCount() > 0) {
            return;
        }
        try {
            View layout = LayoutInflater.from(this).inflate(R.layout.list_native_appnext_ad, adContainer, false);
            ImageView img = (ImageView) layout.findViewById(R.id.appnext_iv_icon);
            Glide.with(this).load(nativeAd.getImageURL()).into(img);
            TextView tvTitle = (TextView) layout.findViewById(R.id.appnext_tv_title);
            tvTitle.setText(nativeAd.getAdTitle());
            TextView tvDes = (TextView) layout.findViewById(R.id.appnext_tv_des);
            tvDes.setText(nativeAd.getAdDescription());
            TextView tvCta = (TextView) layout.findViewById(R.id.appnext_tv_cta);
            tvCta.setText(nativeAd.getButtonText());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the click to Appnext and logs it under the ADVERTISE category.
                    appnextApi.adClicked(nativeAd);
                    AnalyticsLogger.logEvent(FloatParseActivity.this, "ADVERTISE", "parse_native_clicked");
                }
            });
            // The impression is reported and logged only when the card is actually added to the
            // container.
            if(adContainer != null && adContainer.getChildCount() <= 0) {
                adContainer.addView(layout);
                // report impression
                appnextApi.adImpression(nativeAd);
                AnalyticsLogger.logEvent(FloatParseActivity.this, "ADVERTISE", "parse_native_show");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown when the WiFi-only preference is on and the device is not on WiFi. Cancel closes both
     * the warning and the download sheet, which ends the activity. Continue queues the same sorted
     * positions.
     */
    private void showWifiWarning(ArrayList<Integer> selectedIds) {
        final Dialog wifiDlg = new Dialog(this, R.style.DialogStyleM);
        final View customView = View.inflate(this, R.layout.dialog_warning_layout, null);
        customView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiDlg.dismiss();
                dismissDownloadDialog();
            }
        });
        customView.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiDlg.dismiss();
                saveSelectedTasks(selectedIds);
            }
        });
        wifiDlg.setContentView(customView);
        wifiDlg.show();
    }

    private void reportDownloadStats() {
        // Each value passes through AppUtils.encryptDes before logging; the duration is first
        // turned into text, so 125 becomes "125".
        String url = AppUtils.encryptDes(ParserManager.getInstance().getUrl());
        String titleEnc = AppUtils.encryptDes(videoTitle);
        String thumbEnc = AppUtils.encryptDes(thumbnailUrl);
        String durationEnc = AppUtils.encryptDes(duration + "");
        // Nothing is logged when the encrypted URL is null or empty, even if the other fields have
        // values.
        if (!TextUtils.isEmpty(url)) {
            AnalyticsLogger.logScreen(url, titleEnc, thumbEnc, durationEnc);
        }
    }

    public void finishAll() {
        // The flag is set before finish() so pending ad callbacks stop touching the views.
        finished = true;
        finish();
    }

    public void hideParsingDialog() {
        if(parsingDialog != null) {
            parsingDialog.dismiss();
        }
    }

    public void initDownloadListViewWithData(Context context, View dialogView, final JSONObject reply) {
        // Reads title, host, thumbnail and duration from the info part of the reply, but the
        // original page URL from the reply itself.
        JSONObject info = ParserManager.extractInfo(reply);
        if (reply != null) {
            String title = ParserManager.getTitle(info);
            String host = ParserManager.getHost2(info);
            String thumbnail = ParserManager.getThumbnail(info);
            String url = ParserManager.getOriginalUrl(reply);
            long duration = ParserManager.getDuration(info);
            // Stored in fields so reportDownloadStats can send them when the user taps download.
            this.videoTitle = title;
            this.thumbnailUrl = thumbnail;
            this.duration = duration;

            TextView titleTv = (TextView) dialogView.findViewById(R.id.title);
            titleTv.setText(title);
            com.bumptech.glide.DrawableTypeRequest builder = Glide.with(this).load(thumbnail);
            builder.placeholder(R.mipmap.image_default);
            builder.error(R.mipmap.image_default);
            builder.into((ImageView) dialogView.findViewById(R.id.icon_video));
            // The site icon resource is looked up by the name web_ plus the lowercased host.
            // getIdentifier returns 0 when no such resource exists, and both the placeholder and
            // the error image are the launcher icon.
            int res = getResources().getIdentifier("web_" + host.toLowerCase(), "mipmap", getPackageName());
            com.bumptech.glide.DrawableTypeRequest builder2 = Glide.with(this).load(res);
            builder2.placeholder(R.mipmap.ic_launcher);
            builder2.error(R.mipmap.ic_launcher);
            builder2.into((ImageView) dialogView.findViewById(R.id.icon_facebook));
            String networkType = AppUtils.getNetworkType(context);
            // A null or blank network type is displayed as unknown.
            if(networkType == null || networkType.trim().equals("")) {
                networkType = "unknown";
            }
            ((TextView)dialogView.findViewById(R.id.tv_netType)).setText(networkType);
            // The duration row and its label are shown only for a positive duration, formatted by
            // AppUtils.formatDuration.
            if(duration > 0) {
                dialogView.findViewById(R.id.tv_duration).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_label_duration).setVisibility(View.VISIBLE);
                ((TextView)dialogView.findViewById(R.id.tv_duration)).setText(AppUtils.formatDuration(duration));
            } else {
                dialogView.findViewById(R.id.tv_duration).setVisibility(View.GONE);
                dialogView.findViewById(R.id.tv_label_duration).setVisibility(View.GONE);
            }
            // Rows are grouped in a fixed order: images, then audio, then video. Each non-empty
            // group is preceded by a spliter row whose format names the group. For example, 0
            // images, 2 audio and 3 video give 7 rows: an audio header, 2 audio rows, a video
            // header and 3 video rows.
            ArrayList<DownloadTask> audioTasksAll = ParserManager.parseAudioList(info);
            ArrayList<DownloadTask> videoTasksAll = ParserManager.parseVideoList(info);
            ArrayList<DownloadTask> imageTasksAll = ParserManager.parseImageList(info);
            ArrayList<DownloadTask> taskList = new ArrayList<>();
            if (imageTasksAll.size() > 0) {
                // add spliter
                DownloadTask task = new DownloadTask();
                task.setItemType("spliter");
                task.setFormat("image");
                taskList.add(task);
                for (int i = 0; i < imageTasksAll.size(); i++) {
                    imageTasksAll.get(i).setTitle(title);
                    imageTasksAll.get(i).setHost(host);
                    imageTasksAll.get(i).setThumbnail(thumbnail);
                    // Images get duration 0, while audio and video rows carry the parsed duration.
                    imageTasksAll.get(i).setDuration(0);
                    imageTasksAll.get(i).setPageUrl(url);
                }
                taskList.addAll(imageTasksAll);
            }
            if (audioTasksAll.size() > 0) {
                // add spliter
                DownloadTask task = new DownloadTask();
                task.setItemType("spliter");
                task.setFormat("audio");
                taskList.add(task);
                for (int i = 0; i < audioTasksAll.size(); i++) {
                    audioTasksAll.get(i).setTitle(title);
                    audioTasksAll.get(i).setHost(host);
                    audioTasksAll.get(i).setThumbnail(thumbnail);
                    audioTasksAll.get(i).setDuration(duration);
                    audioTasksAll.get(i).setPageUrl(url);
                }
                taskList.addAll(audioTasksAll);
            }
            if (videoTasksAll.size() > 0) {
                // add spliter
                DownloadTask task = new DownloadTask();
                task.setItemType("spliter");
                task.setFormat("video");
                taskList.add(task);
                for (int i = 0; i < videoTasksAll.size(); i++) {
                    videoTasksAll.get(i).setTitle(title);
                    videoTasksAll.get(i).setHost(host);
                    videoTasksAll.get(i).setThumbnail(thumbnail);
                    videoTasksAll.get(i).setDuration(duration);
                    videoTasksAll.get(i).setPageUrl(url);
                }
                // Only the video group is reordered with ItemComparator; images and audio keep the
                // parser's order.
                Collections.sort(videoTasksAll, new ItemComparator());
                taskList.addAll(videoTasksAll);
            }
            listAdapter = new MediaListAdapter(context, taskList);

            final View footer = dialogView.findViewById(R.id.footer);
            // The footer looks enabled only while at least one row is selected; its click handler
            // also ignores an empty selection.
            listAdapter.setOnSelectionChangedListener(new MediaListAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(HashSet<Integer> ids) {
                    if (ids.size() > 0) {
                        footer.setBackgroundResource(R.drawable.bg_button_pink);
                    } else {
                        footer.setBackgroundResource(R.drawable.bg_button_disabled);
                    }
                }
            });
            listView = (ListView) dialogView.findViewById(R.id.lv_downloads2);
            listView.setAdapter(listAdapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // getChildAt(0) is the first visible row. A top of 0 or more means the list is
                    // not scrolled past it, so the sheet may hide; otherwise dragging scrolls the
                    // list. Without a behavior yet, nothing changes.
                    View view = absListView.getChildAt(0);
                    if (view != null && view.getTop() >= 0) {
                        if (sheetBehavior == null) return;
                        sheetBehavior.setHideable(true);
                    } else {
                        if (sheetBehavior == null) return;
                        sheetBehavior.setHideable(false);
                    }
                }
            });
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On touch-down the same top-of-list check is repeated. Returning false lets
                    // the list still handle the touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (sheetBehavior != null) {
                            View view = listView.getChildAt(0);
                            if (view != null && view.getTop() >= 0) {
                                sheetBehavior.setHideable(true);
                            } else {
                                sheetBehavior.setHideable(false);
                            }
                        }
                    }
                    return false;
                }
            });
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected positions are copied and sorted ascending so tasks are queued
                    // in list order. The current URL is saved under PRE_PARSE_URL before stats are
                    // reported.
                    HashSet<Integer> selectedIds = listAdapter.getSelectedIds();
                    if (selectedIds.size() > 0) {
                        AnalyticsLogger.logEvent(FloatParseActivity.this, "DOWNLOAD_PAGE", "download_btn");
                        AppUtils.setStringPreference(FloatParseActivity.this, "PRE_PARSE_URL", ParserManager.getInstance().getUrl());
                        ArrayList<Integer> dataList = new ArrayList<>(selectedIds);
                        Collections.sort(dataList);
                        // report download stats
                        reportDownloadStats();
                        // check wifi
                        boolean wifiOnly = AppUtils.getBooleanPreference(FloatParseActivity.this, "set_wifi_only", true);
                        // WiFi-only defaults to true. Any network type other than exactly "WiFi",
                        // including null, shows the warning instead of downloading.
                        if (wifiOnly && !"WiFi".equals(AppUtils.getNetworkType(FloatParseActivity.this))) {
                            showWifiWarning(dataList);
                        } else {
                            saveSelectedTasks(dataList);
                        }
                    }
                }
            });
            // File sizes are fetched on the IO scheduler, one task at a time. Each finished task
            // triggers notifyDataSetChanged on the main thread, so sizes appear in the list
            // progressively.
            Observable.from(taskList)
                    .map(new Func1<DownloadTask, DownloadTask>() {
                        @Override
                        public DownloadTask call(DownloadTask task) {
                            fillFileSize(task);
                            return task;
                        }

                        public DownloadTask fillFileSize(DownloadTask task) {
                            // get file size for download task
                            if (task.getDownloadUrl() != null) {
                                long fsize = 0;
                                // For M3U8 URLs only SoundCloud tasks keep their parsed size;
                                // other M3U8 tasks get 0. Every non-M3U8 URL is sized through
                                // AppUtils.getRemoteFileSize.
                                if (AppUtils.isM3u8Url(task.getDownloadUrl())) {
                                    if ("SOUNDCLOUD".equals(task.getHost().toUpperCase())) {
                                        fsize = task.getFileSize();
                                    }
                                } else {
                                    fsize = AppUtils.getRemoteFileSize(task.getDownloadUrl());
                                }
                                task.setFileSize(fsize);
                            }
                            return task;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DownloadTask>() {
                        @Override
                        public void call(DownloadTask downloadTask) {
                            listAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    public boolean isParsingDialogShowing() {
        if(parsingDialog != null) {
            return parsingDialog.isShowing();
        }
        return false;
    }

    public void onFloatMenuItemClick() {
        // The cached result is reused only when ParserManager is not idle, has info, and that
        // info's code is 0. Otherwise a fresh parse of the current URL starts behind the progress
        // sheet.
        JSONObject info = ParserManager.getInstance().getInfo();
        if (!ParserManager.getInstance().isIdle() && info != null && ParserManager.getCode(info) == 0) {
            showDownloadListDialog(this, info);
        } else {
            // show parsing dialog
            showParsingDialog(this);
            // 解析完成后更新列表
            final String url = ParserManager.getInstance().getUrl();
            ParserManager.getInstance().parse(url, new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Every failure path ends the same way: hide progress, show parse_error, log
                    // parse_fail, and finish.
                    hideParsingDialog();
                    Toast.makeText(FloatParseActivity.this, R.string.parse_error, Toast.LENGTH_SHORT).show();
                    AnalyticsLogger.logEvent(FloatParseActivity.this, "DOWNLOAD_PAGE", "parse_fail");
                    finishAll();
                }

                @Override
                public void onNext(JSONObject reply) {
                    // only parsing current url
                    if(isParsingDialogShowing() && url.equals(ParserManager.getInstance().getUrl())) {
                        if (reply != null && ParserManager.getCode(reply) == 0) {
                            // hideParsingDialog dismisses the progress sheet, which runs that
                            // sheet's dismiss listener from showParsingDialog.
                            hideParsingDialog();
                            showDownloadListDialog(FloatParseActivity.this, reply);
                            AnalyticsLogger.logEvent(FloatParseActivity.this, "DOWNLOAD_PAGE", "download_list_show");
                        } else if(reply != null && ParserManager.getCode(reply) == -1 && !TextUtils.isEmpty(ParserManager.getMessage(reply))) {
                            hideParsingDialog();
                            Toast.makeText(FloatParseActivity.this, ParserManager.getMessage(reply), Toast.LENGTH_LONG).show();
                            finishAll();
                        } else {
                            if(isFromFloatWindow) {
                                String url = ParserManager.getInstance().getUrl();
                                // Only a float-window launch on a facebook.com URL with code 2
                                // opens BrowserActivity on the same URL. The extra is set to false
                                // there so the browser is not treated as a float-window launch.
                                if(!TextUtils.isEmpty(url) && url.indexOf("facebook.com") != -1 && (reply != null && ParserManager.getCode(reply) == 2)) {
                                    hideParsingDialog();
                                    // open browser to load webpage
                                    Intent jintent = new Intent(FloatParseActivity.this, BrowserActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    jintent.putExtra("url", ParserManager.getInstance().getUrl());
                                    jintent.putExtra("isFromFloatWindow", false);
                                    startActivity(jintent);
                                    finishAll();
                                    return;
                                }
                            }
                            // Every other reply, including null, is routed to onError.
                            onError(new Throwable());
                        }
                    }
                }
            });
        }
    }

    public void showDownloadListDialog(Context context, final JSONObject reply) {
        // A null context leaves no sheet shown and the activity open.
        if(context == null) {
            return;
        }
        downloadDialog = new BottomSheetDialog(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_list, null);
        // The ad container must be assigned before showMintegralAd, which reads it and may fall
        // back to Appnext.
        adContainer = (LinearLayout) dialogView.findViewById(R.id.ad_container);
        showMintegralAd();
        initDownloadListViewWithData(context, dialogView, reply);
        // Touching the area around the list makes the sheet hideable again, undoing the list
        // listeners' lock.
        dialogView.findViewById(R.id.sub_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sheetBehavior != null) {
                        sheetBehavior.setHideable(true);
                    }
                }
                return false;
            }
        });
        downloadDialog.setContentView(dialogView);
        // The sheet frame is dialogView's parent, which exists only after setContentView; the list
        // listeners check for null until then.
        sheetBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Runs after layout so the measured height is known. The sheet is capped at the screen
        // height minus 100dp. For example, a 1920px screen at 3x density gives a 1620px limit, so
        // an 1800px view is clamped and peeks at 1620, while a shorter view peeks at its own
        // height.
        dialogView.post(new Runnable() {
            @Override
            public void run() {
                int h = dialogView.getMeasuredHeight();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int height = wm.getDefaultDisplay().getHeight();
                int limitHeight = height - AppUtils.dpToPx(FloatParseActivity.this, 100);
                if (h > limitHeight) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
                    params.height = limitHeight;
                    dialogView.setLayoutParams(params);
                    sheetBehavior.setPeekHeight(limitHeight);
                } else {
                    sheetBehavior.setPeekHeight(h);
                }
            }
        });
        // The float window is hidden before the sheet appears, just as in showParsingDialog.
        FloatWindow.hide(context);
        downloadDialog.show();
        // Any dismissal, including a tap outside (enabled below), the WiFi warning's cancel, or a
        // completed download request, finishes the activity.
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                finishAll();
            }
        });
        downloadDialog.setCanceledOnTouchOutside(true);
    }

    public void showParsingDialog(Context context) {
        // A null context leaves parsingDialog unchanged, so the parse callback's
        // isParsingDialogShowing check fails and its result is dropped.
        if(context == null) {
            return;
        }
        parsingDialog = new BottomSheetDialog(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_progress, null);
        parsingDialog.setContentView(dialogView);
        BottomSheetBehavior b = BottomSheetBehavior.from((View) dialogView.getParent());
        b.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Whether the user dismisses it or hideParsingDialog does, the activity finishes when
        // ParserManager holds no info, and ParserManager is reset to idle first.
        parsingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ParserManager.getInstance().getInfo() == null) {
                    ParserManager.getInstance().setIdle(true);
                    finishAll();
                }
            }
        });
        FloatWindow.hide(context);
        parsingDialog.show();
    }

}
