/*
 * Receives a broadcast that carries the next alarm time in milliseconds under the extra
 * "next_alarm_time" and passes it, with the receiving context, to InitAlarm.setAlarm.
 */
package com.velrara.shiftschedule.alarm;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

@TargetApi(9)
public class ExternAlarmReceiver extends BroadcastReceiver {
    public static final String SET_EXTERNAL_ALARM_ACTION =
            "com.velrara.shiftschedule.SET_EXTERNAL_ALARM_ACTION";

    private static final String TAG = "ExternAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d(TAG, "onReceive()");
        // A missing extra reads as 0, which the check below treats as no alarm, so nothing is
        // scheduled.
        long alarmTimeInMillis = intent.getLongExtra("next_alarm_time", 0);
        Log.d(TAG, "onReceive()");
        if (alarmTimeInMillis != 0) {
            InitAlarm.setAlarm(context, alarmTimeInMillis);
        }
    }

}
