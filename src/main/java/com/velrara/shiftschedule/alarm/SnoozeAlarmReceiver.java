/*
 * Schedules and cancels snoozed alarms. PlayService sends SET_SNOOZE_ALARM_ACTION with the new
 * snooze count. This receiver then posts a persistent notification showing the next ring time and
 * sets an alarm-clock alarm that delivers PLAY_SNOOSED_ALARM_ACTION and the count to
 * AlarmReceiver. DISABLE_SNOOZE_ALARM_ACTION, sent by a dismiss or by the notification's Disable
 * action, removes the notification, and every received intent first cancels the previously set
 * snooze alarm, so a new snooze replaces the old one.
 */
package com.velrara.shiftschedule.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.ext.NotificationUtilsKt;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SnoozeAlarmReceiver extends BroadcastReceiver {

    private static final String PLAY_SNOOSED_ALARM_ACTION = "com.velrara.shiftschedule.PLAY_SNOOSED_ALARM_ACTION";
    private static final String SET_SNOOZE_ALARM_ACTION = "com.velrara.shiftschedule.SET_SNOOZE_ALARM_ACTION";
    private static final String DISABLE_SNOOZE_ALARM_ACTION = "com.velrara.shiftschedule.DISABLE_SNOOZE_ALARM_ACTION";
    private static final String SNOOZE_TIME_KEY = "snooze_time";
    /**
     * String default for snooze_time, which is stored as a number of minutes in text.
     */
    private static final String SNOOZE_TIME = "5";
    /**
     * Fallback used when snooze_time is not a valid number.
     */
    private static final int DEFAULT_SNOOZE_MINUTES = 5;
    private static final String SNOOZE_ALARM_NOTIFICATION_CHANNEL_ID = "snooze_alarm_notification";
    private static final int SNOOZED_ALARM_NOTIFICATION_ID = 120;

    /**
     * Assigned in onReceive before setAlarm uses it, so setAlarm depends on onReceive having run.
     */
    private AlarmManager am;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("SnoozeAlarmReceiver", "onReceive(), action: " + intent.getAction());
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to 0 when absent, as on the disable action, where the value goes unused.
        int snoozeNumber = intent.getIntExtra("snooze_number", 0);
        Log.d("SnoozeAlarmReceiver", "snooze number: " + snoozeNumber);

        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtra("snooze_number", snoozeNumber);
        i.setAction(PLAY_SNOOSED_ALARM_ACTION);

        int snoozeTime;
        try {
            snoozeTime = Integer.parseInt(preferences.getString(SNOOZE_TIME_KEY, SNOOZE_TIME));
        } catch (NumberFormatException e) {
            Log.e("SnoozeAlarmReceiver", "Error parsing " + SNOOZE_TIME_KEY + " value from SharedPreferences.");
            e.printStackTrace();
            snoozeTime = DEFAULT_SNOOZE_MINUTES;
        }
        // Converts minutes to milliseconds: a snooze_time of 5 gives now + 300000 ms.
        long nextAlarmTime = System.currentTimeMillis() + snoozeTime * 60 * 1000L;

        // The request code, component and action are the same on every call, so this always
        // addresses the single snooze alarm. FLAG_CANCEL_CURRENT replaces the old PendingIntent so
        // the new count extra is used.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        String action = intent.getAction();

        // Title format: weekday, day/month and 24-hour time in the device locale.
        SimpleDateFormat format = new SimpleDateFormat("EE, dd/MM HH:mm", Locale.getDefault());


        Intent disableSnoozeIntent = createIntentWithAction(context, DISABLE_SNOOZE_ALARM_ACTION);
        PendingIntent disableSnoozePending = PendingIntent.getBroadcast(context, 0,
                disableSnoozeIntent, PendingIntent.FLAG_IMMUTABLE);

        // setNumber shows how many times this alarm has been snoozed. The Disable action sends
        // DISABLE_SNOOZE_ALARM_ACTION back to this receiver.
        Notification notification = NotificationUtilsKt.notificationBuilder(context, SNOOZE_ALARM_NOTIFICATION_CHANNEL_ID, "Snooze Alarm Notification")
                .setTicker(context.getString(R.string.alarm_snoozed))
                .setContentTitle(format.format(nextAlarmTime))
                .setContentText(context.getString(R.string.snoozed_alarm))
                .addAction(new NotificationCompat.Action.Builder(
                        R.drawable.ic_snooze, "Disable", disableSnoozePending
                ).build())
                .setNumber(snoozeNumber)
                .setSmallIcon(R.drawable.ic_snooze)
                .build();

        // FLAG_NO_CLEAR keeps the notification through clear-all; only the disable branch removes
        // it.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Runs for every action, so a disable stops the pending ring and a new snooze replaces the
        // old one.
        am.cancel(pending);
        if (SET_SNOOZE_ALARM_ACTION.equals(action)) {
            notificationManager.notify(SNOOZED_ALARM_NOTIFICATION_ID, notification);
            setAlarm(nextAlarmTime, pending);
        } else if (DISABLE_SNOOZE_ALARM_ACTION.equals(action)) {
            notificationManager.cancel(SNOOZED_ALARM_NOTIFICATION_ID);
        }
    }

    /**
     * Called from PlayService.snooze with the already incremented count.
     */
    static void sendSnoozeAlarmBroadcast(Context context, int snoozeNumber) {
        Intent intent = createIntentWithAction(context, SET_SNOOZE_ALARM_ACTION);
        intent.putExtra("snooze_number", snoozeNumber);
        context.sendBroadcast(intent);
    }

    static void sendDisableSnooze(Context context) {
        context.sendBroadcast(createIntentWithAction(context, DISABLE_SNOOZE_ALARM_ACTION));
    }

    private void setAlarm(long triggerTime, PendingIntent operation) {
        AlarmManager.AlarmClockInfo info =
                new AlarmManager.AlarmClockInfo(triggerTime, null);
        // An alarm-clock alarm fires even in Doze. No show intent is given.
        am.setAlarmClock(info, operation);
    }

    /**
     * Names the component explicitly and sets the action, so the broadcast reaches only this
     * receiver and the action selects the branch in onReceive.
     */
    static Intent createIntentWithAction(Context context, String action) {
        Intent intent = new Intent(context, SnoozeAlarmReceiver.class);
        intent.setAction(action);
        return intent;
    }
}
