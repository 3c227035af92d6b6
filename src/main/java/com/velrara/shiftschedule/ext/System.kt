/*
 * Holds API-level checks and builds the intent that opens AlertActivity with the caller's extras.
 */
package com.velrara.shiftschedule.ext

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.velrara.shiftschedule.alarm.AlertActivity

fun hasOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun hasS() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

fun Context.createAlarmActivityIntent(extras: Bundle): Intent =
    Intent(this, AlertActivity::class.java).apply {
        putExtras(extras)
        // Starts the alert in a fresh, cleared task and allows several such tasks at once.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
