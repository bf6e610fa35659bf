/*
 * Schedules or cancels a wall-clock alarm that wakes the device and fires a caller's
 * PendingIntent. A matching resetAlarm call stops it.
 */
package com.ixravia.appbase.helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context

class AlarmHelper {

    companion object {
        /**
         * The first trigger is at now plus intervalInMillis. With repeat, later triggers use the
         * same interval, so 60000 fires about every minute, starting one minute from now.
         */
        fun setAlarm(context: Context, pendingIntent: PendingIntent, intervalInMillis:Long, repeat: Boolean) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            when (repeat) {
                true -> alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+intervalInMillis, intervalInMillis, pendingIntent)
                false -> alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+intervalInMillis, pendingIntent)
            }
        }
        fun resetAlarm(context: Context, pendingIntent: PendingIntent) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Cancels any alarm whose PendingIntent matches the one passed in.
            am.cancel(pendingIntent)
        }
    }
}
