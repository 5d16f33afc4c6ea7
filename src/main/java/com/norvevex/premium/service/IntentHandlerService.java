/*
 * Queues each start command onto one background HandlerThread, where onHandleIntent runs for one
 * intent at a time in arrival order. The looper and handler are created in onCreate, and onDestroy
 * quits the looper, which discards intents not yet handled. Subclasses that override onCreate or
 * onStartCommand must call super, or nothing is queued.
 */
package com.norvevex.premium.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class IntentHandlerService extends Service {
    private volatile Looper looper;
    private volatile ServiceHandler handler;
    private String threadName;
    private boolean redeliver;

    public IntentHandlerService(String name) {
        threadName = name;
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread name includes the name passed to the constructor, which tells services apart
        // in thread dumps.
        HandlerThread thread = new HandlerThread("IntentHandlerService[" + threadName + "]");
        thread.start();
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        looper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // The intent travels in obj; a null intent is queued anyway and then skipped in
        // handleMessage.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // redeliver is private and never assigned, so this always returns START_NOT_STICKY.
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.obj != null)
                    onHandleIntent((Intent) msg.obj);
            }
        }
    }
}
