/*
 * Turns "website" data pushes into custom notifications. A payload must carry jump, pic, time,
 * title and desc, and it is shown at once if its time has passed, otherwise after a background
 * sleep. The image is fetched, scaled to 150×100 and shown in a theme-dependent RemoteViews layout
 * that opens MainActivity with the jump URL, the time as tag and the source "push". Notification
 * ids come from usedIds, which the image callback thread and the sleeping threads share under a
 * lock.
 */
package com.norvevex.premium.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.MainActivity;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;

import app.ads.HttpClient;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Random;

import okhttp3.Response;

import rx.Subscriber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Ids already given to notifications; the set only grows, so ids are unique for the life of
     * this service instance.
     */
    private HashSet<Integer> usedIds = new HashSet<>();

    /**
     * Draws random ints until one is not in usedIds; the caller holds the lock and adds the id
     * right after.
     */
    private int generateId() {
        int id;
        do {
            id = new Random().nextInt();
        } while (usedIds.contains(id));
        return id;
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // The type is compared ignoring case, and a payload missing any of the five keys is
            // dropped without a log.
            if (remoteMessage.getData().containsKey("type")) {
                final String type = remoteMessage.getData().get("type");
                if (type.equalsIgnoreCase("website")) {
                    if (remoteMessage.getData().containsKey("jump") && remoteMessage.getData().containsKey("pic")
                            && remoteMessage.getData().containsKey("time") && remoteMessage.getData().containsKey("title")
                            && remoteMessage.getData().containsKey("desc")) {
                        final String time = remoteMessage.getData().get("time");
                        AnalyticsLogger.logEvent(this, "PUSH", "valid_arrive_"+time);
                        final String jump = remoteMessage.getData().get("jump");
                        final String pic = remoteMessage.getData().get("pic");
                        final String title = remoteMessage.getData().get("title");
                        final String desc = remoteMessage.getData().get("desc");
                        // time is seconds since the epoch in base 10, and a non-numeric value
                        // throws here. For example, "6000" gives 6,000,000 ms; if the clock reads
                        // 5,000,000 ms, delay is -1,000,000 and the thread below sleeps 1,000
                        // seconds.
                        final long time_ = Long.parseLong(remoteMessage.getData().get("time"), 10) * 1000L;
                        final long delay = System.currentTimeMillis() - time_;
                        if (delay >= 0) {
                            loadImageAndShow(time, jump, pic, title, desc);
                        } else {
                            // A plain thread sleeps until the scheduled time, so the wait lasts
                            // only as long as the process lives.
                            Thread l = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(-delay);
                                        loadImageAndShow(time, jump, pic, title, desc);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            l.start();
                        }


                    }
                }
            }
        }
    }


    /**
     * tag is the push's time string. An empty image URL or a failed fetch still shows the
     * notification, just without an image.
     */
    private void loadImageAndShow(final String tag, final String jumpUrl, String imageUrl, final String title, final String content) {
        if (!TextUtils.isEmpty(imageUrl)) {
            HttpClient.getInstance().getAsync(imageUrl, null, new Subscriber<Response>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showNotification(tag, null, jumpUrl, title, content);
                }

                @Override
                public void onNext(Response response) {
                    Bitmap bmp = null;
                    if (response != null) {
                        // The stream is decoded before the response is closed, because closing it
                        // ends the body.
                        InputStream is = response.body().byteStream();
                        bmp = BitmapFactory.decodeStream(is);
                        response.close();

                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        int toWidth = 150;
                        int toHeight = 100;

                        Matrix matrix = new Matrix();
                        // Width and height are scaled separately, so the aspect ratio is not kept:
                        // a 300×100 image gets factors 0.5 and 1.0 and becomes 150×100.
                        matrix.postScale((float) toWidth / width, (float) toHeight / height);
                        Bitmap newBitMap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                        bmp = newBitMap;
                    }

                    showNotification(tag, bmp, jumpUrl, title, content);
                }
            });
        } else {
            showNotification(tag, null, jumpUrl, title, content);
        }
    }


    private void showNotification(String tag, Bitmap bitmap, String jumpUrl, String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "push");
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);

        // The builder supplies only the icon, texts and auto-cancel; the visible layout is the
        // RemoteViews assigned to contentView below.
        Notification n = builder.build();
        NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8+ shows a notification only in a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel with an id that already exists leaves its importance unchanged,
            // so calling this on every notification is harmless.
            notifyMgr.createNotificationChannel(new NotificationChannel("push",
                    getString(R.string.messages), NotificationManager.IMPORTANCE_DEFAULT));
        }
        RemoteViews contentView;
        if (AppUtils.isLightTheme(this))
            contentView = new RemoteViews(getPackageName(), R.layout.ad_notification_item);
        else
            contentView = new RemoteViews(getPackageName(), R.layout.ad_notification_item2);

        if (bitmap != null)
            contentView.setImageViewBitmap(R.id.icon, bitmap);
        contentView.setTextViewText(R.id.notify_title, title);
        contentView.setTextViewText(R.id.notify_desc, content);

        n.contentView = contentView;


        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, jumpUrl);
        intent.putExtra("tag", tag);
        intent.putExtra("from", "push");
        final int id;
        // The lock stops two threads that show notifications at once from drawing the same id.
        synchronized (usedIds) {
            id = generateId();
            usedIds.add(id);
        }
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentIntent = pendingIntent;
        notifyMgr.notify(id, n);
        AnalyticsLogger.logEvent(this, "PUSH", "show_notification_"+tag);
    }
}
