/*
 * Schedules every request, alarm clock included, as one RTC_WAKEUP alarm through AlarmManager.set.
 */
package com.velrara.shiftschedule.alarm

import android.app.AlarmManager
import android.app.PendingIntent

internal class AlarmManagerDelegate17(alarmManager: AlarmManager) : AlarmManagerDelegateImpl(alarmManager) {
    override fun setAlarmClock(triggerAtMillis: Long, pendingIntent: PendingIntent) {
        setToAlarmManager(triggerAtMillis, pendingIntent)
    }

    override fun setToAlarmManager(triggerAtMillis: Long, pendingIntent: PendingIntent) {
        // From API 19 onward the system may delay or batch alarms set this way.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
    }
}
