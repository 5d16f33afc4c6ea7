/*
 * Downloads an update APK through RxDownload's service download with auto-install turned on, and
 * mirrors its progress in a single notification. Each start intent supplies the URL and save path.
 * startDownload splits the path, starts the download, records the URL in the "apk_downloading_url"
 * preference, shows the notification and subscribes to status events. handleStatus then either
 * raises the percentage or, on flag 9995, clears the preference and removes the notification.
 */
package com.norvevex.premium.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

import rx.functions.Action1;

import zlc.season.rxdownload.RxDownload;
import zlc.season.rxdownload.entity.DownloadEvent;
import zlc.season.rxdownload.entity.DownloadStatus;

public class UpdateService extends Service {


    /**
     * A fixed id, so every progress update replaces the same notification and cancel removes it.
     */
    private int notificationId = 9010;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private String downloadUrl = "";
    private String savePath = "";
    /**
     * The last percentage stored; only a rise triggers a new notification.
     */
    private int progress = 0;
    private RxDownload downloader;

    public UpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        cancelNotification();
        super.onDestroy();
    }

    private void cancelNotification() {
        // notificationManager is assigned in showProgressNotification, so cancelling relies on a
        // download having been started.
        notificationManager.cancel(notificationId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing save path arrives as null and makes the substring calls throw; the catch
            // in startDownload absorbs the exception.
            downloadUrl = intent.getStringExtra("download_url");
            savePath = intent.getStringExtra("save_path");
            startDownload();
        }
        // The base Service returns START_STICKY, so a restart can deliver a null intent, which the
        // check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showProgressNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "update");
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setContentText("0%");
        builder.setContentTitle(getString(R.string.apk_downloading));
        builder.setProgress(100, 0, false);
        notificationBuilder = builder;


        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8+ shows a notification only in a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("update",
                    getString(R.string.update_now), NotificationManager.IMPORTANCE_LOW));
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    private void startDownload() {
        try {
            // For "a/b/c.apk", dir is "a/b" and name is "c.apk"; a path with no slash makes
            // substring(0, -1) throw, and the catch absorbs it.
            String dir = savePath.substring(0, savePath.lastIndexOf("/"));
            String name = savePath.substring(savePath.lastIndexOf("/") + 1);

            RxDownload rxdl = RxDownload.getInstance();
            rxdl.context(this);
            rxdl.autoInstall(true);
            downloader = rxdl;

            downloader.serviceDownload(downloadUrl, name, dir).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    AppUtils.setStringPreference(UpdateService.this, "apk_downloading_url", downloadUrl);
                }
            });
            // The notification is built before subscribing to status, so notificationBuilder
            // exists when the first event reaches updateProgress.
            showProgressNotification();
            downloader.receiveDownloadStatus(downloadUrl).subscribe(new Action1<DownloadEvent>() {
                @Override
                public void call(DownloadEvent status) {
                    handleStatus(status);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Equal or lower values skip the redraw but are still stored; for example 40 followed by 40
     * posts only once.
     */
    private void updateProgress(int progress) {
        if (this.progress < progress) {
            notificationBuilder.setContentText(progress + "%");
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        this.progress = progress;
    }

    private void handleStatus(DownloadEvent status) {
        switch (status.getFlag()) {
            case 9992:
                DownloadStatus s = status.getDownloadStatus();
                long total = s.getTotalSize();
                long loaded = s.getDownloadSize();
                // The ratio is taken in float: 512 of 2048 gives 25. A zero total gives 0 instead
                // of dividing by zero, and values above 100 are clamped.
                int progress = total == 0 ? 0 : (int) (loaded / (float) total * 100);
                updateProgress(progress > 100 ? 100 : progress);
                break;
            // Flag 9995 clears the stored URL and removes the notification; any other flag is
            // ignored.
            case 9995:
                AppUtils.setStringPreference(UpdateService.this, "apk_downloading_url", "");
                cancelNotification();
                break;
        }
    }
}
