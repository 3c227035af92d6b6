/*
 * Builds NotificationCompat builders for a given channel id. On Android 8.0 and later, where
 * notification channels exist, it first creates a silent channel; on older releases it just makes
 * a builder keyed by the id. notificationBuilder picks the path with hasOreo, and
 * newNotificationBuilder registers the channel before it returns the builder.
 */
package com.velrara.shiftschedule.ext

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

fun Context.notificationBuilder(channelId: String, channelName: String): NotificationCompat.Builder =
    if (hasOreo()) newNotificationBuilder(channelId, channelName)
    else oldNotificationBuilder(channelId)

fun Context.hiPriorityNotificationBuilder(channelId: String): NotificationCompat.Builder =
    NotificationCompat.Builder(this, channelId)

private fun Context.oldNotificationBuilder(channelId: String): NotificationCompat.Builder =
    NotificationCompat.Builder(this, channelId)

@RequiresApi(Build.VERSION_CODES.O)
fun Context.newNotificationBuilder(
    channelId: String, channelName: String, importance: Int = NotificationManager.IMPORTANCE_LOW
): NotificationCompat.Builder {
    createNotificationChannel(channelId, channelName, importance)
    return NotificationCompat.Builder(this, channelId)
}

@RequiresApi(Build.VERSION_CODES.O)
fun Context.createNotificationChannel(channelId: String, channelName: String, importance: Int) {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channel = NotificationChannel(channelId, channelName, importance).apply {
        // Passing null clears the channel's sound, so notifications posted on this channel play
        // none.
        setSound(null, null)
    }
    notificationManager.createNotificationChannel(channel)
}
