/*
 * Shows the ringing-alarm screen on top of the layout and buttons that BaseAlertActivity prepares,
 * and turns button presses into snooze or dismiss actions. onCreate clears the alarm notification
 * and reads the snooze count from the launching intent to decide whether snooze is still allowed.
 * It then wires the buttons, sets the title, and registers a receiver so a kill broadcast closes
 * the screen. Both actions stop the alarm service first, then broadcast to SnoozeAlarmReceiver
 * before the activity finishes.
 */
package com.velrara.shiftschedule.alarm

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velrara.shiftschedule.R

class AlertActivity : BaseAlertActivity() {
  /**
   * Count of snoozes already taken in this alarm chain. It is read from the intent in onCreate and
   * incremented before being passed on, so the next alert sees one more.
   */
  private var snoozeNumber = 0

  /**
   * Closes the screen when ALARM_KILLED_ACTION arrives. It is registered at the end of onCreate
   * and unregistered in onDestroy, so those two calls must stay paired.
   */
  private val mReceiver =
      object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
          this@AlertActivity.finish()
        }
      }

  override fun onCreate(icicle: Bundle?) {
    super.onCreate(icicle)

    val nm =
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    nm.cancel(AlarmReceiver.ALARM_NOTIFICATION_ID)

    val disableByLongPress =
        preferences.getBoolean("disable_alarm_by_long_click", false)

    Log.d(TAG, "onCreate()")
    val gd =
        GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(-0xffff78, -0x1000000)
        )
    gd.setStroke(2, -0x777778, 0f, 0f)
    snoozeNumber = intent.getIntExtra("snooze_number", 0)
    snoozeButton.requestFocus()
    var snoozeAlarmsMaxCount =
        preferences.getInt("snooze_alarms_max_count", 2)
    // With the default limit of 2, counts 0 and 1 leave snooze enabled; at count 2 the button is
    // disabled, so a third snooze cannot be requested.
    if (snoozeNumber >= snoozeAlarmsMaxCount) {
      snoozeButton.isEnabled = false
    }
    snoozeButton.setOnClickListener {
      snooze()
      finish()
    }
    // In long-press mode a short tap only shows a hint. Returning true from the long-click
    // listener consumes the press, so no click follows it.
    if (disableByLongPress) {
      dismissButton.setOnLongClickListener {
        dismiss()
        finish()
        true
      }
      dismissButton.setOnClickListener {
        dismissButton.text = getString(R.string.press_and_hold_to_disable)
      }
    } else {
      dismissButton.setOnClickListener {
        dismiss()
        finish()
      }
    }

    val scheduleName = intent.getStringExtra("schedule_name")
    val brigadeName = intent.getStringExtra("brigade_name")

    val titleTextView = findViewById<TextView>(R.id.alertTitle)
    // Both extras must be present to build the schedule title; if either is missing, the generic
    // snoozed-alarm string is shown instead.
    if (scheduleName != null && brigadeName != null) {
      titleTextView.text = scheduleName + ", " + brigadeName
    } else {
      titleTextView.text = getString(R.string.snoozed_alarm)
    }

    // Register to get the alarm killed intent.
    val filter = IntentFilter(ALARM_KILLED_ACTION)
    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
    ContextCompat.registerReceiver(
        this,
        mReceiver,
        filter,
        ContextCompat.RECEIVER_NOT_EXPORTED
    )
  }

  private fun snooze() {
    // Stopping the service first ends the sound before the next snooze is scheduled with the
    // incremented count.
    stopPlaying()
    snoozeNumber++
    SnoozeAlarmReceiver.sendSnoozeAlarmBroadcast(
        applicationContext,
        snoozeNumber
    )
  }

  private fun dismiss() {
    stopPlaying()
    SnoozeAlarmReceiver.sendDisableSnooze(applicationContext)
  }

  private fun stopPlaying() {
    // setPackage ties the action intent to this app, which makes it explicit enough for
    // stopService on newer Android versions.
    val stopAlarm = Intent(ALARM_SERVICE_ACTION)
    stopAlarm.setPackage(packageName)
    stopService(stopAlarm)
  }

  override fun onDestroy() {
    super.onDestroy()
    unregisterReceiver(mReceiver)
  }

  override fun onStop() {
    super.onStop()
  }

  /**
   * Removing the task as well keeps the alert from lingering in recents after snooze, dismiss or a
   * kill broadcast.
   */
  public override fun finish() {
    finishAndRemoveTask()
  }

  companion object {
    private const val TAG = "AlertActivity"

    private const val ALARM_KILLED_ACTION = "com.velrara.shiftschedule.alarm.ALARM_KILLED"

    private const val ALARM_SERVICE_ACTION = "com.velrara.shiftschedule.alarm.ALARM_SERVICE"
  }
}
