package com.norvevex.premium.common;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus. The serialized subject lets post be called from several threads without
 * interleaving onNext calls.
 */
public class RxBus {
    static private volatile RxBus instance = null;
    private final Subject subject;

    public RxBus() {
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully built
     * instance, and the lock is taken only while none exists.
     */
    public static RxBus getInstance() {
        RxBus localInstance = instance;
        if (localInstance == null) {
            synchronized(RxBus.class) {
                localInstance = instance;
                if(localInstance == null) {
                    instance = localInstance = new RxBus();
                }
            }
        }
        return localInstance;
    }

    public void post(Object object) {
        subject.onNext(object);
    }

    public <T> Observable<T> toObservable(final Class<T> classType) {
        return subject.ofType(classType);
    }
}
