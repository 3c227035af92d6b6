/*
 * Shares one cancel call among the per-API-level alarm delegates, and picks one of them by the
 * running SDK version. Subclasses supply only the two setting methods.
 */
package com.velrara.shiftschedule.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build

abstract class AlarmManagerDelegateImpl(protected val alarmManager: AlarmManager) : AlarmManagerDelegate {
    override fun cancel(pendingIntent: PendingIntent) {
        alarmManager.cancel(pendingIntent)
    }
}

// Picks the delegate for the running API level.
fun getAlarmManagerDelegate(alarmManager: AlarmManager): AlarmManagerDelegate =
    when {
        // The checks run from the newest level down. API 21 and above gets AlarmManagerDelegate21,
        // API 19 and 20 get AlarmManagerDelegate19, and older devices get AlarmManagerDelegate17.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> AlarmManagerDelegate21(alarmManager)
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> AlarmManagerDelegate19(alarmManager)
        else -> AlarmManagerDelegate17(alarmManager)
    }
