package com.common.app.util;

import android.util.Log;

import rx.Subscriber;

/**
 * Receives the events of one RxBus tag in onEvent.
 */
public abstract class BaseRxOneBusSubscriber<T> extends Subscriber<T> {

    public abstract void onEvent(T t);

    @Override
    public void onNext(T t) {
        onEvent(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxBus", "event failed", e);
    }
}
