// Stand-in for the RxBus2 library (com.michaelflisar.rxbus2), which no registry serves: only the
// members that BusHelper calls, on top of RxJava 2.
package com.michaelflisar.rxbus2

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The bus: every event is sent with its key (null for none) to one subject that all subscriptions
 * filter by class and key.
 */
class RxBus private constructor(private val key: String?) {

    internal class Keyed(val key: String?, val event: Any)

    fun withKey(key: String) = RxBus(key)

    fun send(event: Any) {
        subject.onNext(Keyed(key, event))
    }

    companion object {
        internal val subject: Subject<Keyed> = PublishSubject.create<Keyed>().toSerialized()
        private val bus = RxBus(null)

        fun get() = bus
    }
}
