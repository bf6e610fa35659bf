/*
 * Wraps the RxBus library so that callers post events and subscribe by class without building the
 * chain themselves. post sends an event on the plain bus, or only to the given key when a
 * non-empty key is supplied. Each register variant builds a subscription for one event class, tied
 * to the bound object and delivered in the given mode, which defaults to Main. unregister, called
 * with that same bound object, ends those subscriptions. The variants differ only in which error
 * and completion handlers they attach and whether backpressure is switched on.
 */
package com.ixravia.appbase.helper

import com.michaelflisar.rxbus2.RxBus
import com.michaelflisar.rxbus2.RxBusBuilder
import com.michaelflisar.rxbus2.rx.RxBusMode
import com.michaelflisar.rxbus2.rx.RxDisposableManager
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.action.OnErrorAction

object BusHelper {

    fun post(event: Any, key: String? = null) {
        // A null key and an empty key both mean the unkeyed bus.
        if (!key.isNullOrEmpty())
            RxBus.get().withKey(key!!).send(event);
        else
            RxBus.get().send(event);
    }

    fun <T> register(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit) {
        // With no error handler given, a failure in the stream is sent back onto the bus as an
        // OnErrorAction, so a subscriber to that class can handle it.
        RxBusBuilder.create(clazz).withKey(key).withBound(bound).withMode(mode)
                .subscribe (
                        { onNext -> consumer(onNext) },
                        { onError -> RxBus.get().send(OnErrorAction(onError)) }
                )
    }

    fun <T> register(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit, onError: (Throwable) -> Unit) {
        RxBusBuilder.create(clazz).withKey(key).withBound(bound).withMode(mode)
                .subscribe (
                        { onNext -> consumer(onNext) },
                        { onError(it) }
                )
    }

    fun <T> register(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit, onError: (Throwable) -> Unit, onComplete: () -> Unit) {
        RxBusBuilder.create(clazz).withKey(key).withBound(bound).withMode(mode)
                .subscribe (
                        { onNext -> consumer(onNext) },
                        { onError(it) },
                        { onComplete() }
                )
    }

    fun <T> registerWithBackPressure(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit) {
        // Same chain as the register overloads plus withBackpressure(true); the bound object again
        // decides what unregister later ends.
        RxBusBuilder.create(clazz).withKey(key).withBackpressure(true).withBound(bound).withMode(mode)
                .subscribe (
                        { onNext -> consumer(onNext) }
                )
    }

    fun <T> registerWithBackPressure(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit, onError: (Throwable) -> Unit) {
        RxBusBuilder.create(clazz).withKey(key).withBackpressure(true).withBound(bound).withMode(mode)
                .subscribe (
                        { onNext -> consumer(onNext) },
                        { onError(it) }
                )
    }

    fun <T> registerWithBackPressure(clazz: Class<T>, bound: Any, mode: RxBusMode = RxBusMode.Main, key: String? = null, consumer: (T) -> Unit, onError: (Throwable) -> Unit, onComplete: () -> Unit) {
        RxBusBuilder.create(clazz).withKey(key).withBackpressure(true).withBound(bound).withMode(mode)
                .subscribe (
                        { onNext -> consumer(onNext) },
                        { onError(it) },
                        { onComplete() }
                )
    }

    /**
     * Takes the object that was passed as bound when registering; any type is accepted.
     */
    fun unregister(clazz: Any) {
        RxDisposableManager.unsubscribe(clazz);
    }

    fun sendOnInitializeAction() {
        // Uses the unkeyed send, as post does when no key is given.
        RxBus.get().send(InitializeAction());
    }
}
