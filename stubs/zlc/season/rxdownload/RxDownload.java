// Replaces RxDownload 1.2.x (zlc.season.rxdownload), which is not served: downloads files over OkHttp
// (through DownloadApi) in background threads, at most maxDownloadNumber at a time, resumes paused
// ones with a Range request, sends status events per URL and keeps a record of each download in
// SharedPreferences.
package zlc.season.rxdownload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import zlc.season.rxdownload.entity.DownloadEvent;
import zlc.season.rxdownload.entity.DownloadFlag;
import zlc.season.rxdownload.entity.DownloadRecord;
import zlc.season.rxdownload.entity.DownloadStatus;
import zlc.season.rxdownload.function.DownloadApi;
import zlc.season.rxdownload.function.RetrofitProvider;

public class RxDownload {
    private static final Object LOCK = new Object();
    /** Downloads that wait or run, in the order they were asked for. */
    private static final Map<String, Mission> missions = new LinkedHashMap<>();
    /** The last thread per URL, so a resumed download starts after the paused one has let go of the file. */
    private static final Map<String, Thread> workers = new HashMap<>();
    private static final Map<String, Subject<DownloadEvent, DownloadEvent>> subjects = new HashMap<>();
    private static Context appContext;
    private static int maxDownloadNumber = 5;
    private static DownloadApi api;

    private boolean autoInstall;
    private int maxRetryCount = 3;

    public static RxDownload getInstance() {
        return new RxDownload();
    }

    public RxDownload context(Context context) {
        appContext = context.getApplicationContext();
        return this;
    }

    /** Opens the installer when a downloaded .apk is complete. */
    public RxDownload autoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public RxDownload maxDownloadNumber(int max) {
        synchronized (LOCK) {
            maxDownloadNumber = max;
            schedule();
        }
        return this;
    }

    /** How often a broken transfer is taken up again before the download fails. */
    public RxDownload maxRetryCount(int count) {
        maxRetryCount = count;
        return this;
    }

    /**
     * Queues the download and emits one item. A paused or failed download of the same file goes on
     * from where its file ends; a completed one that is still on disk only sends COMPLETED again.
     */
    public Observable<Object> serviceDownload(final String url, final String saveName, final String savePath) {
        return Observable.fromCallable(() -> {
            synchronized (LOCK) {
                DownloadRecord old = record(url);
                boolean same = old != null && saveName.equals(old.getSaveName()) && savePath.equals(old.getSavePath());
                if (same && old.getFlag() == DownloadFlag.COMPLETED && new File(savePath, saveName).exists()) {
                    emit(url, DownloadFlag.COMPLETED, old.getStatus());
                } else if (!missions.containsKey(url)) {
                    Mission mission = new Mission(this, url, saveName, savePath);
                    boolean resume = same && old.getFlag() != DownloadFlag.COMPLETED;
                    if (!resume) new File(savePath, saveName).delete();
                    mission.status.setDownloadSize(new File(savePath, saveName).length());
                    mission.status.setTotalSize(resume ? old.getStatus().getTotalSize() : 0);
                    missions.put(url, mission);
                    mission.update(DownloadFlag.WAITING);
                    schedule();
                }
            }
            return null;
        });
    }

    /** serviceDownload for each item that comes from upstream. */
    public <Upstream> Observable.Transformer<Upstream, Object> transformService(final String url, final String saveName, final String savePath) {
        return upstream -> upstream.flatMap(item -> serviceDownload(url, saveName, savePath));
    }

    /** The current status of the URL, then each change, on the main thread. */
    public Observable<DownloadEvent> receiveDownloadStatus(final String url) {
        return Observable.defer(() -> subject(url)).onBackpressureLatest().observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> pauseServiceDownload(final String url) {
        return Observable.fromCallable(() -> {
            synchronized (LOCK) {
                Mission mission = missions.remove(url);
                if (mission != null) {
                    mission.update(DownloadFlag.PAUSED);
                    mission.stopped = true;
                    schedule();
                }
            }
            return null;
        });
    }

    /** Stops the download, drops its record and sends DELETED; the file is left to the caller. */
    public Observable<Object> deleteServiceDownload(final String url) {
        return Observable.fromCallable(() -> {
            synchronized (LOCK) {
                Mission mission = missions.remove(url);
                if (mission != null) mission.stopped = true;
                prefs().edit().remove(url).apply();
                emit(url, DownloadFlag.DELETED, new DownloadStatus());
                schedule();
            }
            return null;
        });
    }

    /** Emits the kept record of the URL, or nothing when there is none. */
    public Observable<DownloadRecord> getDownloadRecord(final String url) {
        return Observable.defer(() -> {
            DownloadRecord record = record(url);
            return record == null ? Observable.<DownloadRecord>empty() : Observable.just(record);
        });
    }

    /** Starts waiting downloads while fewer than maxDownloadNumber run. Call under LOCK. */
    private static void schedule() {
        int running = 0;
        for (Mission mission : missions.values()) if (mission.thread != null) running++;
        for (final Mission mission : new ArrayList<>(missions.values())) {
            if (running >= maxDownloadNumber) break;
            if (mission.thread != null) continue;
            final Thread previous = workers.get(mission.url);
            mission.thread = new Thread(() -> {
                try {
                    if (previous != null) previous.join();
                } catch (InterruptedException ignored) {
                }
                mission.run();
            }, "rxdownload");
            workers.put(mission.url, mission.thread);
            mission.thread.start();
            running++;
        }
    }

    private static Subject<DownloadEvent, DownloadEvent> subject(String url) {
        synchronized (LOCK) {
            Subject<DownloadEvent, DownloadEvent> subject = subjects.get(url);
            if (subject == null) {
                Mission mission = missions.get(url);
                DownloadRecord record = record(url);
                DownloadEvent event;
                if (mission != null) {
                    event = event(mission.flag, mission.status);
                } else if (record != null) {
                    int flag = record.getFlag();
                    // a record left waiting or started by an ended process is not running now
                    event = event(flag == DownloadFlag.WAITING || flag == DownloadFlag.STARTED ? DownloadFlag.PAUSED : flag, record.getStatus());
                } else {
                    event = new DownloadEvent();
                }
                subject = new SerializedSubject<>(BehaviorSubject.create(event));
                subjects.put(url, subject);
            }
            return subject;
        }
    }

    private static DownloadEvent event(int flag, DownloadStatus status) {
        DownloadEvent event = new DownloadEvent();
        event.setFlag(flag);
        DownloadStatus copy = new DownloadStatus();
        copy.setDownloadSize(status.getDownloadSize());
        copy.setTotalSize(status.getTotalSize());
        event.setDownloadStatus(copy);
        return event;
    }

    private static void emit(String url, int flag, DownloadStatus status) {
        subject(url).onNext(event(flag, status));
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences("zlc_season_rxdownload", Context.MODE_PRIVATE);
    }

    /** Kept as "flag\ndownloadSize\ntotalSize\nsavePath\nsaveName" under the URL. */
    private static DownloadRecord record(String url) {
        String value = prefs().getString(url, null);
        if (value == null) return null;
        String[] parts = value.split("\n", 5);
        DownloadStatus status = new DownloadStatus();
        status.setDownloadSize(Long.parseLong(parts[1]));
        status.setTotalSize(Long.parseLong(parts[2]));
        return new DownloadRecord(parts[4], parts[3], Integer.parseInt(parts[0]), status);
    }

    private static DownloadApi api() {
        synchronized (LOCK) {
            if (api == null) api = RetrofitProvider.getInstance().create(DownloadApi.class);
            return api;
        }
    }

    private static class Mission {
        final RxDownload owner;
        final String url, saveName, savePath;
        final DownloadStatus status = new DownloadStatus();
        volatile boolean stopped;
        int flag;
        Thread thread;

        Mission(RxDownload owner, String url, String saveName, String savePath) {
            this.owner = owner;
            this.url = url;
            this.saveName = saveName;
            this.savePath = savePath;
        }

        /** Sets the flag, keeps the record and sends the event, unless the mission was stopped. */
        void update(int flag) {
            synchronized (LOCK) {
                if (stopped) return;
                this.flag = flag;
                prefs().edit().putString(url, flag + "\n" + status.getDownloadSize() + "\n"
                        + status.getTotalSize() + "\n" + savePath + "\n" + saveName).apply();
                emit(url, flag, status);
                if (flag == DownloadFlag.COMPLETED || flag == DownloadFlag.FAILED) {
                    missions.remove(url);
                    schedule();
                }
            }
        }

        void run() {
            File file = new File(savePath, saveName);
            int failures = 0;
            while (!stopped) {
                try {
                    if (transfer(file)) {
                        update(DownloadFlag.COMPLETED);
                        if (owner.autoInstall && saveName.endsWith(".apk")) install(file);
                    }
                    return;
                } catch (Exception e) {
                    if (++failures > owner.maxRetryCount) {
                        update(DownloadFlag.FAILED);
                        return;
                    }
                }
            }
        }

        /** One request from the end of the file on; false when the server refuses or the mission stops. */
        boolean transfer(File file) {
            file.getParentFile().mkdirs();
            long start = file.length();
            // the body is read inside the chain: Retrofit cancels the call once it is unsubscribed
            return api().download(start > 0 ? "bytes=" + start + "-" : null, url)
                    .map(response -> write(file, start, response)).toBlocking().single();
        }

        boolean write(File file, long start, Response<ResponseBody> response) {
            if (!response.isSuccessful()) {
                response.errorBody().close();
                // 416: the paused file already holds every byte
                if (response.code() == 416 && start == status.getTotalSize()) return true;
                update(DownloadFlag.FAILED);
                return false;
            }
            // a server without ranges sends the whole file again
            if (response.code() != 206) start = 0;
            ResponseBody body = response.body();
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, start > 0)) {
                long length = body.contentLength();
                status.setDownloadSize(start);
                status.setTotalSize(length < 0 ? -1 : start + length);
                update(DownloadFlag.STARTED);
                long sent = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopped) return false;
                    out.write(buffer, 0, n);
                    status.setDownloadSize(status.getDownloadSize() + n);
                    if (System.currentTimeMillis() - sent >= 200) {
                        sent = System.currentTimeMillis();
                        update(DownloadFlag.STARTED);
                    }
                }
            } catch (IOException e) {
                throw Exceptions.propagate(e);
            }
            if (status.getTotalSize() < 0) status.setTotalSize(status.getDownloadSize());
            return !stopped;
        }

        void install(File file) {
            try {
                appContext.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException e) {
                // no installer, or file URIs refused on this device
            }
        }
    }
}
