/*
 * Process-wide event bus over an RxJava PublishSubject. post pushes any object to the current
 * subscribers, and toObservable filters the stream by class. A subscriber only receives events
 * posted after it subscribes.
 */
package com.prirora.v.flux.dispatcher;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * rxBus 事件总线
 */

public class FluxBus {
    private final Subject<Object> bus;

    private static volatile FluxBus singleton;

    private FluxBus() {
        // toSerialized lets post be called from several threads without interleaving onNext calls.
        bus = PublishSubject.create().toSerialized();
    }

    /**
     * 实例化方法
     *
     * @return 当前类实例
     */
    public static FluxBus getSingleton() {
        // Double-checked locking, paired with the volatile field, creates the instance at most
        // once.
        if (singleton == null) {
            synchronized (FluxBus.class) {
                if (singleton == null) {
                    singleton = new FluxBus();
                }
            }
        }
        return singleton;
    }

    public Observable<Object> get() {
        return bus;
    }

    // 发送一个新的事件
    public void post(Object o) {
        bus.onNext(o);
    }

    // 根据传递的 eventType 类型返回特定类型(eventType)的 被观察者
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

}
