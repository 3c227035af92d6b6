package com.velrara.shiftschedule.alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velrara.shiftschedule.alarm.init.InitAlarm;
import com.velrara.shiftschedule.ext.SystemKt;

/**
 * Rings the alarm set by InitAlarmService or SnoozeAlarmReceiver: starts PlayService, posts the
 * alarm notification whose full-screen intent opens AlertActivity, then asks for the next alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {
    // AlertActivity and PlayService cancel the notification under this id.
    static final int ALARM_NOTIFICATION_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "onReceive(), action: " + intent.getAction());
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();

        Intent playIntent = new Intent(context, PlayService.class);
        playIntent.putExtras(extras);
        context.startService(playIntent);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(ALARM_NOTIFICATION_ID, PlayService.createAlarmNotification(context,
                PlayService.alarmActivityPendingIntent(context, SystemKt.createAlarmActivityIntent(context, extras))));

        InitAlarm.Companion.sendNextAlarmBroadcast(context);
    }
}
