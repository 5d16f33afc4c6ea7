package com.common.app.util;

import android.util.Log;

import rx.Subscriber;

/**
 * A Subscriber whose callbacks do nothing but log an error; subclasses override the ones they use.
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseSubscriber", "failed", e);
    }
}
