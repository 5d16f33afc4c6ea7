/*
 * Starts, pauses, deletes and observes downloads, sending each one down one of two paths. An m3u8
 * URL or a non-empty tag (for batches, the task's extra URL) goes to DownloadServiceBridge;
 * anything else goes to the shared RxDownload instance after the write-storage permission is
 * requested. Save locations come from the set_save_path preference or a default folder, with one
 * subfolder per media type. Single downloads either use a given file name or first get a unique
 * one on an io thread, after which PathDownloadTask starts them on the main thread. downloadTasks
 * names a whole list, starts each task and reports back once through DownloadListener2.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.common.AppUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadManager {

    /**
     * Shared RxDownload instance used by every non-bridge call. Each download call resets its
     * concurrency and retry limits before use, so those settings carry over to later calls as
     * well.
     */
    zlc.season.rxdownload.RxDownload rxdl;

    /**
     * Instance handed out by getInstance. The constructor is public, so other instances can also
     * exist.
     */
    private volatile static DownloadManager downloadManager;

    /**
     * Context captured at construction. deleteTask, pauseTask and observeTask use it to reach the
     * bridge, while the download methods use the context passed to them.
     */
    private Context mContext;

    public DownloadManager(Context context) {
        rxdl = zlc.season.rxdownload.RxDownload.getInstance();
        rxdl.context(context);
        this.mContext = context;
    }

    /**
     * The first call creates and keeps the instance, so the context given then is the one stored
     * and later contexts are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
        }
        return downloadManager;
    }

    /**
     * Callbacks for the download methods: onTasksAdded once per downloadTasks batch, and
     * onTaskAdded with the file name and folder of a single download.
     */
    public interface DownloadListener2 {
        void onTasksAdded(List<DownloadTask> values);

        void onTaskAdded(String xname, String xsavePath);
    }

    /**
     * Returns the stored preference path unchanged, or else the default folder under external
     * storage, which is created first. The type subfolders that getDownloadPath appends are not
     * created here.
     */
    private static String getSavePath(Context context) {
        String savePath = AppUtils.getStringPreference(context, "set_save_path", "");
        // Only an empty stored value triggers the fallback. A stored path must already end with a
        // separator for getDownloadPath's plain concatenation to yield a subfolder.
        if (savePath.equals("")) {
            savePath = Environment.getExternalStorageDirectory() + "/Mediabox/download/";
            File path = new File(savePath);
            path.mkdirs();
        }
        return savePath;
    }

    /**
     * With no stored path and type "audio", the result is the external storage root followed by
     * /Mediabox/download/music/. Any type not listed, including null, goes to others/.
     */
    public static String getDownloadPath(Context context, String type) {
        String savePath = getSavePath(context);
        String folder;
        // a null type falls through to "others/"
        switch (type == null ? "" : type) {
            case "video":
                folder = "video/";
                break;
            case "audio":
                folder = "music/";
                break;
            case "image":
                folder = "image/";
                break;
            case "apk":
                folder = "apk/";
                break;
            default:
                folder = "others/";
                break;
        }
        return savePath + folder;
    }

    /**
     * Deletes the download for url through the same backend that the routing rule picks for
     * starting it. In the bridge branch the callback runs once the bridge's delete emits, and when
     * a tag is set the RxDownload record for the url is deleted too; an m3u8 URL with no tag only
     * goes through the bridge. In the other branch a null callback is replaced with a no-op, so
     * subscribe always has an action.
     */
    public void deleteTask(final String url, final String tag, final Action1 finishCallback) {
        if (AppUtils.isM3u8Url(url) || !TextUtils.isEmpty(tag)) {
            final DownloadServiceBridge downloadServiceBridge = DownloadServiceBridge.getInstance(mContext);
            // Subscribing is what triggers the bridge's cancel, because delete does its work in
            // doOnSubscribe.
            downloadServiceBridge.delete(url).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if(finishCallback!=null) {
                        finishCallback.call(o);
                    }
                    if(!TextUtils.isEmpty(tag)){
                        rxdl.deleteServiceDownload(url).subscribe(new Action1<Object>(){

                            @Override
                            public void call(Object o) {
                                Log.e("dbg","deletedelete!!!!!");
                            }
                        });
                    }
                }
            });
        } else {
            (rxdl.deleteServiceDownload(url)).subscribe(finishCallback == null ? new Action1<Object>() {
                @Override
                public void call(Object o) {
                }
            } : finishCallback);
        }
    }

    /**
     * Action1 that receives the final file name and starts the download in savePath, using the
     * same two-way routing as download. downloadWithUniqueName delivers the name on the main
     * thread. Holding the manager gives it access to the shared RxDownload instance.
     */
    static class PathDownloadTask implements Action1<String> {
        final String url;
        final String tag;
        final Context context;
        final String savePath;
        final DownloadListener2 listener;
        final DownloadManager manager;

        PathDownloadTask(DownloadManager manager, String url, String tag, Context context, String savePath, DownloadListener2 listener) {
            this.manager = manager;
            this.url = url;
            this.tag = tag;
            this.context = context;
            this.savePath = savePath;
            this.listener = listener;
        }

        @Override
        public void call(final String name) {
            if (AppUtils.isM3u8Url(url) || !TextUtils.isEmpty(tag)) {
                final DownloadServiceBridge downloadServiceBridge = DownloadServiceBridge.getInstance(context);
                (downloadServiceBridge.startDownload(url, savePath + name, tag)).subscribe();
                // In the bridge branch the listener is told right after subscribing, without
                // waiting for the service to start the download.
                if (listener != null) {
                    listener.onTaskAdded(name, savePath);
                }
            } else {
                // This branch needs context to be an Activity, because RxPermissions is built from
                // one.
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                try {
                    final zlc.season.rxdownload.RxDownload rxdl_task = manager.rxdl;
                    // Concurrency comes from the set_wifi_task_number preference, or 4 when it is
                    // unset; retries are fixed at 20.
                    rxdl_task.maxDownloadNumber(AppUtils.getIntPreference(context, "set_wifi_task_number", 4));
                    rxdl_task.maxRetryCount(20);
                    (rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .doOnNext(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    // Throwing inside doOnNext turns a denial into onError for the
                                    // stream, instead of passing a false value downstream.
                                    if (!granted) {
                                        throw new RuntimeException("no permission");
                                    }
                                }
                            })
                            .compose(rxdl_task
                                    .transformService(url, name, savePath)))
                            .subscribe(new CompletionCallback(this, name), new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Success action for the RxDownload branch. On each item from the composed stream it
         * reports the file name together with the owner's savePath, which is read from the owner
         * at call time.
         */
        static class CompletionCallback implements Action1<Object> {

            final String fileName;
            final PathDownloadTask owner;

            CompletionCallback(PathDownloadTask owner, String fileName) {
                this.owner = owner;
                this.fileName = fileName;
            }

            @Override
            public void call(Object o) {
                PathDownloadTask pathDownloadTask = owner;
                DownloadListener2 downloadListener2 = pathDownloadTask.listener;
                if (downloadListener2 != null) {
                    downloadListener2.onTaskAdded(fileName, pathDownloadTask.savePath);
                }
            }
        }
    }


    /**
     * Picks a file name not already present in path, then hands it to PathDownloadTask. A null or
     * blank name becomes temp, and the trimmed name is sanitized before the extension is added.
     * For example, with base clip and extension mp4, if clip.mp4 and clip(1).mp4 exist, the loop
     * tries clip(1).mp4, then clip(2).mp4, and returns clip(2).mp4. The file checks run on an io
     * thread and the download starts on the main thread. path is joined by plain concatenation, so
     * it must end with a separator.
     */
    public void downloadWithUniqueName(final Context context, final String url, final String tag, String fileName, final String extension, final String path, final DownloadListener2 listener) {
        Observable.just(fileName)
                .map(new Func1<String, String>() {
                    public String call(String fileName) {
                        if (fileName == null || fileName.trim().equals("")) {
                            fileName = "temp";
                        }
                        String baseName = AppUtils.sanitizeFileName(fileName.trim());
                        fileName = baseName + "." + extension;
                        int count = 0;
                        while (new File(path + fileName).exists()) {
                            count++;
                            fileName = String.format("%s(%d).%s", baseName, count, extension);
                        }
                        return fileName;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PathDownloadTask(this, url, tag, context, path, listener));
    }

    /**
     * Names, places and starts every task in the list, then calls onTasksAdded once. Each name is
     * the task name plus an underscore and the current time in milliseconds, sanitized, with the
     * task's extension and the folder for its type. The task is then routed like a single
     * download, with getExtraUrl in the role of the tag. Because of subscribeOn, mapping, file
     * checks and permission requests all start on the main thread. collect emits only after every
     * per-task observable completes; if anything was emitted the listener gets the original list,
     * otherwise an empty one, and an error also yields an empty list.
     */
    public void downloadTasks(final Context context, final List<DownloadTask> tasks, final DownloadListener2 listener) {
        Observable.from(tasks).map(new Func1() {
            // Full paths already handed out in this batch. The set belongs to this one mapper, so
            // it starts empty for each downloadTasks call.
            private final Set<String> taken = new HashSet<String>();

            public DownloadTask prepare(DownloadTask downloadTask) {
                String fileName = downloadTask.getName() + "_" + System.currentTimeMillis();
                String uploader = "temp";
                if (fileName == null || fileName.trim().equals("")) {
                    fileName = uploader;
                }
                String baseName = AppUtils.sanitizeFileName(fileName.trim());
                fileName = baseName + "." + downloadTask.getExtension();
                String savePath = getDownloadPath(context, downloadTask.getType());
                int count = 0;
                // A name is taken if the file exists or an earlier task in this batch got the same
                // path; add returns false for a duplicate and is reached only when no file exists.
                // Example: two audio tasks that resolve to base a_1000 with extension mp3, with
                // neither file on disk, get a_1000.mp3 and then a_1000(1).mp3, the second rejected
                // once by the set.
                while (new File(savePath + fileName).exists() || !taken.add(savePath + fileName)) {
                    count++;
                    fileName = String.format("%s(%d).%s", baseName, count, downloadTask.getExtension());
                }
                // The flatMap below reads the task's name and paths after this step, so these
                // values must be set first.
                downloadTask.setFileName(fileName);
                downloadTask.setSavePath(savePath);
                return downloadTask;
            }

            @Override
            public Object call(Object o) {
                DownloadTask downloadTask = (DownloadTask) o;
                prepare(downloadTask);
                return downloadTask;
            }
        })
                .flatMap(new Func1<DownloadTask, Observable<Object>>() {

            @Override
            public Observable<Object> call(DownloadTask downloadTask) {
                if (AppUtils.isM3u8Url(downloadTask.getUrl()) || !TextUtils.isEmpty(downloadTask.getExtraUrl())) {
                    DownloadServiceBridge downloadServiceBridge = DownloadServiceBridge.getInstance(context);
                    return downloadServiceBridge.startDownload(downloadTask.getUrl(), downloadTask.getFilePath(), downloadTask.getExtraUrl());
                } else {
                    RxPermissions rxPermissions = new RxPermissions((Activity) (context));
                    try {
                        zlc.season.rxdownload.RxDownload downloader = rxdl;
                        // Same as the single-download path: the limits are reset on the shared
                        // instance for every task, and a denied permission is thrown as an error
                        // inside the stream.
                        downloader.maxDownloadNumber(AppUtils.getIntPreference(context, "set_wifi_task_number", 4));
                        downloader.maxRetryCount(20);
                        return
                                (rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .doOnNext(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean granted) {
                                                if (!granted) {
                                                    throw new RuntimeException("no permission");
                                                }
                                            }
                                        })
                                        .compose(downloader
                                                .transformService(downloadTask.getUrl(),
                                                        downloadTask.getFileName(), downloadTask.getSavePath())))
                                ;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        })
                .collect(new Func0<List<Object>>()
                {
                    public List<Object> call() {
                        return new ArrayList<Object>();
                    }

                }, new rx.functions.Action2<List<Object>, Object>()
                {
                    @Override
                    public void call(List<Object> list, Object item) {
                        list.add(item);
                    }
                })
                .map(new Func1<List<Object>, Integer>()
                {
                    public Integer call(List<Object> values) {
                        return values.size();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>()
                {
                    public void call(Integer totalCount) {
                        if (totalCount > 0 && listener != null) {
                            listener.onTasksAdded(tasks);
                        } else if (listener != null) {
                            listener.onTasksAdded(new ArrayList<DownloadTask>());
                        }
                    }
                }, new Action1<Throwable>()
                {
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (listener != null) {
                            listener.onTasksAdded(new ArrayList<DownloadTask>());
                        }
                    }
                });
    }

    /**
     * Starts a download under exactly fileName in path, with no uniqueness check, through the same
     * two branches as PathDownloadTask. The file lands at path plus fileName, so path must end
     * with a separator, and the RxDownload branch needs context to be an Activity.
     */
    public void download(final Context context, final String url, final String tag, final String fileName, final String path, final DownloadListener2 listener) {
        if (AppUtils.isM3u8Url(url) || !TextUtils.isEmpty(tag)) {
            final DownloadServiceBridge downloadServiceBridge = DownloadServiceBridge.getInstance(context);
            (downloadServiceBridge.startDownload(url, path + fileName, tag)).subscribe();
            if (listener != null) {
                listener.onTaskAdded(fileName, path);
            }
        } else {
            RxPermissions rxPermissions = new RxPermissions((Activity) context);
            try {
                final zlc.season.rxdownload.RxDownload rxdl_task = rxdl;
                rxdl_task.maxDownloadNumber(AppUtils.getIntPreference(context, "set_wifi_task_number", 4));
                rxdl_task.maxRetryCount(20);
                (rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (!granted) {
                                    throw new RuntimeException("no permission");
                                }
                            }
                        })
                        .compose(rxdl_task
                                .transformService(url, fileName, path)))
                        .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                if (listener != null) {
                                listener.onTaskAdded(fileName, path);
                            }
                            }
                        }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses through the backend chosen by the same url and tag rule. The pause happens only when
     * the observable is subscribed, and a null callback becomes a no-op so subscribe always gets
     * an action.
     */
    public void pauseTask(final String url, final String tag, Action1 finishCallback) {
        Observable observable;
        if (AppUtils.isM3u8Url(url) || !TextUtils.isEmpty(tag)) {
            final DownloadServiceBridge downloadServiceBridge = DownloadServiceBridge.getInstance(mContext);
            observable = downloadServiceBridge.stop(url);
            if (finishCallback == null) {
                finishCallback = new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                };
            }
        } else {
            observable = rxdl.pauseServiceDownload(url);
            if (finishCallback == null) {
                finishCallback = new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                };
            }
        }
        observable.subscribe(finishCallback);
    }

    /**
     * Subscribes callback to the status stream for url and returns the Subscription. The caller
     * must unsubscribe it to stop receiving updates. The bridge stream is delivered on the main
     * thread.
     */
    public Subscription observeTask(final String url, final String tag, Action1 callback) {
        final Observable task;
        if (AppUtils.isM3u8Url(url) || !TextUtils.isEmpty(tag)) {
            task = DownloadServiceBridge.getInstance(mContext).getTask(url);
        } else {
            task = rxdl.receiveDownloadStatus(url);
        }
        return task.subscribe(callback);
    }


}
