/*
 * Holds two separate event streams, each a publish subject wrapped for serialised calls, and
 * exposes them to subscribers as Observables.
 */
package com.lenovo.framework.util.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 应用内唯一的事件总线。post 的事件在调用者线程上发给 toObservable 的订阅者；
 * 上传进度另走 postProgress / toProgressObservable 一路，免得进度事件挤满通用事件流。
 * Subscribers that touch views must either be called from the main thread or add observeOn.
 */
public class EventDispatcher {

    /**
     * SerializedSubject lets post be called from several threads at once. PublishSubject delivers
     * only events posted after a subscriber joined; nothing is replayed.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    private final Subject<Object, Object> progressBus = new SerializedSubject<>(PublishSubject.create());

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }

    public void postProgress(Object event) {
        progressBus.onNext(event);
    }

    public Observable<Object> toProgressObservable() {
        return progressBus;
    }
}
