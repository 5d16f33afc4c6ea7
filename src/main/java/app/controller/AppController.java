/*
 * Coordinates app-wide work for the main screen: starting services, checking for updates, building
 * drawer entries, routing notification taps and reacting to RxBus events. onEvent is the hub. A
 * new task gets a download watcher from observeDownload, and when that download completes the
 * watcher posts task_finish back into onEvent, which files the result in the video or audio store
 * and flags that list for reload. Deletion events update the other stores that refer to the same
 * file path. The subscriptions list is shared by resumeDownloads, observeDownload and
 * cancelSubscriptions, so resumeDownloads has to run before any new_task_added event arrives.
 */
package app.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvevex.premium.R;
import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.activity.FloatParseActivity;
import com.norvevex.premium.activity.MainActivity;
import com.norvevex.premium.activity.MyFilesActivity;
import com.norvevex.premium.activity.UpdateActivity;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.ErrorInfo;
import com.norvevex.premium.bean.PlaylistRecord;
import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.bean.TaskRecord;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.parser.ParserManager;
import com.norvevex.premium.service.DownloadService;
import com.norvevex.premium.service.FloatWindowService;
import com.norvevex.premium.service.UpdateService;

import app.ads.AdManager;
import app.ads.DownloadManager;
import app.ads.FileUtils;
import app.ads.HttpClient;
import app.ads.OfferClickTracker;
import app.ads.UserAccount;
import app.dao.DownloadDao;
import app.dao.FileDao;
import app.dao.HistoryDao;
import app.dao.VideoDbUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppController {
    /**
     * Used for activities, services, preferences and resources; onEvent casts it to MainActivity
     * for new_task_added and task_finish, so it must be one when those events arrive.
     */
    private Context context;
    /**
     * Reset to an empty list by resumeDownloads; observeDownload adds each download watcher, and
     * cancelSubscriptions ends them.
     */
    private ArrayList<rx.Subscription> subscriptions;

    public AppController(Context context) {
        this.context = context;
    }

    /**
     * Watches one download by URL and audio URL (which picks the back end that runs it). On completion it clears the stored status and
     * posts "task_finish" with the fresh record from DownloadDao. That re-enters onEvent, so it
     * must run after the status is cleared.
     */
    private void observeDownload(final String url, String audioUrl) {
        // The returned subscription is kept so cancelSubscriptions can end it; url is final
        // because the callback reads it long after this method returns.
        this.subscriptions.add(DownloadManager.getInstance(this.context).observeTask(url, audioUrl, new rx.functions.Action1<zlc.season.rxdownload.entity.DownloadEvent>() {
            public void call(zlc.season.rxdownload.entity.DownloadEvent event) {
                // 9995 marks a completed download
                if (event.getFlag() == 9995) {
                    DownloadDao.clearStatusByUrl(url);
                    RxBus.getInstance().post(new TaggedValue("task_finish", DownloadDao.findByUrl(url)));
                }
            }
        }));
    }

    /**
     * Posts the installed version code as v and the UMENG_CHANNEL manifest meta-data as c. If the
     * server reports a higher vcode, it either opens UpdateActivity with the raw reply or, when
     * that same URL is already recorded as downloading, hands the existing file to UpdateService.
     */
    public void checkForUpdate() {
        HashMap hashMap = new HashMap();
        final int versionCode = AppUtils.getVersionCode(this.context);
        hashMap.put("v", versionCode + "");
        try {
            // 128 is PackageManager.GET_META_DATA, without which metaData is null; any failure
            // here is only logged, so the check still goes out without c.
            hashMap.put("c", this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData.getString("UMENG_CHANNEL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().postAsync("https://apk.api.mediabox.example/f/apk.php", hashMap, new rx.Subscriber<Response>() {
            public void onCompleted() {
            }

            public void onError(Throwable throwable) {
                Log.e("debug", "error:" + throwable);
            }

            public void onNext(Response response) {
                try {
                    String string = response.body().string();
                    JSONObject jSONObject = new JSONObject(string);
                    // code 0 marks a usable reply, and only a strictly higher vcode continues:
                    // installed 40 with server 41 proceeds, while server 40 stops here.
                    if (jSONObject.getInt("code") == 0 && jSONObject.getInt("vcode") > versionCode) {
                        String stringPreference = AppUtils.getStringPreference(AppController.this.context, "apk_downloading_url", "");
                        // apk_downloading_url holds the URL of an update download already started;
                        // a different URL means a new release, so UpdateActivity is shown with the
                        // whole JSON in param.
                        if (!stringPreference.equals(jSONObject.getString("url"))) {
                            AppController.this.context.startActivity(new Intent(AppController.this.context, UpdateActivity.class).putExtra("param", string));
                            return;
                        }
                        final String str = stringPreference;
                        zlc.season.rxdownload.RxDownload rxDownload = zlc.season.rxdownload.RxDownload.getInstance();
                        rxDownload.context(AppController.this.context);
                        // Looks up the saved record of that earlier download so UpdateService gets
                        // the full file path, savePath + "/" + saveName, e.g. dl and a.apk give
                        // dl/a.apk.
                        rxDownload.getDownloadRecord(stringPreference).subscribe(new rx.Subscriber<zlc.season.rxdownload.entity.DownloadRecord>() {
                            public void onCompleted() {
                            }

                            public void onError(Throwable throwable) {
                            }

                            public void onNext(zlc.season.rxdownload.entity.DownloadRecord DownloadStatus) {
                                Intent intent = new Intent(AppController.this.context, UpdateService.class);
                                intent.putExtra("download_url", str);
                                StringBuilder sb = new StringBuilder();
                                sb.append(DownloadStatus.getSavePath());
                                sb.append("/");
                                sb.append(DownloadStatus.getSaveName());
                                intent.putExtra("save_path", sb.toString());
                                AppController.this.context.startService(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failed body read, bad JSON or a missing key all end here, and no update
                    // screen or service is started.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The ErrorInfo(1, 0, null) entries, with no icon or title, fill the unlisted positions 4, 8
     * and 12, so removing or reordering any entry shifts the positions MainActivity relies on.
     */
    public ArrayList<ErrorInfo> buildMenuItems() {
        // Entries follow MainActivity's drawer positions: 0 music, 1 video, 2 downloads, 3 vault,
        // 5 profile, 6 offer wall, 7 share, 9 Facebook, 10 Instagram, 11 forum, 13 settings,
        // 14 about, 15 exit.
        ArrayList<ErrorInfo> arrayList = new ArrayList<>(Arrays.asList(new ErrorInfo[]{new ErrorInfo(R.mipmap.sl_menu_music, this.context.getString(R.string.tab_music_list)), new ErrorInfo(R.mipmap.sl_menu_video, this.context.getString(R.string.tab_video_list)), new ErrorInfo(R.mipmap.sl_menu_download, this.context.getString(R.string.tab_download_list)), new ErrorInfo(R.mipmap.sl_menu_lock, this.context.getString(R.string.safe_box)), new ErrorInfo(1, 0, null), new ErrorInfo(R.mipmap.sl_menu_profile, this.context.getString(R.string.my_account), "Credit +50"), new ErrorInfo(R.mipmap.sl_menu_offerwall, this.context.getString(R.string.earn_credit), "Earn Credit"), new ErrorInfo(R.mipmap.sl_menu_share, this.context.getString(R.string.preference_share)), new ErrorInfo(1, 0, null), new ErrorInfo(R.mipmap.sl_menu_facebook, this.context.getString(R.string.facebook)), new ErrorInfo(R.mipmap.sl_menu_instagram, this.context.getString(R.string.instagram)), new ErrorInfo(R.mipmap.sl_menu_forum, this.context.getString(R.string.forum)), new ErrorInfo(1, 0, null), new ErrorInfo(R.mipmap.sl_menu_setting, this.context.getString(R.string.preference_title)), new ErrorInfo(R.mipmap.sl_menu_about, this.context.getString(R.string.about)), new ErrorInfo(R.mipmap.sl_menu_exit, this.context.getString(R.string.exit))}));
        return arrayList;
    }

    /**
     * Action 1 opens BrowserActivity with the notification's extras plus a url extra taken from
     * the shared text; action 2 opens MyFilesActivity and logs the visit; any other value does
     * nothing.
     */
    public void onNotificationAction(int i, Bundle bundle) {
        if (i == 1) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting
            // context is not an activity.
            Intent flags = new Intent(this.context, BrowserActivity.class).setFlags(268435456);
            flags.putExtras(bundle);
            String string = bundle.getString("android.intent.extra.TEXT");
            // Empty or missing text skips extraction, so url is passed on as that empty string or
            // null.
            if (!TextUtils.isEmpty(string)) {
                string = AppUtils.extractUrl(string);
            }
            flags.putExtra("url", string);
            this.context.startActivity(flags);
        } else if (i == 2) {
            this.context.startActivity(new Intent(this.context, MyFilesActivity.class));
            AnalyticsLogger.logEvent(this.context, "MAIN_PAGE", "from_notification");
        }
    }

    /**
     * Dispatches by tag and ignores unknown tags. The deletion and finish branches catch their own
     * failures, such as a value of the wrong class, and only log them.
     */
    public void onEvent(TaggedValue taggedValue) {
        String tag = taggedValue.getTag();
        switch (tag) {
            // A removed download: a video or audio file is dropped from its own store and from
            // FileUtils by id and path, and that list is flagged for reload; other media types
            // change nothing.
            case "download_deleted":
                if (taggedValue.getValue() != null) {
                    try {
                        DownloadTask downloadTask = (DownloadTask) taggedValue.getValue();
                        if ("video".equals(downloadTask.getMediaType())) {
                            FileUtils.onVideoRemoved(this.context, (int) downloadTask.getId());
                            VideoDbUtil.removeVideoByPath(downloadTask.getFilePath());
                            AppUtils.setBooleanPreference(this.context, "video_list_need_update", true);
                            return;
                        }
                        if ("audio".equals(downloadTask.getMediaType())) {
                            FileUtils.onAudioRemoved(this.context, (int) downloadTask.getId());
                            FileDao.deleteByPath(downloadTask.getFilePath());
                            AppUtils.setBooleanPreference(this.context, "music_list_need_update", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            // A video removed from the video list: DownloadDao is updated for the same file path
            // and the download list is flagged for reload.
            case "video_deleted":
                if (taggedValue.getValue() != null) {
                    try {
                        DownloadDao.updateSavePath(((SubtitleRecord) taggedValue.getValue()).getFilePath());
                        AppUtils.setBooleanPreference(this.context, "download_list_need_update", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            // Refreshes the count first, then watches the new task; a value that is not a
            // DownloadTask only refreshes the count.
            case "new_task_added":
                ((MainActivity) this.context).showDownloadCount();
                if (taggedValue.getValue() != null && taggedValue.getValue() instanceof DownloadTask) {
                    DownloadTask downloadTask = (DownloadTask) taggedValue.getValue();
                    observeDownload(downloadTask.getUrl(), downloadTask.getExtraUrl());
                }
                return;
            // Posted by observeDownload on completion; the record is stored as a video or audio
            // item, FileUtils is told of the new file, and added_meida_success is posted with no
            // value.
            case "task_finish":
                ((MainActivity) this.context).showDownloadCount();
                if (taggedValue.getValue() != null) {
                    try {
                        DownloadTask downloadTask = (DownloadTask) taggedValue.getValue();
                        if ("video".equals(downloadTask.getMediaType())) {
                            VideoDbUtil.saveVideo(VideoDbUtil.toVideoBean(downloadTask));
                            AppUtils.setBooleanPreference(this.context, "video_list_need_update", true);
                        } else if ("audio".equals(downloadTask.getMediaType())) {
                            FileDao.saveFile(FileDao.toFileItem(downloadTask));
                            AppUtils.setBooleanPreference(this.context, "music_list_need_update", true);
                        }
                        // Runs for every finished task, even when the media type is neither video
                        // nor audio.
                        FileUtils.onDownloadFinished(this.context, downloadTask.getFilePath(), downloadTask.getTitle());
                        RxBus.getInstance().post(new TaggedValue("added_meida_success", null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            // Mirror of video_deleted for a track removed from the music list.
            case "music_deleted":
                if (taggedValue.getValue() != null) {
                    try {
                        DownloadDao.updateSavePath(((PlaylistRecord) taggedValue.getValue()).getFilePath());
                        AppUtils.setBooleanPreference(this.context, "download_list_need_update", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * FirebaseApp is initialized before FirebaseMessaging.getInstance is used, which needs it;
     * offer_wall_list is reset to an empty string on every call.
     */
    public void initServices() {
        com.google.firebase.FirebaseApp.initializeApp(this.context);
        AdManager.preloadAll(this.context, false);
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("news");
        this.context.startService(new Intent(this.context, DownloadService.class));
        this.context.startService(new Intent(this.context, FloatWindowService.class));
        AppUtils.setStringPreference(this.context, "offer_wall_list", "");
    }

    /**
     * Passes the URL currently held by ParserManager as the shared text and marks the launch as
     * not coming from the float window.
     */
    public void startFloatParse() {
        Intent intent = new Intent(this.context, FloatParseActivity.class);
        intent.setFlags(268435456);
        intent.putExtra("android.intent.extra.TEXT", ParserManager.getInstance().getUrl());
        intent.putExtra("isFromFloatWindow", false);
        this.context.startActivity(intent);
    }

    /**
     * Runs OfferClickTracker.reportPending off the calling thread, on a new thread each call.
     */
    public void runBackgroundTask() {
        new Thread(new Runnable() {
            public void run() {
                OfferClickTracker.reportPending(AppController.this.context);
            }
        }).start();
    }

    /**
     * Re-observes every pending task whose status is not 0; status 0 tasks are skipped. Calling it
     * again ends the earlier watchers and replaces the subscription list.
     */
    public void resumeDownloads() {
        // The order matters: cancelling after the reassignment would lose the old subscriptions
        // and leave their watchers running.
        cancelSubscriptions();
        this.subscriptions = new ArrayList<>();
        for (DownloadTask downloadTask : DownloadDao.findPending()) {
            if (downloadTask.getStatus() != 0) {
                observeDownload(downloadTask.getUrl(), downloadTask.getExtraUrl());
            }
        }
    }

    /**
     * Does nothing when resumeDownloads has never run, since the list is then null; the list
     * itself is kept, so ended subscriptions stay in it until resumeDownloads replaces it.
     */
    public void cancelSubscriptions() {
        if (this.subscriptions != null) {
            for (rx.Subscription subscription : this.subscriptions) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    /**
     * Passes the highest stored server id for the current nickname to UserAccount.fetchMessage,
     * saves the returned messages to HistoryDao and answers callback with true only when the reply
     * has code 0 and a non-empty msg array. Every other path answers false, and callback's
     * onCompleted is never called.
     */
    public void fetchMessages(final rx.Subscriber<Boolean> callback) {
        UserAccount.getInstance().fetchMessage(this.context, HistoryDao.maxServerId(UserAccount.getInstance().getNickname()), new rx.Subscriber<String>() {
            public void onCompleted() {
            }

            public void onError(Throwable throwable) {
                // A network failure still answers the callback, with false.
                callback.onNext(Boolean.valueOf(false));
            }

            public void onNext(String result) {
                Boolean valueOf = Boolean.valueOf(false);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jSONObject = new JSONObject(result);
                        if (jSONObject.getInt("code") == 0) {
                            JSONArray jSONArray = jSONObject.getJSONObject("data").getJSONArray("msg");
                            ArrayList<TaskRecord> arrayList = new ArrayList<>();
                            if (jSONArray.length() > 0) {
                                VideoMetadata user = UserAccount.getInstance().getUser();
                                if (user != null) {
                                    for (int i = 0; i < jSONArray.length(); i++) {
                                        JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                                        // Each message becomes a TaskRecord with local id 0 and
                                        // last field 1 under the signed-in user's nickname; a
                                        // missing key throws, nothing is saved, and the callback
                                        // gets false. With no user, an empty list is passed to
                                        // saveItems and true is still reported.
                                        arrayList.add(new TaskRecord(0L, jSONObject2.getLong("id"), user.getNickname(), jSONObject2.getInt("type"), jSONObject2.getString("credit"), jSONObject2.getString("money"), jSONObject2.getString("host_name"), jSONObject2.getString("title"), jSONObject2.getString("sub_title"), jSONObject2.getString("jump_url"), jSONObject2.getLong("time"), 1));
                                    }
                                }
                                HistoryDao.saveItems(arrayList);
                                callback.onNext(Boolean.valueOf(true));
                                return;
                            }
                            callback.onNext(valueOf);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onNext(valueOf);
            }
        });
    }
}
