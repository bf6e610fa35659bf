/*
 * Repository base that keeps a context provider; getContext throws until setup runs.
 */
package com.ixravia.appbase.base

import android.content.Context

abstract class PreferenceDataRepositoryBase : RepositoryBase() {
    protected lateinit var getContext: () -> Context

    open fun setup(context: () -> Context) {
        getContext = context
    }
}
