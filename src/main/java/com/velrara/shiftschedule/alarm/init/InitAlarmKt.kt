/*
 * Builds the explicit intent for the InitAlarm receiver, which the hourly alarm and immediate
 * broadcasts share.
 */
@file:JvmName("InitAlarmKt")

package com.velrara.shiftschedule.alarm.init

import android.content.Context
import android.content.Intent

fun createInitAlarmIntent(context: Context): Intent {
  return Intent(context, InitAlarm::class.java)
}
