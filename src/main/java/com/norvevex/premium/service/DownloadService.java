/*
 * Runs media downloads for bound clients and for queued intents, and reports each download's
 * status to per-URL observers. start picks an M3U8, merge or plain task for a URL, registers the
 * shared taskListener on it and keeps it in tasks; the listener forwards every status to the
 * subject that observe created for that URL. pause, cancel and observe find work by the same URL
 * key, and pause and cancel also reach RxDownload service downloads. downloadManager is created in
 * onCreate, and every method that uses it relies on onCreate having run first.
 */
package com.norvevex.premium.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import app.download.callback.DownloadStatusCallback;
import app.download.callback.DownloadHandle;
import app.core.download.tools.DownloadManager;
import app.ads.DownloadTaskImpl;
import app.ads.M3u8Downloader;
import app.ads.MergeDownloader;

import com.norvevex.premium.common.AppUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import zlc.season.rxdownload.RxDownload;
import zlc.season.rxdownload.entity.DownloadEvent;
import zlc.season.rxdownload.entity.DownloadRecord;

/**
 * Intents are handled on the base class's background thread, while calls made through the binder
 * run on the caller's thread.
 */
public class DownloadService extends IntentHandlerService {
    private DownloadManager downloadManager;
    private DownloadBinder binder;
    /**
     * A finished or cancelled URL keeps its key with a null value instead of being removed, and
     * start treats null like an absent entry and builds a new task.
     */
    private HashMap<String, DownloadHandle> tasks = new HashMap<>();
    /**
     * Maps each URL to the subject returned by observe; an entry is set to null after a terminal
     * flag, so the next observe for that URL creates a fresh subject.
     */
    private volatile Map<String, Subject<DownloadEvent, DownloadEvent>> subjects = new HashMap<>();
    /**
     * One listener is shared by every task, which is why each callback carries the URL used to
     * route it.
     */
    private DownloadStatusCallback taskListener = new DownloadStatusCallback() {
        @Override
        public void onStatusChanged(String url, DownloadEvent status) {
            Observer<DownloadEvent> subject = subjects.get(url);
            if (subject != null) {
                subject.onNext(status);
                // For flags 9999 and 9996 the event is forwarded first, then the subject is
                // dropped and the flag is stored, so a later observer is seeded from the stored
                // record.
                if (status.getFlag() == 9999 || status.getFlag() == 9996) {
                    subjects.put(url, null);
                    downloadManager.updateStatus(url, status.getFlag());
                }
            }
            // Flag 9995 is handled even when nobody observes, and it also drops the task so the
            // next start builds a new one.
            if (status.getFlag() == 9995) {
                tasks.put(url, null);
                subjects.put(url, null);
                downloadManager.updateStatus(url, status.getFlag());
            }
        }
    };

    /**
     * The base class names its worker thread "IntentHandlerService[main]" from this argument.
     */
    public DownloadService() {
        super("main");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the download action is acted on; intents with no action or any other action are
        // ignored.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.norvevex.action.download":
                    // A missing audio extra arrives as null, which TextUtils.isEmpty treats as
                    // empty, so start builds a single-source task.
                    this.start(intent.getStringExtra("param_download_url"), intent.getStringExtra("param_save_path"), intent.getStringExtra("param_audio_url"));
                    break;
            }
        }
    }

    /**
     * A live task is cancelled directly; otherwise a non-M3U8 URL is handed to RxDownload for
     * deletion. M3U8 temp files are then scheduled for removal, and the stored record is deleted
     * in every case.
     */
    public void cancel(String url) {
        DownloadHandle task = tasks.get(url);
        if (task != null) {
            task.cancel();
            tasks.put(url, null);
        } else {
            if (!AppUtils.isM3u8Url(url)) {
                final RxDownload rxDownload = RxDownload.getInstance();
                rxDownload.context(this);
                rxDownload.deleteServiceDownload(url).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                });
            }
        }
        if(AppUtils.isM3u8Url(url)){
            // The save path is read here, before downloadManager.delete runs at the end of this
            // method.
            final DownloadRecord entity = downloadManager.getEntity(url);
            final String path = entity != null ? entity.getSavePath() : "";
            // new Handler() binds to the calling thread's looper, so cancel must be called from a
            // looper thread; the temp files are removed one second later, and an empty path skips
            // the removal.
            Handler h1 = new Handler();
            h1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(path))
                        M3u8Downloader.deleteTempFiles(path);
                }
            },1000L);
        }
        downloadManager.delete(url);
    }

    /**
     * Reuses the task already held for the URL, otherwise chooses one: an empty audio URL with an
     * M3U8 URL gives M3u8Downloader, an empty audio URL with any other URL gives DownloadTaskImpl,
     * and any audio URL gives MergeDownloader. The URL and path are recorded on every call,
     * including reuse.
     */
    public void start(String url, String savePath, String audioUrl) {
        DownloadHandle task = tasks.get(url);
        if (task == null) {
            if (TextUtils.isEmpty(audioUrl)) {
                if (AppUtils.isM3u8Url(url)) {
                    task = new M3u8Downloader(url, savePath);
                } else {
                    task = new DownloadTaskImpl(url, savePath);
                }
            } else {
                task = new MergeDownloader(getApplicationContext(), url, savePath, audioUrl);
            }
            // The listener is registered before start so the first status change reaches the
            // subjects.
            task.register(taskListener);
            tasks.put(url, task);
        }
        downloadManager.record(url, savePath);
        task.start();
    }

    /**
     * Pauses both a local task and any RxDownload service download for the URL, and stores flag
     * 9993 even when neither existed.
     */
    public void pause(String url) {
        DownloadHandle task = tasks.get(url);
        if (task != null)
            task.pause();

        final RxDownload rxDownload = RxDownload.getInstance();
        rxDownload.context(this);
        rxDownload.pauseServiceDownload(url).subscribe();
        downloadManager.updateStatus(url, 9993);
    }

    /**
     * The BehaviorSubject replays the latest event to late subscribers. SerializedSubject lets the
     * task threads and the posted runnable call onNext without interleaving.
     */
    public Observable<DownloadEvent> observe(final String url) {
        Subject<DownloadEvent, DownloadEvent> subject = subjects.get(url);
        if (subject == null) {
            subject = new SerializedSubject<>(rx.subjects.BehaviorSubject.create());
            subject.onBackpressureLatest();
            subjects.put(url, subject);
        }

        // After 50 ms the current status is pushed: from the live task if there is one, otherwise
        // an event carrying the stored record's flag, or a bare event if there is no record.
        Handler h1 = new Handler();
        h1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The map is read again because a terminal flag may have cleared the entry during
                // the delay, and in that case nothing is emitted.
                Observer<DownloadEvent> subject = subjects.get(url);
                if (subject != null) {
                    DownloadHandle task = tasks.get(url);
                    DownloadEvent status;
                    if (task != null) {
                        status = task.getStatus();
                    } else {
                        status = new DownloadEvent();
                        DownloadRecord entity = downloadManager.getEntity(url);
                        if (entity != null)
                            status.setFlag(entity.getFlag());
                    }
                    subject.onNext(status);
                }
            }
        }, 50L);
        return subject;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients cast the returned binder to DownloadBinder and call getService, which gives them
        // direct access to start, pause, cancel and observe.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        downloadManager = DownloadManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keys whose task is null are paused too, so their RxDownload downloads are paused and
        // their stored flag is set.
        Collection<String> keys = tasks.keySet();
        for (String key : keys) {
            pause(key);
        }
        // Released only after the loop, because each pause writes through downloadManager.
        downloadManager.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refreshes the manager on every start command, before the base class queues the intent.
        downloadManager.refresh();
        return super.onStartCommand(intent, flags, startId);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
