/*
 * Routes debug, info and error messages to android.util.Log through one shared instance, which
 * callers reach and can replace through the mutable companion field.
 */
package com.ixravia.appbase.helper

import android.util.Log

class LogHelper private constructor() {

    fun debug(tag: String, message: String?) { Log.d(tag, message) }

    fun info(tag: String, message: String?) { Log.i(tag, message) }

    fun error(tag: String, message: String?, ex: Exception) { Log.e(tag, message, ex) }

    fun error(tag: String, message: String?, throwable: Throwable) { Log.e(tag, message, throwable) }

    companion object {

        var instance: LogHelper = LogHelper()

        private const val DEFAULT_MESSAGE = "Error without message"
    }
}
