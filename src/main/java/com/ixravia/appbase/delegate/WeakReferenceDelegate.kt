package com.ixravia.appbase.delegate

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * Wraps a reference around a delegate to prevent leaking
 *
 * @param T
 * @property weakReference WeakReference delegate to be used when required
 */
class WeakReferenceDelegate<T> {

    private var weakReference: WeakReference<T>? = null

    constructor() {
        // no-op
    }

    constructor(value : T) {
        weakReference = WeakReference(value)
    }

    /**
     * Returns null once the referent has been garbage collected, and also when no value was ever
     * set.
     */
    operator fun getValue(thisRef: Any, property: KProperty<*>): T? = weakReference?.get()

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        weakReference = WeakReference(value)
    }
}
