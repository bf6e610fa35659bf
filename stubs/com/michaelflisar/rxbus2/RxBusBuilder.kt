// Stand-in for the RxBus2 library (com.michaelflisar.rxbus2), which no registry serves: only the
// members that BusHelper calls, on top of RxJava 2 and RxAndroid.
package com.michaelflisar.rxbus2

import com.michaelflisar.rxbus2.rx.RxBusMode
import com.michaelflisar.rxbus2.rx.RxDisposableManager

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Subscribes to the events of one class sent with one key (none by default). The subscription is
 * kept under its bound object until RxDisposableManager.unsubscribe(bound).
 */
class RxBusBuilder<T> private constructor(private val clazz: Class<T>) {
    private var key: String? = null
    private var bound: Any? = null
    private var mode: RxBusMode? = null
    private var backpressure = false

    fun withKey(key: String?) = apply { this.key = key?.ifEmpty { null } }

    fun withBound(bound: Any) = apply { this.bound = bound }

    fun withMode(mode: RxBusMode) = apply { this.mode = mode }

    /**
     * With backpressure every event is buffered until the subscriber takes it; without it a slow
     * subscriber gets the latest one.
     */
    fun withBackpressure(backpressure: Boolean) = apply { this.backpressure = backpressure }

    fun subscribe(onNext: (T) -> Unit): Disposable = keep(flowable().subscribe { onNext(it) })

    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
        keep(flowable().subscribe({ onNext(it) }, { onError(it) }))

    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit, onComplete: () -> Unit): Disposable =
        keep(flowable().subscribe({ onNext(it) }, { onError(it) }, { onComplete() }))

    private fun keep(disposable: Disposable): Disposable {
        bound?.let { RxDisposableManager.add(it, disposable) }
        return disposable
    }

    private fun flowable(): Flowable<T> {
        val events = RxBus.subject
            .filter { it.key == key && clazz.isInstance(it.event) }
            .map { clazz.cast(it.event)!! }
            .toFlowable(if (backpressure) BackpressureStrategy.BUFFER else BackpressureStrategy.LATEST)
        return when (mode) {
            RxBusMode.Main -> events.observeOn(AndroidSchedulers.mainThread())
            RxBusMode.Background -> events.observeOn(Schedulers.io())
            null -> events
        }
    }

    companion object {
        fun <T> create(clazz: Class<T>) = RxBusBuilder(clazz)
    }
}
