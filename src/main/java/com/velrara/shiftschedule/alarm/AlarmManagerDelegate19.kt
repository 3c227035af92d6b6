/*
 * Schedules exact wake-up alarms with setExact, added in KitKat. Alarm-clock requests take the
 * same path, since this API level has no separate alarm-clock call.
 */
package com.velrara.shiftschedule.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build
import androidx.annotation.RequiresApi

// Available from API 19
@RequiresApi(Build.VERSION_CODES.KITKAT)
internal class AlarmManagerDelegate19(alarmManager: AlarmManager) : AlarmManagerDelegateImpl(alarmManager) {
    override fun setAlarmClock(triggerAtMillis: Long, pendingIntent: PendingIntent) {
        setToAlarmManager(triggerAtMillis, pendingIntent)
    }

    override fun setToAlarmManager(triggerAtMillis: Long, pendingIntent: PendingIntent) {
        // RTC_WAKEUP reads triggerAtMillis as wall-clock epoch milliseconds and wakes the device
        // if it is asleep.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
    }
}
