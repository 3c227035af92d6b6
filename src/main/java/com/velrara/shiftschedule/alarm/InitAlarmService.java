/*
 * Each queued intent is handled on a worker thread. The service reads preferences, then either
 * cancels every pending alarm or looks up the chosen team's next shift time from the content
 * provider and schedules it. Internal mode sets an exact alarm aimed at AlarmReceiver and posts
 * notification 1001. External mode wakes the service again 23 hours before the shift, or opens the
 * system alarm clock app once that point has passed. Lookup and scheduling failures become an
 * AlarmException and are shown as notification 1000. All fields are refilled on each run: init()
 * first, then getTeamId(), then readAlarmParam().
 */
package com.velrara.shiftschedule.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.preferences.PreferencesActivity;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

public class InitAlarmService extends IntentService {
	private long mNextTime;
	private SharedPreferences mPref;
	private NotificationManager mNotificationManager;
	private AlarmManager mAm;
	private boolean mAlarmEnabled;
	private long teamId;
	private String mTeamName;
	private String mSchedulerName;

	public InitAlarmService() {
		super("InitAlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		processIntent(intent);
	}

	/**
	 * The finally block releases the wake lock that the receiver took in startWakefulService, even
	 * when an exception escapes; without it the device would stay awake.
	 */
	private void processIntent(Intent intent) {
		try {
			init();

			if (mAlarmEnabled) {
				enableAlarm();
			} else {
				disableAlarm();
			}
		} finally {
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	private void init() {
		// Reset on every intent because one IntentService instance handles all queued intents in
		// turn.
		mNextTime = Long.MAX_VALUE;
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mAlarmEnabled = mPref.getBoolean("alarm_enabled", false);
		mAm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	private void disableAlarm() {
		// Clears the recorded time, so a later enable with set_once cannot match it and skip
		// setting the alarm.
		mPref.edit().putLong("last_set_alarm", -1).apply();
		disableInternalAlarm();
		disableExternalAlarm();
	}

	public void disableExternalAlarm() {
		Intent external_alarm = new Intent("com.velrara.shiftschedule.SET_NEXT_SCHEDULE_ALARM_ACTION");
		// Same action and request code 0 as in sendInitAlarm, so this PendingIntent matches the
		// scheduled one and cancel removes it.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, external_alarm, PendingIntent.FLAG_CANCEL_CURRENT);
		mAm.cancel(pi);
	}

	public void disableInternalAlarm() {
		Intent i = createInternalAlarmIntent();
		cancelInternalAlarm(i);
		// 1001 is the id that showAlarmNotification posts under.
		mNotificationManager.cancel(1001);
	}

	private void cancelInternalAlarm(Intent i) {
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		mAm.cancel(pi);
	}

	private void enableAlarm() {
		try {
			// teamId must be read before readAlarmParam, because the query URI is built from it.
			getTeamId();
			readAlarmParam();
			boolean set_once = mPref.getBoolean("set_once", false);
			boolean needSetAlarm = true;

			// With set_once on, an alarm already set for this exact time is not set again; for
			// example, the alarm app is not reopened for the same shift.
			if (set_once) {
				long last_set_alarm = mPref.getLong("last_set_alarm", -1);
				if (last_set_alarm == mNextTime)
					needSetAlarm = false;
			}
			if (needSetAlarm) {
				setAlarm();
			}
		} catch (AlarmException e) {
			showErrorNotification(e.getMessage(this));
		}
	}

	private void setAlarm() {
		boolean use_internal_alarm = mPref.getBoolean("use_internal_alarm", true);
		if (use_internal_alarm) {
			setInernalAlarm();
		} else {
			setExternalAlarm();
		}
	}

	private void setExternalAlarm() {
		disableInternalAlarm();
		// one day before the alarm, plus one hour
		long time_for_enable_alarm = mNextTime - 24 * 60 * 60 * 1000 + 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		// Already within the 23-hour window, so the clock app is opened now; otherwise a wakeup
		// broadcast re-runs this flow at that time.
		if (time_for_enable_alarm < now) {
			startAlarmActivity();
		} else {
			sendInitAlarm(time_for_enable_alarm);
		}
	}

	private void sendInitAlarm(long time_for_enable_alarm) {
		Intent tmpIntent = new Intent("com.velrara.shiftschedule.SET_NEXT_SCHEDULE_ALARM_ACTION");
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, tmpIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mAm.set(AlarmManager.RTC_WAKEUP, time_for_enable_alarm, pi);
	}

	/**
	 * On API 19 and above, set() may be delayed in batches, so setExact is used there; below 19,
	 * set() fires at the given time.
	 */
	private void setAlarm(long time, PendingIntent pi) {
		if (Build.VERSION.SDK_INT >= 21) {

			// On API 21+ the alarm is set as an alarm clock, with no show intent.
			mAm.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), pi);
		} else if (Build.VERSION.SDK_INT >= 19) {
			mAm.setExact(AlarmManager.RTC_WAKEUP, time, pi);
		} else {
			mAm.set(AlarmManager.RTC_WAKEUP, time, pi);
		}
	}

	private void setInernalAlarm() {
		// Cancels the external mode first, so only one mode stays pending.
		disableExternalAlarm();
		Intent intent = null;
		try {
			intent = createInternalAlarmIntent();
			intent.putExtra("schedule_name", mSchedulerName);
			intent.putExtra("brigade_name", mTeamName);
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			setAlarm(mNextTime, pi);
			// The time is recorded only after scheduling succeeds; any exception in this block,
			// including one from the notification, is turned into an AlarmException.
			mPref.edit().putLong("last_set_alarm", mNextTime).apply();

			boolean alarmIcon = mPref.getBoolean("show_notification", true);
			if (alarmIcon) {
				showAlarmNotification();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AlarmException(AlarmException.ErrorCode.EXCEPTION_DURING_SET_INTERNAL_ALARM);
		}
	}

	private void showAlarmNotification() {
		// Pattern gives abbreviated weekday, day/month and 24-hour time in the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EE, dd/MM HH:mm", Locale.getDefault());
		String text = mSchedulerName + ", " + getString(R.string.brigade) + ": " + mTeamName;
		Intent i = new Intent(this, PreferencesActivity.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		String nextTimeText = sdf.format(mNextTime);
		Notification noti = new NotificationCompat.Builder(this).setTicker(getString(R.string.title_next_alarm))
				.setContentTitle(nextTimeText).setContentText(text).setSmallIcon(R.drawable.ic_schedule_2)
				.setContentIntent(pi).build();
		// Defaults to true; FLAG_NO_CLEAR keeps the notification when the user clears all
		// notifications.
		boolean show_notification = mPref.getBoolean("do_not_clean_notification", true);
		if (show_notification) {
			noti.flags |= Notification.FLAG_NO_CLEAR;
		}
		mNotificationManager.notify(1001, noti);
	}

	/**
	 * Same component and action every time; extras do not count in PendingIntent matching, so
	 * cancelInternalAlarm finds the alarm set with name extras.
	 */
	protected Intent createInternalAlarmIntent() {
		Intent intent;
		intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("com.velrara.shiftschedule.PLAY_COMMON_ALARM_ACTION");
		return intent;
	}

	private void showErrorNotification(String string) {
		Intent i = new Intent(this, PreferencesActivity.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);

		Notification int_error = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.problem))
				.setContentText(string).setContentIntent(pi).setSmallIcon(R.drawable.ic_warning_red).build();

		// Removes the next-alarm notification, so it does not stay up next to the error.
		mNotificationManager.notify(1000, int_error);
		mNotificationManager.cancel(1001);
	}

	private void getTeamId() {
		teamId = mPref.getLong("alarm_team", -1);
		// -1 means no team has been chosen in preferences.
		if (teamId == -1) {
			throw new AlarmException(AlarmException.ErrorCode.NOT_FOUND_TEAM_ID);
		}
	}

	public void readAlarmParam() {
		ContentResolver cr = getContentResolver();
		Cursor c = getAlarmCursor(cr);
		// The cursor is closed in finally, even when one of the setters throws; all three values
		// come from the first row, columns 2, 3 and 1.
		try {
			setAlarmScheduleName(c);
			setAlarmTeamName(c);
			setAlarmNextTime(c);
		} finally {
			c.close();
		}
	}

	private void setAlarmScheduleName(Cursor c) {
		// An empty cursor means no row for this team and time.
		if (!c.moveToFirst()) {
			throw new AlarmException(AlarmException.ErrorCode.ERROR_READING_SCHEDULE_NAME);
		}
		mSchedulerName = c.getString(2);
	}

	private void setAlarmTeamName(Cursor c) {
		if (!c.moveToFirst()) {
			throw new AlarmException(AlarmException.ErrorCode.ERROR_READING_TEAM_NAME);
		}
		mTeamName = c.getString(3);
	}

	private void setAlarmNextTime(Cursor c) {
		mNextTime = Long.MAX_VALUE;
		// The moveToFirst result is not checked here; an empty cursor has already thrown in
		// setAlarmScheduleName.
		c.moveToFirst();
		mNextTime = c.getLong(1);

		// Long.MAX_VALUE from the provider is treated as no upcoming alarm.
		if (mNextTime == Long.MAX_VALUE) {
			throw new AlarmException(AlarmException.ErrorCode.ALARM_TIME_NOT_SET);
		}
	}

	private Cursor getAlarmCursor(ContentResolver cr) {
		Cursor c;
		try {
			// The URI takes the team and the current time; an IllegalArgumentException from the
			// query is reported as a team-name read error.
			c = cr.query(UriCreator.alarmUri(teamId, System.currentTimeMillis()), null, null, null, null);
		} catch (IllegalArgumentException e) {
			throw new AlarmException(AlarmException.ErrorCode.ERROR_READING_TEAM_NAME);
		}
		if (c == null) {
			throw new AlarmException(AlarmException.ErrorCode.ALARM_CURSOR_IS_NULL);
		}
		return c;
	}

	@SuppressLint("InlinedApi")
	public void startAlarmActivity() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(mNextTime);

		Intent openNewAlarm = new Intent(AlarmClock.ACTION_SET_ALARM);
		// Only hour and minute are passed, with no date.
		openNewAlarm.putExtra(AlarmClock.EXTRA_HOUR, calendar.get(GregorianCalendar.HOUR_OF_DAY));
		openNewAlarm.putExtra(AlarmClock.EXTRA_MINUTES, calendar.get(GregorianCalendar.MINUTE));
		openNewAlarm.putExtra(AlarmClock.EXTRA_MESSAGE, mSchedulerName + ", " + mTeamName);
		openNewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 11) {
			openNewAlarm.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
		}
		startActivity(openNewAlarm);
		// Wakes the service one minute (60,000 ms) after the alarm, so that a later run can look
		// up the following shift.
		sendInitAlarm(mNextTime + 60 * 1000);
		// Recording the time lets set_once stop the clock app being opened twice for one shift.
		mPref.edit().putLong("last_set_alarm", mNextTime).apply();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}
}
