/*
 * Receives a broadcast and passes its extras on to InitAlarmService while holding a wake lock. The
 * static helper broadcasts the action string that the service also uses for its scheduled re-run
 * broadcasts.
 */
package com.velrara.shiftschedule.alarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class InitAlarm extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, InitAlarmService.class);
		service.putExtras(intent);
		startWakefulService(context, service);
	}

	public static void sendNextAlarmBroadcast(Context context) {
		Log.d("InitAlarm", "sendNextAlarmBroadcast");
		Intent next_alarm = new Intent("com.velrara.shiftschedule.SET_NEXT_SCHEDULE_ALARM_ACTION");
		context.sendBroadcast(next_alarm);
	}

}
