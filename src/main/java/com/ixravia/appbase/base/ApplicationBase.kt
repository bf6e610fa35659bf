/*
 * Application base that runs the subclass's setup once, from onCreate, after the platform's own
 * onCreate.
 */
package com.ixravia.appbase.base

import android.app.Application
import android.content.Context

abstract class ApplicationBase : Application() {
    protected val getContext: () -> Context = { this@ApplicationBase }

    override fun onCreate() {
        super.onCreate()
        setup()
    }

    abstract fun setup()
}
