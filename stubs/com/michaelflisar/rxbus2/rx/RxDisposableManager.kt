// Stand-in for the RxBus2 library (com.michaelflisar.rxbus2), which no registry serves: only the
// members that BusHelper and RxBusBuilder call.
package com.michaelflisar.rxbus2.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.IdentityHashMap

/**
 * The subscriptions of each bound object.
 */
object RxDisposableManager {
    private val disposables = IdentityHashMap<Any, CompositeDisposable>()

    @Synchronized
    fun add(bound: Any, disposable: Disposable) {
        disposables.getOrPut(bound) { CompositeDisposable() }.add(disposable)
    }

    @Synchronized
    fun unsubscribe(bound: Any) {
        disposables.remove(bound)?.dispose()
    }
}
