/*
 * Alarm-clock requests go to the Lollipop alarm-clock API, which the system shows to the user as
 * an upcoming alarm. Other requests stay exact RTC_WAKEUP alarms.
 */
package com.velrara.shiftschedule.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build
import androidx.annotation.RequiresApi

// Available from API 21
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal class AlarmManagerDelegate21(alarmManager: AlarmManager) : AlarmManagerDelegateImpl(alarmManager) {
    override fun setAlarmClock(triggerAtMillis: Long, pendingIntent: PendingIntent) {
        // The null show intent means the system has no screen to open when the user taps the shown
        // alarm.
        alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(triggerAtMillis, null), pendingIntent)
    }

    override fun setToAlarmManager(triggerAtMillis: Long, pendingIntent: PendingIntent) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
    }
}
