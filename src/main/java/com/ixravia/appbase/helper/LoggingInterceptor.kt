/*
 * Logs each OkHttp request and response, with the elapsed time, and includes the body text when
 * the response is unsuccessful.
 */
package com.ixravia.appbase.helper

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor(logHelper: LogHelper) : Interceptor {

    init {
        // The helper is stored in a companion field shared by all instances, so every interceptor
        // logs through the helper passed to the one built most recently.
        Companion.logHelper = logHelper
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val t1 = System.nanoTime()
        logHelper!!.debug("OkHttp", String.format("Sending %s request %s on %s%n%s",
                request.method(), request.url(), chain.connection(), request.headers()))

        val response = chain.proceed(request)

        val t2 = System.nanoTime()
        // Elapsed nanoseconds divided by 1e6 give milliseconds, so 2,500,000 ns prints as 2.5ms;
        // peekBody copies the body without consuming it, so the caller can still read the
        // response.
        logHelper!!.debug("OkHttp", String.format("Received response for %s in %.1fms%n%d %s%s",
                response.request().url(), (t2 - t1) / 1e6, response.code(),
                response.headers(), if (!response.isSuccessful && response.body() != null) response.peekBody(Long.MAX_VALUE).string() else ""))

        return response
    }

    companion object {

        protected var logHelper: LogHelper? = null
    }
}
