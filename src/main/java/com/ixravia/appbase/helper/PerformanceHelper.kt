/*
 * Measures wall-clock time between a starTime call and a stopTime call, then reports the
 * difference in a chosen unit.
 */
package com.ixravia.appbase.helper

import java.util.concurrent.TimeUnit

class PerformanceHelper
{
    private var startTime: Long = 0
    private var stopTime: Long = 0

    fun starTime()
    {
        startTime = System.currentTimeMillis()
    }

    fun stopTime()
    {
        stopTime = System.currentTimeMillis()
    }

    fun getElapsedTime(timeUnit: TimeUnit): Long
    {
        // Unset marks are 0, so before both calls this is 0. Conversions truncate: marks 1000 and
        // 3500 give 2500 ms, reported as 2 for SECONDS, while MILLISECONDS takes the else branch
        // unchanged.
        val elapsedTime = stopTime - startTime

        return when (timeUnit)
        {
            TimeUnit.DAYS -> TimeUnit.MILLISECONDS.toDays(elapsedTime)
            TimeUnit.HOURS -> TimeUnit.MILLISECONDS.toHours(elapsedTime)
            TimeUnit.MICROSECONDS -> TimeUnit.MILLISECONDS.toMicros(elapsedTime)
            TimeUnit.MINUTES -> TimeUnit.MILLISECONDS.toMinutes(elapsedTime)
            TimeUnit.NANOSECONDS -> TimeUnit.MILLISECONDS.toNanos(elapsedTime)
            TimeUnit.SECONDS -> TimeUnit.MILLISECONDS.toSeconds(elapsedTime)
            else -> elapsedTime
        }
    }
}
