/*
 * Sets up or tears down the next shift alarm as queued background work. Each job reads
 * preferences. When the alarm is enabled, it looks up the chosen team and queries the content
 * provider for the next alarm time and names. It then either sets an alarm-clock alarm to
 * AlarmReceiver and shows an "alarm set" notification, or, in external mode, hands the time to the
 * system clock app once the alarm is under 23 hours away and otherwise schedules an init alarm for
 * that point. last_set_alarm records the time already set, so a changed time cancels the old
 * alarms first and set_once can skip repeating an external alarm, while failures appear as an
 * error notification.
 */
package com.velrara.shiftschedule.alarm.init;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.alarm.AlarmException;
import com.velrara.shiftschedule.alarm.AlarmManagerDelegate;
import com.velrara.shiftschedule.alarm.AlarmManagerDelegateImplKt;
import com.velrara.shiftschedule.alarm.AlarmReceiver;
import com.velrara.shiftschedule.ext.NotificationUtilsKt;
import com.velrara.shiftschedule.preferences.PreferencesActivity;
import com.velrara.shiftschedulelib.db.UriCreator;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

public class InitAlarmService extends JobIntentService {

	/**
	 * Time in ms of the alarm last set, or -1 when none. It is compared with mNextTime to detect a
	 * changed schedule.
	 */
	private static final String PREF_LAST_SET_ALARM = "last_set_alarm";
	/**
	 * This request code is shared by the init-alarm and internal-alarm PendingIntents; their
	 * intents differ, so the two stay distinct.
	 */
	private static final int INIT_ALARM_REQUEST_ID = 1004;
	/**
	 * Package-visible so other code in this package can use the same request code; in this class
	 * it is only cancelled.
	 */
	static final int HOURLY_INIT_ALARM_REQUEST_ID = 1001;
	private static final int SET_ALARM_ERROR_NOTIFICATION_ID = 1000;
	private static final int ALARM_SET_NOTIFICATION_ID = 1001;
	private static final String SET_ALARM_ERROR_NOTIFICATION_CHANNEL_ID = "set_alarm_error_notification";
	private static final String ALARM_SET_NOTIFICATION_CHANNEL_ID = "set_alarm_notification";
	private static final String PLAY_COMMON_ALARM_ACTION = "com.velrara.shiftschedule.PLAY_COMMON_ALARM_ACTION";
	private static final String ALARM_SCHEDULER_NAME = "schedule_name";
	private static final String ALARM_TEAM_NAME = "brigade_name";
	// 23 hours
	private static final long WAKE_BEFORE_ALARM = 82800000L;
	/**
	 * One minute in ms. startAlarmActivity schedules the next init alarm this long after the
	 * handed-off alarm.
	 */
	private static final long ONE_MINUITE = 60000L;

	private NotificationManager mNotificationManager;
	private SharedPreferences mPref;

	private String mSchedulerName;
	/**
	 * Long.MAX_VALUE means no time has been read.
	 */
	private long mNextTime;
	private String mTeamName;
	private boolean mAlarmEnabled;
	private long teamId;
	private AlarmManagerDelegate alarmManagerDelegate;

	/**
	 * Job id 1003 identifies this work to JobIntentService, which runs enqueued intents one after
	 * another through onHandleWork.
	 */
	static void enqueueWork(Context context, Intent work) {
		Log.d("InitAlarm", "enqueueWork received");
		enqueueWork(context, InitAlarmService.class, 1003, work);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		Log.d("InitAlarm", "onHandleWork received");
		// The intent's contents are not read, so every job re-evaluates from preferences and the
		// provider.
		processAlarmClock();
	}

	private void processAlarmClock() {
		init();
		if (mAlarmEnabled) {
			enableAlarm();
		} else {
			disableAlarm();
			// The hourly check of InitAlarm is not needed while the alarm is off.
			cancelInitAlarm(HOURLY_INIT_ALARM_REQUEST_ID);
		}
	}

	private void init() {
		// Reset for each job so a value from earlier work cannot carry over.
		mNextTime = Long.MAX_VALUE;
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mAlarmEnabled = mPref.getBoolean("alarm_enabled", false);
		Object alarmManager = getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// Throws NullPointerException if no alarm service is returned.
		Objects.requireNonNull(alarmManager);
		alarmManagerDelegate = AlarmManagerDelegateImplKt.getAlarmManagerDelegate((AlarmManager) alarmManager);
	}

	private void disableAlarm() {
		// Writing -1 makes the next enable treat the alarm as never set, so no disable runs first
		// and setAlarm receives false.
		mPref.edit().putLong(PREF_LAST_SET_ALARM, -1).apply();

		disableInternalAlarm();
		disableExternalAlarm();
	}

	public void disableExternalAlarm() {
		cancelInitAlarm(INIT_ALARM_REQUEST_ID);
	}

	private void cancelInitAlarm(int requestCode) {
		Intent intent = InitAlarmKt.createInitAlarmIntent(this);
		PendingIntent pending = PendingIntent.getBroadcast(
				this, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Cancelling with a matching PendingIntent removes the init alarm scheduled under that
		// request code.
		alarmManagerDelegate.cancel(pending);
	}

	public void disableInternalAlarm() {
		Intent intent = createInternalAlarmIntent();
		cancelInternalAlarm(intent);
		// Also removes the notification posted by showAlarmNotification.
		mNotificationManager.cancel(ALARM_SET_NOTIFICATION_ID);
	}


	private void cancelInternalAlarm(Intent intent) {
		// Intent matching ignores extras, so this bare intent still cancels the one that
		// setInernalAlarm set with names attached.
		PendingIntent pending = PendingIntent.getBroadcast(this, INIT_ALARM_REQUEST_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManagerDelegate.cancel(pending);
	}

	private void enableAlarm() {
		try {
			// Order matters: teamId must be read before readAlarmParam builds the query from it.
			// Either call may throw AlarmException, which is caught below.
			getTeamId();
			readAlarmParam();
			long lastSetAlarm = mPref.getLong(PREF_LAST_SET_ALARM, -1);
			if ((lastSetAlarm != mNextTime) && (-1 != lastSetAlarm)) {
				//если установили новое время
				disableAlarm();
			}
			// Examples: last 1000 and next 2000 cancels the old alarms and calls setAlarm(false);
			// last -1 cancels nothing and passes false; last equal to next passes true because
			// this time was already set. The local still holds the old value after disableAlarm
			// resets the preference.
			setAlarm(lastSetAlarm == mNextTime);
		} catch (AlarmException e) {
			showErrorNotification(e.getMessage(this));
		}
	}

	private void setAlarm(boolean alarmSecontTime) {
		// Internal mode, the default, re-registers the alarm on every job. External mode skips
		// re-registering when set_once is on and this time was already set.
		if (mPref.getBoolean("use_internal_alarm", true)) {
			setInernalAlarm();
		} else {
			if (!mPref.getBoolean("set_once", false) || !alarmSecontTime) {
				setExternalAlarm();
			}
		}
	}

	private void setExternalAlarm() {
		disableInternalAlarm();

		// Example: an alarm two days ahead at 08:00 gives an init time of 09:00 the next day,
		// still ahead, so it is scheduled. An alarm 20 hours away gives an init time already past,
		// so the clock app is set now.
		long initAlalrmTime = mNextTime - WAKE_BEFORE_ALARM;
		if (initAlalrmTime < System.currentTimeMillis()) {
			startAlarmActivity();
		} else {
			sendInitAlarm(initAlalrmTime);
		}

	}

	private void sendInitAlarm(long timeToCall) {
		Intent intent = InitAlarmKt.createInitAlarmIntent(this);
        PendingIntent pending = PendingIntent.getBroadcast(
                this, INIT_ALARM_REQUEST_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // AlarmManager replaces an earlier alarm that holds the same PendingIntent, so only one
        // init alarm stays pending.
        alarmManagerDelegate.setToAlarmManager(timeToCall, pending);
	}

	private void setAlarm(long triggerTime, PendingIntent operation) {
        alarmManagerDelegate.setAlarmClock(triggerTime, operation);
	}

	private void setInernalAlarm() {
		// Cancels the external mode's init alarm so it does not also fire.
		disableExternalAlarm();
		try {
			Intent intent = createInternalAlarmIntent();
			intent.putExtra(ALARM_SCHEDULER_NAME, mSchedulerName);
			intent.putExtra(ALARM_TEAM_NAME, mTeamName);
            // FLAG_UPDATE_CURRENT writes the current names into the existing PendingIntent.
            PendingIntent pending = PendingIntent.getBroadcast(
                    this, INIT_ALARM_REQUEST_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            setAlarm(mNextTime, pending);
            // Recorded only after scheduling succeeds.
            mPref.edit().putLong(PREF_LAST_SET_ALARM, mNextTime).apply();		
			
			if (mPref.getBoolean("show_notification", true)) {
				showAlarmNotification();
			}			
		} catch (Exception e) {
			e.printStackTrace();
			throw new AlarmException(AlarmException.ErrorCode.EXCEPTION_DURING_SET_INTERNAL_ALARM);
		}
	}
	
	private void showAlarmNotification() {
		SimpleDateFormat format = new SimpleDateFormat("EE, dd/MM HH:mm", Locale.getDefault());
		String notificationText = new StringBuilder()
                .append(mSchedulerName)
                .append(", ")
                .append(getString(R.string.brigade))
                .append(": ")
                .append(mTeamName).toString();

		Intent notificationIntent = new Intent(this, PreferencesActivity.class);
		PendingIntent pi = PendingIntent.getActivity(
				this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification =
                NotificationUtilsKt.notificationBuilder(this, ALARM_SET_NOTIFICATION_CHANNEL_ID, "Set Alarm Notification")
                        .setTicker(getString(R.string.alarm_enabled))
						.setContentTitle(format.format(mNextTime))
						.setContentText(notificationText)
                        .setSmallIcon(R.drawable.ic_snooze)
                        .setContentIntent(pi)
                        .build();
		
		// With the default true, FLAG_NO_CLEAR keeps the notification through clear-all.
		boolean hideNotify = mPref.getBoolean("do_not_clean_notification", true);
		if (hideNotify) {
			notification.flags |= Notification.FLAG_NO_CLEAR; 
		}

		mNotificationManager.notify(ALARM_SET_NOTIFICATION_ID, notification);
	}

	/**
	 * Shared by the set and cancel paths so both address the same PendingIntent.
	 */
	protected Intent createInternalAlarmIntent() {
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction(PLAY_COMMON_ALARM_ACTION);
		return intent;
	}

	private void showErrorNotification(String message) {

		Intent notificationIntent = new Intent(this, PreferencesActivity.class);
		PendingIntent pi = PendingIntent.getActivity(
				this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		Notification notification = NotificationUtilsKt.notificationBuilder(this, SET_ALARM_ERROR_NOTIFICATION_CHANNEL_ID, "Set Alarm Error Notification")
                .setContentTitle(getString(R.string.cant_set_alarm))
                .setContentText(message)
                .setContentIntent(pi)
                .setSmallIcon(R.drawable.ic_alarm_add)
                .build();
		mNotificationManager.notify(SET_ALARM_ERROR_NOTIFICATION_ID, notification);
		// Removes a stale "alarm set" notification, since the alarm may not be in place.
		mNotificationManager.cancel(ALARM_SET_NOTIFICATION_ID);
	}

	private void getTeamId () {
		// -1 means no team has been chosen.
		teamId = mPref.getLong("alarm_team", -1);
		if (teamId == -1) {
			throw new AlarmException(AlarmException.ErrorCode.NOT_FOUND_TEAM_ID);
		}
	}

	public void readAlarmParam() {

		ContentResolver resolver = getContentResolver();

		Cursor cursor = getAlarmCursor(resolver);
		try {
			setAlarmScheduleName(cursor);
			setAlarmTeamName(cursor);
			setAlarmNextTime(cursor);
		} finally {
			// The cursor is closed even when a column read throws.
			cursor.close();
		}
	}

	private void setAlarmScheduleName(Cursor cursor) {
		if (cursor.moveToFirst()) {
			// An empty result raises the schedule-name error before any other column is read.
			mSchedulerName = cursor.getString(2);
		} else {
			throw new AlarmException(AlarmException.ErrorCode.ERROR_READING_SCHEDULE_NAME);
		}
	}

	private void setAlarmTeamName(Cursor cursor) {
		if (cursor.moveToFirst()) {
			mTeamName = cursor.getString(3);
		} else {
			throw new AlarmException(AlarmException.ErrorCode.ERROR_READING_TEAM_NAME);
		}
	}

	private void setAlarmNextTime(Cursor cursor) {
		mNextTime = Long.MAX_VALUE;
		// The earlier setters already confirmed a row exists. A stored Long.MAX_VALUE is treated
		// as no alarm time.
		cursor.moveToFirst();
		mNextTime = cursor.getLong(1);
		if (mNextTime == Long.MAX_VALUE) {
			throw new AlarmException(AlarmException.ErrorCode.ALARM_TIME_NOT_SET);
		}
	}

	private Cursor getAlarmCursor(ContentResolver resolver) {
		Cursor cursor;
        try {
            // Queries for the chosen team from the current time. An IllegalArgumentException while
            // building or running the query maps to the team-name error code.
            Uri uri = UriCreator.alarmUri(teamId, System.currentTimeMillis());
            cursor = resolver.query(uri, null, null, null, null);
        } catch (IllegalArgumentException e) {
			throw new AlarmException(AlarmException.ErrorCode.ERROR_READING_TEAM_NAME);
        }
        if (cursor == null) {
			throw new AlarmException(AlarmException.ErrorCode.ALARM_CURSOR_IS_NULL);
		}
		return cursor;
	}

	public void startAlarmActivity() {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(mNextTime);

		Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
		// Only hour and minute are sent, with no date. EXTRA_SKIP_UI asks the clock app to set the
		// alarm without showing its screen.
		intent.putExtra(AlarmClock.EXTRA_HOUR, cal.get(Calendar.HOUR_OF_DAY));
		intent.putExtra(AlarmClock.EXTRA_MINUTES, cal.get(Calendar.MINUTE));
		intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
		intent.putExtra(AlarmClock.EXTRA_MESSAGE, mSchedulerName + ", " + mTeamName);
		// A new task is needed to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
		// Records the time so that, with set_once, later jobs skip handing the same alarm over
		// again.
		sendInitAlarm(mNextTime + ONE_MINUITE);
		mPref.edit().putLong(PREF_LAST_SET_ALARM, mNextTime).apply();
	}

}
