/*
 * An app-wide event bus. post pushes any object into one serialized PublishSubject, and
 * toObservable gives each subscriber only the posted objects of the type it asks for. A tagged
 * post wraps its value in a TaggedValue, and the tagged toObservable keeps values whose tag
 * matches and then filters them by value type. Because it is a publish subject, a subscriber sees
 * only the events posted after it subscribes.
 */
package com.norvevex.premium.common;

import com.norvevex.premium.bean.TaggedValue;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance without
     * taking the lock.
     */
    static private volatile RxBus instance = null;
    private final Subject subject;

    public RxBus() {
        // Wrapping the subject in a SerializedSubject lets onNext be called from several threads
        // at once.
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        // Reads the volatile field once into a local, so the fast path needs no second volatile
        // read.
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

    /** Posts value under tag, as a TaggedValue. */
    public void post(String tag, Object value) {
        post(new TaggedValue(tag, value));
    }

    /** The values posted under tag that are of classType. */
    public <T> Observable<T> toObservable(final String tag, Class<T> classType) {
        // For example, post("a", 5) reaches toObservable("a", Integer.class). It does not reach
        // toObservable("a", String.class) or a subscriber for tag "b".
        return toObservable(TaggedValue.class).filter(new Func1<TaggedValue, Boolean>() {
            @Override
            public Boolean call(TaggedValue taggedValue) {
                return tag.equals(taggedValue.getTag());
            }
        }).map(new Func1<TaggedValue, Object>() {
            @Override
            public Object call(TaggedValue taggedValue) {
                return taggedValue.getValue();
            }
        }).ofType(classType);
    }
}
