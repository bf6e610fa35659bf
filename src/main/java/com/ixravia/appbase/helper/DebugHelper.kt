/*
 * Reports whether the app was built debuggable by testing that flag in its ApplicationInfo.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugHelper {

    fun isDebuggable(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
