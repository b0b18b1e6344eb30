/*
 * Serializing the PublishSubject lets posts from several threads reach subscribers one at a time.
 * A subscriber sees only events posted after it subscribed, and disposing the returned Disposable
 * stops delivery.
 */
package com.lanritro.libchannel.rxbus;

import com.lanritro.libchannel.rxbus.event.BusData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Hands each posted event to every subscriber, on the thread that posts it.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();

    private final Subject<BusData> bus = PublishSubject.<BusData>create().toSerialized();

    public static RxBus get() {
        return instance;
    }

    public void post(BusData data) {
        bus.onNext(data);
    }

    public Disposable subscribe(Consumer<BusData> consumer) {
        return bus.subscribe(consumer);
    }
}
