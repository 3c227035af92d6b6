/*
 * Declares the alarm operations the app needs, so each Android API level can supply its own way to
 * set and cancel alarms.
 */
package com.velrara.shiftschedule.alarm

import android.app.PendingIntent

interface AlarmManagerDelegate {
    fun setAlarmClock(triggerAtMillis: Long, pendingIntent: PendingIntent)

    fun setToAlarmManager(triggerAtMillis: Long, pendingIntent: PendingIntent)

    fun cancel(pendingIntent: PendingIntent)
}
