/*
 * Refreshes the app's schedule data, then moves alarm settings from an old preference format to a
 * new one, while running as a foreground service. The service first updates the schedules stored
 * in the database. If that works and both old keys are present, it reads the schedule name from
 * the stored XML file. It then looks up the schedule row id and the team row id through the
 * content provider, saves them, and removes the old keys. It always finishes by sending the
 * next-alarm broadcast and stopping itself.
 */
package com.velrara.shiftschedule.packagereplacer;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.alarm.init.InitAlarm;
import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedule.ext.NotificationUtilsKt;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.io.File;

public class UpdateDbService extends Service {

	public UpdateDbService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Both start paths post the same notification under the same id, so the service is in the
		// foreground before any work starts.
		startForeground(12345, createUpdateDbNotification(this));
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Context context = getApplicationContext();
		startForeground(12345, createUpdateDbNotification(this));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Log.d("UpdateDbService", "Package replaced. Update database");
		// If the schedule update throws, this flag skips the migration, but the alarm broadcast
		// below is still sent.
		boolean success = true;
		{
			SQLiteOpenHelper dbHelper = new MyDbOpenHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				DataSource.updateXmlSchedules(context, db);
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			// The exception is caught above, so the helper is closed whether or not the update
			// failed.
			dbHelper.close();
		}

		if (success && prefs.contains("alarm_list_of_schedules") && prefs.contains("alarm_list_of_brigades")) {
			Log.d("UpdateDbService", "Old alarm style detected. Trying to set new style alarm");
			// find new id for data
			try {
				String scheduleFile = prefs.getString("alarm_list_of_schedules", "");
				String brigadeName = prefs.getString("alarm_list_of_brigades", "");
				// The path is the package storage directory joined with the stored file name. If
				// loading fails, the catch below leaves the old keys in place.
				Scheduler scheduler = Scheduler.loadFromXmlOrThrow(Storage.buildStorageName(context.getPackageName()) + File.separator + scheduleFile);
				String scheduleName = scheduler.getName();
				Log.d("UpdateDbService", "scheduleName: " + scheduleName);
				// -1 means no row matched. Only the first matching row is used.
				long scheduleAlarmId = -1;
				Cursor c = context.getContentResolver().query(
						ScheduleUri.SCHEDULES_CONTENT_URI,
						null,
						"name = ?",
						new String[] { scheduleName },
						null);
				if (c != null && c.moveToFirst()) {
					scheduleAlarmId = c.getLong(c.getColumnIndex("_id"));
				}

				if (c != null) {
					c.close();
				}

				long teamAlarmId = -1;
				c = context.getContentResolver().query(
						ScheduleUri.TEAMS_CONTENT_URI,
						null,
						"name = ?",
						new String[] { brigadeName },
						null);
				if (c != null && c.moveToFirst()) {
					teamAlarmId = c.getLong(c.getColumnIndex("_id"));
				}

				if (c != null) {
					c.close();
				}

				Log.d("UpdateDbService", "scheduleAlarmId: " + scheduleAlarmId);
				Log.d("UpdateDbService", "teamAlarmId: " + teamAlarmId);

				// The new ids are written only if both were found. The new keys go in and the old
				// keys come out in one apply, so the prefs never hold a half-migrated state.
				if (teamAlarmId != -1 && scheduleAlarmId != -1) {
					prefs.edit()
							.putLong("alarm_schedule", scheduleAlarmId)
							.putLong("alarm_team", teamAlarmId)
							.remove("alarm_list_of_schedules")
							.remove("alarm_list_of_brigades")
							.apply();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// This runs whatever the update or migration outcome was.
		InitAlarm.Companion.sendNextAlarmBroadcast(context);
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	public static Notification createUpdateDbNotification(Context context) {
		return NotificationUtilsKt.notificationBuilder(context, "update", "Update")
				.setSmallIcon(R.drawable.ic_update_notification)
				.build();
	}
}
