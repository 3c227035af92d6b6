/*
 * Handles the init broadcast in two steps: when alarms are enabled and the internal alarm is in
 * use, it first schedules itself to run again an hour later. It then hands the actual work to
 * InitAlarmService. The hourly alarm targets this same receiver through createInitAlarmIntent, so
 * each delivery schedules the next. Turning either preference off ends the chain after the current
 * run, and sendNextAlarmBroadcast triggers a run immediately.
 */
package com.velrara.shiftschedule.alarm.init

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.preference.PreferenceManager
import android.util.Log

class InitAlarm : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // Rescheduling happens before the work is enqueued, so the next run is set even when alarms
    // stay enabled.
    sendNextInitBroadcastIfRequired(context)

    InitAlarmService.enqueueWork(context, Intent())
  }

  private fun sendNextInitBroadcastIfRequired(context: Context) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    val alarmEnabled = preferences.getBoolean("alarm_enabled", false)
    if (!alarmEnabled) {
      return
    }

    val useInternalAlarm = preferences.getBoolean("use_internal_alarm", true)
    if (useInternalAlarm) {
      sendNextInitBroadcast(context)
    }
  }

  private fun sendNextInitBroadcast(context: Context) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // A fixed request code plus FLAG_UPDATE_CURRENT reuses one PendingIntent, so set()
    // replaces any pending check instead of adding another.
    val alarmIntent =
        PendingIntent.getBroadcast(
            context,
            InitAlarmService.HOURLY_INIT_ALARM_REQUEST_ID,
            createInitAlarmIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT or

            PendingIntent.FLAG_IMMUTABLE
        )
    // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device; 60 * 60 * 1000 ms is
    // one hour. set() may deliver the alarm later than the requested time.
    alarmManager.set(
        AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime() + 60 * 60 * 1000,
        alarmIntent
    )
  }

  companion object {
    private const val TAG = "InitAlarm"

    fun sendNextAlarmBroadcast(context: Context) {
      Log.d(TAG, "sendNextAlarmBroadcast")
      context.sendBroadcast(createInitAlarmIntent(context))
    }
  }
}
