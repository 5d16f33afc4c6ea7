/*
 * Gives callers Rx access to DownloadService and connects to it lazily. Each operation checks
 * bound: if the service object has already been captured it is called directly, otherwise connect
 * starts and binds the service, stores it and runs the queued action once connected. delete, stop
 * and startDownload act when subscribed. getTask emits the service's events for a url on the main
 * thread.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norvevex.premium.service.DownloadService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class DownloadServiceBridge {
    DownloadService service;
    /**
     * service is set inside onServiceConnected and is valid only once bound is true. bound means
     * the service object was captured, not that a binding is still held, because connect unbinds
     * right away.
     */
    boolean bound = false;
    private Context context;
    private volatile static DownloadServiceBridge downloadServiceBridgeManager;

    private DownloadServiceBridge(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept for all later connects; later contexts are ignored.
     */
    public static DownloadServiceBridge getInstance(Context context) {
    if (downloadServiceBridgeManager == null) {
        downloadServiceBridgeManager = new DownloadServiceBridge(context);
    }
    return downloadServiceBridgeManager;
}

    /**
     * 连接到下载服务
     */
    final void connect(final ServiceAction action) {
        if (context == null) {
            throw new RuntimeException("Context is NULL! You should call #InsDownload.context(Context context)# first!");
        }
        // startService keeps the service running after the unbind below; the binding is used only
        // to obtain the service object.
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                DownloadServiceBridge.this.service = binder.getService();
                // Unbinding happens before bound is set and the action runs, so only the stored
                // reference is kept afterwards.
                context.unbindService(this);

                DownloadServiceBridge.this.bound = true;
                action.call();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                DownloadServiceBridge.this.bound = false;
            }
        }, Context.BIND_AUTO_CREATE);
    }


    /**
     * The null item is emitted right after doOnSubscribe returns. While a connect is still
     * pending, the subscriber therefore sees the item before cancel runs; once bound, cancel runs
     * before the item.
     */
    public Observable<?> delete(final String url) {
        return Observable.just(null)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (!bound) {
                            connect(new ServiceAction() {
                                @Override
                                public void call() {
                                    service.cancel(url);
                                }
                            });
                        } else {
                            service.cancel(url);
                        }
                    }
                });
    }

    /**
     * Same timing as delete, calling pause instead of cancel.
     */
    public Observable<?> stop(final String url) {
        return Observable.just(null)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (!bound) {
                            connect(new ServiceAction() {
                                @Override
                                public void call() {
                                    service.pause(url);
                                }
                            });
                        } else {
                            service.pause(url);
                        }
                    }
                });
    }

    /**
     * Emits a trigger only once the service is available, then switches to the service's stream
     * for url. onBackpressureLatest keeps just the newest event when the consumer falls behind.
     */
    public Observable<zlc.season.rxdownload.entity.DownloadEvent> getTask(final String url) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                if (!bound) {
                    connect(new ServiceAction() {
                        @Override
                        public void call() {
                            subscriber.onNext(null);
                        }
                    });
                } else {
                    subscriber.onNext(null);
                }
            }
        })
                .flatMap(new Func1<Object, Observable<zlc.season.rxdownload.entity.DownloadEvent>>() {
                    @Override
                    public Observable<zlc.season.rxdownload.entity.DownloadEvent> call(Object o) {
                        return service.observe(url).asObservable().onBackpressureLatest();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Nothing starts until subscription; DeferredDownload does the work at that point.
     */
    public Observable<Object> startDownload(final String url, final String path, String tag) {
        return Observable.create(new DeferredDownload(this, url, path, tag));
    }

    interface ServiceAction {
        void call();
    }

    /**
     * Starts the download when subscribed, then emits one null item and completes. Both happen
     * after start has been called, whether the service was already captured or had to be connected
     * first.
     */
    static class DeferredDownload implements Observable.OnSubscribe<Object> {
        final DownloadServiceBridge bridge;
        final String url;
        final String path;
        final String tag;

        DeferredDownload(DownloadServiceBridge bridge, String url, String path, String tag) {
            this.bridge = bridge;
            this.url = url;
            this.path = path;
            this.tag = tag;
        }

        @Override
        public void call(Subscriber<? super Object> subscriber) {
            if (!bridge.bound) {
                bridge.connect(new ConnectedDownload(this, subscriber));
            } else {
                bridge.service.start(url, path, tag);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }

        /**
         * Runs after connect has stored the service, so it reads bridge.service at call time
         * rather than at construction.
         */
        static class ConnectedDownload implements ServiceAction {
            final Subscriber subscriber;
            final DeferredDownload owner;

            ConnectedDownload(DeferredDownload owner, Subscriber subscriber) {
                this.owner = owner;
                this.subscriber = subscriber;
            }

            @Override
            public void call() {
                DownloadService downloadService = owner.bridge.service;
                downloadService.start(owner.url, owner.path, owner.tag);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }
    }
}
