/*
 * Handles a broadcast by resetting last_set_alarm to -1 when use_internal_alarm is on (default
 * true). It then asks InitAlarm to schedule the next alarm, but only if storage media is
 * available.
 */
package com.velrara.shiftschedule.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velrara.shiftschedule.alarm.init.InitAlarm;
import com.velrara.shiftschedulelib.Storage;

public class BootCompleteAndMediaScanComplReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("BootComplete", "action: " + action);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        final boolean internalAlarmEnabled = prefs.getBoolean("use_internal_alarm", true);

        if (internalAlarmEnabled) {
            prefs.edit().putLong("last_set_alarm", -1).apply();
        }

        // When media is not available, nothing is scheduled for this broadcast.
        boolean available = Storage.checkMediaAvailable();
        if (available) {
            InitAlarm.Companion.sendNextAlarmBroadcast(context);
        }
    }
}
