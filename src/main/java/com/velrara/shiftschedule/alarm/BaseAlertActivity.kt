/*
 * Provides the shared setup for alarm screens: the window shows over the lock screen and wakes the
 * display, and the default preferences are loaded. It also picks one of three layouts and looks up
 * the snooze and dismiss buttons that subclasses wire up. Subclasses must call super.onCreate
 * before touching preferences, snoozeButton or dismissButton, because those lateinit fields are
 * assigned only there. Background and button colors come from preferences and are reapplied on
 * every onResume.
 */
package com.velrara.shiftschedule.alarm

import android.app.KeyguardManager
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.velrara.shiftschedule.R

open class BaseAlertActivity : AppCompatActivity() {
  protected lateinit var preferences: SharedPreferences
  protected lateinit var snoozeButton: Button
  protected lateinit var dismissButton: Button

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme is set before super.onCreate so it applies when the window is created.
    setTheme(R.style.Theme_AppCompat)
    super.onCreate(savedInstanceState)

    // On API 27 and newer these activity methods take the place of the deprecated window flags;
    // older versions use the flags below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(true)
      setTurnScreenOn(true)

      val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
      keyguardManager.requestDismissKeyguard(this, null)
    } else {
      @Suppress("DEPRECATION")
      window.addFlags(
          (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
              or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
              or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
              or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
      )
    }

    // Window features have to be requested before the setContentView call below.
    requestWindowFeature(Window.FEATURE_NO_TITLE)

    preferences = PreferenceManager.getDefaultSharedPreferences(this)

    // The value is stored as a string. The default "1" selects the big-snooze layout, "0" the
    // plain layout, and any other number the big-dismiss layout; a non-numeric value makes toInt
    // throw.
    val screenAppearance =
        preferences.getString(
            "alarm_screen_appearance",
            1.toString()
        )!!
    when (screenAppearance.toInt()) {
      0 -> setContentView(R.layout.alarm_alert)
      1 -> setContentView(R.layout.alarm_alert_big_snooze)
      else -> setContentView(R.layout.alarm_alert_big_dismiss)
    }

    snoozeButton = findViewById(R.id.snooze)
    dismissButton = findViewById(R.id.dismiss)
  }

  override fun onResume() {
    super.onResume()
    // Rebuilding the drawables on each resume picks up color changes made while the screen was in
    // the background.
    setBackgrounds()
  }

  private fun setBackgrounds() {
    val layout = findViewById<ViewGroup>(R.id.main_layout)
    // Each gradient runs top to bottom between two stored colors. When a key is absent, both ends
    // get the same default, which gives a flat fill.
    val gd =
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                preferences.getInt("bg_color_1", -5592406),
                preferences.getInt("bg_color_2", -5592406)
            )
        )
    gd.setStroke(2, -0x777778, 0f, 0f)
    layout.background = gd

    val snoozeDrawable =
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                preferences.getInt("snooze_color_1", -3355444),
                preferences.getInt("snooze_color_2", -3355444)
            )
        )
    snoozeDrawable.setStroke(2, -0x777778, 0f, 0f)
    snoozeButton.background = snoozeDrawable
    snoozeButton.setTextColor(-0x777778)

    val dismissDrawable =
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                preferences.getInt("dismiss_color_1", -3355444),
                preferences.getInt("dismiss_color_2", -3355444)
            )
        )
    dismissDrawable.setStroke(2, -0x777778, 0f, 0f)
    dismissButton.background = dismissDrawable
    dismissButton.setTextColor(-0x777778)
  }
}
