/*
 * Watches the clipboard and, when a copied text or URI yields a URL that OfferConfig.claimOffer
 * accepts, shows or re-enables a floating window, posts a parse notification through
 * DownloadNotifier and fades the window out after about seven seconds. onStartCommand wires up the
 * clipboard listener, a receiver for closed system dialogs and the notifier, and onDestroy undoes
 * them. The countdown runs on a Timer thread and hands the fade to a main-thread Handler, so all
 * window changes happen on the thread that created the service.
 */
package com.norvevex.premium.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.ads.DownloadNotifier;
import app.ads.FloatWindow;
import app.ads.OfferConfig;

import com.norvevex.premium.common.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

    //剪切板管理工具类
    ClipboardManager clipboardManager;
    //剪切板Listener
    ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

        // The clipboard is checked only when the "set_clipboard" preference is on, which is the
        // default, and getRecordedActivity returns an empty string.
        public void onPrimaryClipChanged() {
            Log.e("dev", "clip board changed");
            if (AppUtils.getBooleanPreference(FloatWindowService.this, "set_clipboard", true)) {
                String recordTab = AppUtils.getRecordedActivity(FloatWindowService.this);
                if (recordTab.equals(""))
                    checkClipboard();
            }
        }
    };

    /**
     * Only the first clip item is read, and its text is preferred over its URI; extractUrl then
     * pulls the URL out of the surrounding text.
     */
    private void checkClipboard() {
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                String url = null;
                if (item.getText() != null)
                    url = item.getText().toString();
                else if (item.getUri() != null)
                    url = item.getUri().toString();


                if (!TextUtils.isEmpty(url))
                    url = AppUtils.extractUrl(url);

                // A URL that is rejected, or that cannot be extracted, only disables the button of
                // a window that is already shown.
                if (!TextUtils.isEmpty(url) && OfferConfig.claimOffer(url.trim())) {
                    try {
                        if (!FloatWindow.isShown()) {
                            FloatWindow.show(FloatWindowService.this);
                        } else {
                            FloatWindow.enableButton(true);
                        }

                        final String fUrl = url.trim();
                        // The notification is posted 500 ms after the window is shown. floatWindow
                        // stays null until onStartCommand has run, hence the check.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (floatWindow != null)
                                    floatWindow.showParseNotification(fUrl);
                            }
                        }, 500);

                        // Cancelling the old timer restarts the countdown from zero when a new URL
                        // is copied, and a new Timer is needed because a cancelled one cannot be
                        // scheduled again.
                        if (timer != null)
                            timer.cancel();
                        timer = new Timer();
                        timerTicks = 0;
                        // after 7 ticks of one second, ask the handler to fade the window out
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timerTicks++;
                                if(timerTicks>=7){
                                    handler.sendEmptyMessage(0);
                                    if (timer != null)
                                        timer.cancel();
                                }
                            }
                        }, 0, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (FloatWindow.isShown()) {
                        FloatWindow.disableButton();
                    }
                }

            }
        }
    }

    DownloadNotifier floatWindow;
    private int timerTicks = 0;
    private Timer timer = new Timer();
    /**
     * Created while the service is constructed, so the fade runs on that thread rather than on the
     * Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if(FloatWindow.isShown())
                    FloatWindow.fadeOut(FloatWindowService.this);
            }
        }
    };


    /**
     * Removes the window when system dialogs close because the home key or recent-apps key was
     * pressed; any other reason is ignored.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKey = "homekey";
        String recentAppsKey = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (homeKey.equals(reason) || recentAppsKey.equals(reason)) {
                    FloatWindow.remove(context);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        // floatWindow and clipboardManager are assigned in onStartCommand, so this teardown relies
        // on at least one start command having arrived.
        floatWindow.destroy();
        unregisterReceiver(closeDialogReceiver);
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start command; the listener, the receiver and the notifier are set up
        // only on the first one.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(clipListener);

            registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            floatWindow = new DownloadNotifier(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
