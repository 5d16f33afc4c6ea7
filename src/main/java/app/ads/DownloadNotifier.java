/*
 * Shows one status-bar notification per download, keyed by the task URL, and keeps its custom
 * layout in step with the download's events. The constructor subscribes to RxBus TaggedValue
 * events: adding or restarting a task runs addTask, which posts the notification and subscribes to
 * DownloadManager events for that URL, while deleting or playing one runs removeTask and cancels
 * it. Download events are drawn by updateNotificationView straight away, except flag 9992 events,
 * which are only stored in statuses and drawn by a one-second Timer. The bus handler, the timer
 * and the download handler all lock on the notifier instance while they touch the shared maps. A
 * separate parse notification with the fixed id 5685 is posted by showParseNotification, and
 * destroy stops the timer and subscriptions and cancels the download notifications.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.FloatParseActivity;
import com.norvevex.premium.activity.MainActivity;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.entity.DownloadProgress;
import com.norvevex.premium.entity.InsDownloadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.functions.Action1;
import zlc.season.rxdownload.entity.DownloadStatus;

public class DownloadNotifier {
    /**
     * Used by the download notifications and the parse notification alike; the constructor creates
     * this channel on API 26 and above.
     */
    private static final String CHANNEL_ID = "download";

    private NotificationManager mNotificationManager;
    private PendingIntent mainIntent;
    /**
     * Static, so it is shared by every instance; each constructor unsubscribes the previous
     * instance's handler, which leaves only the newest notifier receiving bus events.
     */
    private static Subscription busSubscription;

    /**
     * Per task, getDownloaded() holds the size at the last 9992 redraw and getTotal() the newest
     * size, and their difference is shown as the speed.
     */
    private volatile HashMap<String, DownloadProgress> downloadSpeeds = new HashMap<>();
    /**
     * The same Notification is kept and mutated on each update, then reposted under its id, so its
     * contentView keeps state from earlier events.
     */
    private volatile HashMap<String, Notification> notifications = new HashMap<>();
    /**
     * Latest event per task, read by the timer; finished and removed tasks are set to null rather
     * than removed, and the timer skips them.
     */
    private volatile HashMap<String, zlc.season.rxdownload.entity.DownloadEvent> statuses = new HashMap<>();
    /**
     * Task URL to notification id. The bus handler stores 0 before addTask as a marker, and
     * removeTask stores null, so get() returning null means the URL is absent or was removed.
     */
    private volatile HashMap<String, Integer> notificationIds = new HashMap<>();
    /**
     * Held so that removeTask and destroy can unsubscribe from a task's download events.
     */
    private HashMap<String, Subscription> subscriptions = new HashMap<>();
    private Context context;
    private Timer timer;

    /**
     * Set from AppUtils.isLightTheme; true selects notification_layout and
     * notification_layout_process, false their _light variants.
     */
    private boolean darkMode = true;

    /**
     * Cancels every notification this app has posted, then sets up the channel, the theme flag,
     * the shared tap intent, the bus handler and the redraw timer.
     */
    public DownloadNotifier(Context context) {
        this.context = context;
        mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // clear existing notifications
        mNotificationManager.cancelAll();

        // Android 8+ shows a notification only in a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        }

        // Must be set before any task is shown, because showNotification and showParseNotification
        // pick their layout from it.
        darkMode = AppUtils.isLightTheme(context);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("redirect", 2);
        // One PendingIntent with request code 0 is shared by every download notification; tapping
        // any of them opens MainActivity with redirect set to 2.
        mainIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A bus handler left by an earlier instance would otherwise keep calling that instance's
        // maps and timer.
        if (busSubscription != null) {
            busSubscription.unsubscribe();
            busSubscription = null;
        }

        busSubscription = RxBus.getInstance().toObservable(TaggedValue.class)
                .subscribe(new Action1<TaggedValue>() {
                    @Override
                    public void call(TaggedValue taggedValue) {
                        // Same lock as the timer and download handlers, so map changes here cannot
                        // interleave with a redraw.
                        synchronized (DownloadNotifier.this) {
                            // Only events carrying a DownloadTask reach the add and remove
                            // branches; anything else is checked by tag alone.
                            if (taggedValue != null && taggedValue.getValue() != null && taggedValue.getValue() instanceof DownloadTask) {
                                DownloadTask task = (DownloadTask) taggedValue.getValue();
                                if ("new_task_added".equals(taggedValue.getTag()) || "restart_task".equals(taggedValue.getTag())) {
                                    // The 0 marker makes a repeated add or restart for the same
                                    // URL a no-op. If addTask returns early, the 0 stays, so later
                                    // add events for that URL are ignored until a delete or played
                                    // event clears the entry.
                                    if (notificationIds.get(task.getUrl()) == null) {
                                        notificationIds.put(task.getUrl(), 0);
                                        addTask(task);
                                    }
                                } else if ("download_deleted".equals(taggedValue.getTag()) || "download_played".equals(taggedValue.getTag())) {
                                    if (notificationIds.get(task.getUrl()) != null) {
                                        // Read before removeTask, which nulls the map entry.
                                        int id = notificationIds.get(task.getUrl());
                                        removeTask(task.getUrl());
                                        cancelNotification(id);
                                    }
                                }
                            } else if (taggedValue != null && taggedValue.getTag() != null) {
                                if ("download_btn_clicked".equals(taggedValue.getTag())) {
                                    // 5685 is the id used by showParseNotification, so this
                                    // dismisses the parse notification.
                                    mNotificationManager.cancel(5685);
                                }
                            }
                        }
                    }
                });

        // tasks in state 9992 are not redrawn on each event; they are refreshed here once a second
        timer = new Timer();
        // First run 100 ms after construction, then every 1000 ms; the 9992 speed calculation
        // relies on this one-second spacing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (DownloadNotifier.this) {
                    // Iterates over a copy of the keys so map writes during a redraw cannot
                    // disturb the loop.
                    for (String taskId : new ArrayList<>(statuses.keySet())) {
                        zlc.season.rxdownload.entity.DownloadEvent status = statuses.get(taskId);
                        if (status != null && status.getFlag() != 9995) {
                            if (status.getFlag() == 9992) {
                                // Passes an empty URL, so this call never draws the 9901 or 9902
                                // views and never skips the 9995 view.
                                updateNotificationView(taskId, "", status);
                            }
                        }
                    }
                }
            }
        }, 100, 1000);
    }


    /**
     * Tasks in states 4 and 5 get neither a notification nor a subscription. The id is stored
     * before showNotification so that the thumbnail callback, which looks it up, can find it.
     */
    private void addTask(final DownloadTask task) {
        if (task.getState() == 4 || task.getState() == 5) {
            return;
        }
        int notificationId = generateUniqueId();
        notificationIds.put(task.getUrl(), notificationId);
        showNotification(task.getUrl(), notificationId, task);

        // Subscribes only after the notification and its map entries exist, so the first event has
        // a view to update.
        observeDownload(task.getUrl(), task.getExtraUrl());
    }

    /**
     * audioUrl goes both to observeTask and to each redraw; a non-empty value is what lets the
     * 9901 and 9902 views be drawn.
     */
    private void observeDownload(final String taskId, final String audioUrl) {

        Subscription subscription = DownloadManager.getInstance(context).observeTask(taskId, audioUrl, new Action1<zlc.season.rxdownload.entity.DownloadEvent>() {
            @Override
            public void call(zlc.season.rxdownload.entity.DownloadEvent status) {
                synchronized (DownloadNotifier.this) {
                    // Events with getFlag() of 9992 are not drawn here. The latest one is kept in statuses
                    // and the timer draws it, so frequent events cost at most one redraw a second.
                    if (status.getFlag() != 9992) {
                        updateNotificationView(taskId, audioUrl, status);
                        if (status.getFlag() == 9995) {
                            // Nulling the stored event stops the timer redrawing a finished task,
                            // and the return skips the progress bookkeeping below.
                            statuses.put(taskId, null);
                            return;
                        }
                    }

                    DownloadProgress progress = downloadSpeeds.get(taskId);
                    if (progress != null) {
                        // Keeps getTotal() current between timer redraws; the 9992 branch of
                        // updateNotificationView sets it again before computing speed.
                        progress.setTotal(status.getDownloadStatus().getDownloadSize());
                    }

                    // The timer redraws from this entry, so for 9992 it is the only path to the
                    // screen.
                    statuses.put(taskId, status);
                }
            }
        });

        subscriptions.put(taskId, subscription);
    }

    private void cancelNotification(int id) {
        mNotificationManager.cancel(id);
    }

    /**
     * Builds an empty Notification and fills its public fields directly. FLAG_NO_CLEAR keeps it
     * from being swiped away until a 9995 event replaces the flags with FLAG_AUTO_CANCEL. The
     * speed field shows "-/-" until the first 9992 redraw.
     */
    private void showNotification(final String taskId, int notificationId, final DownloadTask task) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

        Notification notif = mBuilder.build();
        notif.icon = com.norvevex.premium.R.drawable.ic_stat_download;
        notif.tickerText = context.getText(R.string.download).toString() + " " + task.getTitle();
        notif.when = System.currentTimeMillis();
        notif.flags = Notification.FLAG_NO_CLEAR;

        RemoteViews expandedView;
        if (darkMode) {
            expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        } else {
            expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_light);
        }
        expandedView.setTextViewText(R.id.title, task.getTitle());
        expandedView.setTextViewText(R.id.tvSpeed, "-/-");

        // The thumbnail callback finds the notification through the notifications map, which is
        // filled only at the end of this method; a callback that ran before then would find no
        // entry and draw nothing.
        loadThumbnail(taskId, task.getThumbnailUrl());

        notif.contentView = expandedView;

        notif.contentIntent = mainIntent;

        mNotificationManager.notify(notificationId, notif);
        this.notifications.put(taskId, notif);
    }

    private void removeTask(String taskId) {
        // Entries are set to null rather than removed, so the keys remain, but get() returns null.
        // The bus handler then treats the URL as new, and the timer and destroy skip it.
        notificationIds.put(taskId, null);
        downloadSpeeds.put(taskId, null);
        notifications.put(taskId, null);
        statuses.put(taskId, null);

        if (subscriptions.get(taskId) != null) {
            subscriptions.get(taskId).unsubscribe();
        }
        subscriptions.put(taskId, null);
    }

    /**
     * Draws a fresh random int, negative values included, until it matches no id already in
     * notificationIds, so two live tasks never share an id.
     */
    private int generateUniqueId() {
        int id;
        do {
            id = new Random().nextInt();
        } while (notificationIds.containsValue(id));
        return id;
    }

    /**
     * InsDownloadStatus supplies its own percentage; other statuses derive it from the byte
     * counts. The same value, on a scale of 0 to 100, goes to all four progress bars.
     */
    private void updateProgress(RemoteViews view, DownloadStatus status) {
        int newVal = 0;
        if (status instanceof InsDownloadStatus) {
            newVal = ((InsDownloadStatus) status).getChunkPercent();
        } else {
            // A zero getTotalSize() would divide by zero, so progress stays 0 until getTotalSize() is known. Otherwise
            // 30 of 120 gives 25, and the result is capped at 100 below.
            if (status.getTotalSize() == 0) {
                newVal = 0;
            } else {
                newVal = (int) ((((float) status.getDownloadSize() / (float) status.getTotalSize()) * 100));
            }
        }
        // Keeps the bar in range when the downloaded size reports more than the total.
        if (newVal > 100) {
            newVal = 100;
        }
        view.setProgressBar(R.id.progressBar1, 100, newVal, false);
        view.setProgressBar(R.id.progressBar2, 100, newVal, false);
        view.setProgressBar(R.id.progressBar3, 100, newVal, false);
        view.setProgressBar(R.id.progressBar4, 100, newVal, false);
    }

    private void updateNotificationView(String taskId, String url, zlc.season.rxdownload.entity.DownloadEvent status) {

        // For a 9995 status that comes with an audio URL (a MergeDownloader task), the finished
        // view is drawn only when getTotalSize() is -100. Otherwise nothing changes.
        if (status.getFlag() == 9995 && !TextUtils.isEmpty(url) && status.getDownloadStatus().getTotalSize() != -100) {
            return;
        }
        // Either value is null when the task was removed or its notification was never posted, and
        // then nothing is drawn.
        Integer notificationId = notificationIds.get(taskId);
        Notification notif = this.notifications.get(taskId);

        if (notif == null || notificationId == null) {
            return;
        }
        // A RemoteViews keeps what earlier events set, so each case sets the visibility of every
        // view it depends on rather than assuming a starting layout.
        switch (status.getFlag()) {
            case 9901:
                // 9901 and 9902 are drawn only from the subscription, which passes the audio URL.
                // Calls with an empty string leave the view as it is.
                if (!TextUtils.isEmpty(url)) {
                    notif.contentView.setViewVisibility(R.id.progressBar, View.VISIBLE);
                    notif.contentView.setViewVisibility(R.id.progressPercent, View.VISIBLE);
                    notif.contentView.setViewVisibility(R.id.stop_download, View.GONE);
                    notif.contentView.setViewVisibility(R.id.title_big, View.VISIBLE);
                    notif.contentView.setTextViewText(R.id.title_big, context.getString(R.string.parsing_qu_link));
                    notif.contentView.setViewVisibility(R.id.tvPercent, View.VISIBLE);
                    notif.contentView.setViewVisibility(R.id.tvTime, View.VISIBLE);
                    notif.contentView.setViewVisibility(R.id.tvSpeed, View.VISIBLE);
                    notif.contentView.setTextViewText(R.id.tvSpeed, "");
                    notif.contentView.setTextViewText(R.id.tvTime, "-/-");
                }
                break;
            case 9902:
                if (!TextUtils.isEmpty(url)) {
                    notif.contentView.setViewVisibility(R.id.progressBar, View.GONE);
                    notif.contentView.setViewVisibility(R.id.progressPercent, View.GONE);
                    notif.contentView.setViewVisibility(R.id.stop_download, View.VISIBLE);
                    notif.contentView.setViewVisibility(R.id.title_big, View.VISIBLE);
                    notif.contentView.setTextViewText(R.id.title_big, context.getString(R.string.download_stopped));
                    notif.contentView.setViewVisibility(R.id.tvPercent, View.GONE);
                }
                break;
            // Switching to FLAG_AUTO_CANCEL lets the finished notification be swiped away and
            // dismissed on tap.
            case 9995:
                notif.contentView.setViewVisibility(R.id.progressBar, View.GONE);
                notif.contentView.setViewVisibility(R.id.progressPercent, View.GONE);
                notif.contentView.setViewVisibility(R.id.stop_download, View.GONE);
                notif.contentView.setViewVisibility(R.id.title_big, View.GONE);
                notif.contentView.setViewVisibility(R.id.tvTime, View.GONE);
                notif.contentView.setViewVisibility(R.id.tvPercent, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.tvSpeed, View.VISIBLE);
                notif.contentView.setTextViewText(R.id.tvSpeed, context.getString(R.string.downloaded));
                notif.flags = Notification.FLAG_AUTO_CANCEL;
                break;
            // The flags stay FLAG_NO_CLEAR here, so a failed download's notification cannot be
            // swiped away.
            case 9996:
                notif.contentView.setViewVisibility(R.id.progressBar, View.GONE);
                notif.contentView.setViewVisibility(R.id.progressPercent, View.GONE);
                notif.contentView.setViewVisibility(R.id.stop_download, View.GONE);
                notif.contentView.setViewVisibility(R.id.title_big, View.GONE);
                notif.contentView.setViewVisibility(R.id.tvTime, View.GONE);
                notif.contentView.setViewVisibility(R.id.tvPercent, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.tvSpeed, View.VISIBLE);
                notif.contentView.setTextViewText(R.id.tvSpeed, context.getString(R.string.download_failed));
                break;
            // Shows the progress bar with a waiting label and a "-/-" time; the percent text is
            // hidden.
            case 9991:
                notif.contentView.setViewVisibility(R.id.progressBar, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.progressPercent, View.GONE);
                notif.contentView.setViewVisibility(R.id.stop_download, View.GONE);
                notif.contentView.setViewVisibility(R.id.title_big, View.GONE);
                notif.contentView.setViewVisibility(R.id.tvTime, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.tvPercent, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.tvSpeed, View.VISIBLE);
                notif.contentView.setTextViewText(R.id.tvSpeed, context.getString(R.string.download_waiting));
                notif.contentView.setTextViewText(R.id.tvTime, "-/-");
                break;
            case 9992:
                notif.contentView.setViewVisibility(R.id.progressBar, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.progressPercent, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.stop_download, View.GONE);
                notif.contentView.setViewVisibility(R.id.title_big, View.GONE);
                notif.contentView.setViewVisibility(R.id.tvPercent, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.tvTime, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.tvSpeed, View.VISIBLE);

                // Speed is the change in getDownloadSize() since the last redraw. Total takes the new value,
                // the stored downloaded value is subtracted, and then downloaded catches up. With
                // 1,000,000 stored and 1,250,000 now, 250,000 goes to formatSpeedBps. The timer
                // redraws this state once a second, so the difference reads as a per-second rate.
                long speed = status.getDownloadStatus().getDownloadSize();
                // Absent on a task's first 9992 redraw, and again after removeTask nulls it.
                DownloadProgress previousProgress = downloadSpeeds.get(taskId);
                if (previousProgress != null) {
                    previousProgress.setTotal(speed);
                    speed = previousProgress.getTotal() - previousProgress.getDownloaded();
                    notif.contentView.setTextViewText(R.id.tvSpeed, AppUtils.formatSpeedBps(speed));

                    previousProgress.setDownloaded(previousProgress.getTotal());
                    downloadSpeeds.put(taskId, previousProgress);
                } else {
                    // Both fields start at the current size, so the next redraw measures the bytes
                    // gained from this point; this one shows 0Kb/s.
                    DownloadProgress progress = new DownloadProgress(speed, speed);
                    downloadSpeeds.put(taskId, progress);
                    notif.contentView.setTextViewText(R.id.tvSpeed, "0Kb/s");
                }

                // Progress bars come from the event's DownloadStatus, independently of the speed
                // figure above.
                updateProgress(notif.contentView, status.getDownloadStatus());

                // The time and percent strings come formatted from the DownloadStatus.
                notif.contentView.setTextViewText(R.id.tvTime, status.getDownloadStatus().getFormatStatusString());
                notif.contentView.setTextViewText(R.id.progressPercent, status.getDownloadStatus().getPercent());
                break;
            // Paused keeps the progress bar and percent visible but hides the time and shows a
            // paused label in the speed field.
            case 9993:
                notif.contentView.setViewVisibility(R.id.progressBar, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.progressPercent, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.stop_download, View.GONE);
                notif.contentView.setViewVisibility(R.id.title_big, View.GONE);
                notif.contentView.setViewVisibility(R.id.tvTime, View.GONE);
                notif.contentView.setViewVisibility(R.id.tvPercent, View.VISIBLE);
                notif.contentView.setViewVisibility(R.id.tvSpeed, View.VISIBLE);
                notif.contentView.setTextViewText(R.id.tvSpeed, context.getString(R.string.download_paused));
                break;
            default:
                break;
        }
        // Reposting under the same id replaces the visible notification. This also happens for
        // flags that no case handles, and for 9901 and 9902 when no URL was given.
        mNotificationManager.notify(notificationId, notif);
    }

    /**
     * Cancels any earlier 5685 notification first, then posts a new one with the same id. The URL
     * is cut to 30 characters plus "...", so a 45-character URL shows as 33 characters.
     */
    public void showParseNotification(String url) {
        mNotificationManager.cancel(5685);

        String text = context.getString(R.string.process_the_link);
        String subtext = context.getString(R.string.app_name) + " " + context.getString(R.string.scan) + ": ";
        if (TextUtils.isEmpty(url)) {
            subtext += "";
        } else {
            if (url.length() > 30) {
                url = url.substring(0, 30) + "...";
            }
            subtext += url;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.ic_stat_nplayer);
        mBuilder.setContentText(subtext);
        mBuilder.setContentTitle(text);
        // Auto-cancel dismisses the parse notification when it is tapped; the bus event
        // download_btn_clicked also cancels it.
        mBuilder.setAutoCancel(true);

        Notification notif = mBuilder.build();
        RemoteViews expandedView;
        if (darkMode) {
            expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_process);
        } else {
            expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_process_light);
        }
        expandedView.setTextViewText(R.id.title, text);
        expandedView.setTextViewText(R.id.subtitle, subtext);

        notif.contentView = expandedView;

        // The Intent carries an empty EXTRA_TEXT and isFromFloatWindow set to true for
        // FloatParseActivity.
        Intent intent = new Intent(context, FloatParseActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String shareText = "";
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra("isFromFloatWindow", true);

        // Request code 0 matches mainIntent's, but the two Intents name different activities, so
        // they are separate PendingIntents and FLAG_UPDATE_CURRENT refreshes only this one's
        // extras.
        notif.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationManager.notify(5685, notif);
    }

    /**
     * Does nothing for an empty URL. Otherwise Glide delivers a bitmap, which is scaled to 100 by
     * 100 pixels and set on the notification's image view, and the notification is reposted.
     */
    public void loadThumbnail(final String taskId, String thumbnailUrl) {

        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Glide.with(context)
                    .load(thumbnailUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            if (resource != null) {
                                Integer notificationId = notificationIds.get(taskId);
                                Notification notif = notifications.get(taskId);

                                // A missing entry means the task was removed, or not yet stored,
                                // before the image arrived.
                                if (notif != null && notificationId != null) {
                                    int w = resource.getWidth();
                                    int h = resource.getHeight();
                                    // Width and height are scaled separately, so the aspect ratio
                                    // is not kept: a 400 by 200 image gets sx 0.25 and sy 0.5 and
                                    // ends up 100 by 100.
                                    float sx = (float) (100) / w;
                                    float sy = (float) 100 / h;
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(sx, sy);
                                    Bitmap finalBitmap = Bitmap.createBitmap(resource, 0, 0, w, h, matrix, true);

                                    notif.contentView.setImageViewBitmap(R.id.img, finalBitmap);

                                    mNotificationManager.notify(notificationId, notif);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Stops the timer first so no redraw runs after teardown, then ends the bus and download
     * subscriptions and cancels each notification whose id is still recorded.
     */
    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }

        // The static field is left set; the next constructor unsubscribes it again before
        // subscribing its own handler.
        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }

        if (subscriptions != null) {
            for (Subscription s : subscriptions.values()) {
                if (s != null) {
                    s.unsubscribe();
                }
            }
        }

        // Null ids belong to removed tasks, whose notifications were already cancelled when they
        // were removed.
        for (Integer id : notificationIds.values()) {
            if (id != null) {
                cancelNotification(id);
            }
        }
    }
}
