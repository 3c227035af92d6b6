/*
 * Builds a one-row cursor describing the next shift alarm for one team. The constructor reads the
 * team id and a start time in milliseconds from the URI, then converts that time to a Julian day.
 * buildCursor loads the schedule and team names from the database and reads the alarm team from
 * shared preferences. It then scans up to 60 days of shift rows from ShiftsDataCursorBuilder for
 * the first enabled alarm later than the start time. During that scan, the shift type of each
 * alarm-enabled row is stored, so the last one examined ends up in the cursor.
 */
package com.velrara.shiftschedule.providers.main.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.velrara.shiftschedule.providers.main.shiftsdata.ShiftsDataCursorBuilder;
import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AlarmCursorBulder {
	/**
	 * Column order matches the add calls in buildCursor; the _id column carries the team id taken
	 * from the URI.
	 */
	private static final String[] ALARM_DATA_COLUMNS = new String[] {
		"_id",
		"next_alarm_time_ms",
		"alarm_schedule_name",
		"alarm_team_name",
		"alarm_team_id",
		"alarm_shift_type",
	};
	
	private long fromMs;
	private long teamId = -1;
	private String shiftType;
	private String scheduleName;
	private String teamName;
	private long alarmTeamId;
	private final Context context;
	private SQLiteDatabase db;
	private int julianDay;
	
	/**
	 * parseUri must run before countJulianDay, because the Julian day is derived from fromMs.
	 */
	public AlarmCursorBulder(Context context, SQLiteDatabase db, Uri uri) {
		this.context = context;
		this.db = db;
		
		parseUri(uri);
		countJulianDay();
	}
	
	private void countJulianDay() {
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(fromMs);
		julianDay = JulianDayConverter.julianDayFromCalendar(c);
	}

	/**
	 * Each value is the segment right after its marker, so a path ending teamId/5/from_ms/1000
	 * yields teamId 5 and fromMs 1000. If a marker is absent, indexOf gives -1 and the index
	 * becomes 0, so the first segment is parsed instead; that throws NumberFormatException when it
	 * is not numeric.
	 */
	private void parseUri(Uri uri) {
		List<String> pathSegments = uri.getPathSegments();
		
		int teamIdIndex = pathSegments.indexOf("teamId") + 1;
		teamId = Long.valueOf(pathSegments.get(teamIdIndex));
		
		int fromMsIndex = pathSegments.indexOf("from_ms") + 1;
		fromMs = Long.valueOf(pathSegments.get(fromMsIndex));
	}

	/**
	 * next_alarm_time_ms holds Long.MAX_VALUE when no enabled alarm is found in the scan window,
	 * and alarm_shift_type stays null if no alarm-enabled shift was seen.
	 */
	public Cursor buildCursor() {
		MatrixCursor cursor = new MatrixCursor(ALARM_DATA_COLUMNS);
		
		initScheduleData();
		initAlarmTeamId();
		initPreferences();
		
		long nextAlarmMs = getNextAlarmMs();
		
		cursor.newRow()
			.add(teamId)
			.add(nextAlarmMs)
			.add(scheduleName)
			.add(teamName)
			.add(alarmTeamId)
			.add(shiftType);
		
		return cursor;
	}
	
	private void initAlarmTeamId() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The alarm team is -1 whenever alarms are disabled, and also when alarms are enabled but
		// no alarm_team value is stored.
		if(pref.getBoolean("alarm_enabled", false)) {
			alarmTeamId = pref.getLong("alarm_team", -1);
		} else {
			alarmTeamId = -1;
		}
	}

	private void initScheduleData() {
		// Any failure, including a missing team or a duplicate row, leaves both names empty rather
		// than aborting the cursor.
		try {
			getScheduleDataFromCursor();
		} catch (Exception e) {
			e.printStackTrace();
			teamName = "";
			scheduleName = "";
		}
	}

	private void getScheduleDataFromCursor() {
		Cursor c = getScheduleAndTeamCursor();
		if (c == null) {
			throw new IllegalArgumentException(
					"Cursor is null after database request. teamId = "+teamId);
		}
		int count = c.getCount();
		// Exactly one row is expected because the join is filtered by a single team id; zero or
		// several rows are treated as an error.
		if(count != 1) {
			c.close();
			throw new IllegalArgumentException(
					"Count is "+count
					+" instead of 1 after getting schedule and team cursor for team id = "+teamId);
		}
		c.moveToFirst();
		// Column 0 is the team id; columns 1 and 2 are the schedule name and team name from the
		// join.
		scheduleName = c.getString(1);
		teamName = c.getString(2);
		c.close();
	}

	private void initPreferences() {
	
	}

	private long getNextAlarmMs() {
		// The window covers 60 days starting at the Julian day of fromMs, with no indication
		// string requested.
		Uri uri = UriCreator.shiftsUri(teamId, julianDay, julianDay + 60, IndicationMode.NONE);

		Cursor c = new ShiftsDataCursorBuilder(context, db, uri).getCursor();
		if(c == null) {
			return Long.MAX_VALUE;
		}

		long ms = Long.MAX_VALUE;
		
		// The builder yields one row per day in ascending date order, so the loop stops at the
		// first qualifying alarm.
		while(c.moveToNext()) {
			final int IS_ALARM_ENABLED_INDEX = 6;
			int isAlarmEnabled = c.getInt(IS_ALARM_ENABLED_INDEX);
			// Compared with 1 because CursorRowBuilder writes the alarm flag as the text 1 or 0 at
			// position 6.
			if (isAlarmEnabled != 1) {
				continue;
			}
			final int ALARM_HOUR_INDEX = 7;
			int alarmHour = c.getInt(ALARM_HOUR_INDEX);
			final int ALARM_MINUTE_INDEX = 8;
			int alarmMinute = c.getInt(ALARM_MINUTE_INDEX);
			final int DATE_INDEX = 2;
			int jd = c.getInt(DATE_INDEX);
			final int SHIFT_TYPE_INDEX = 5;
			shiftType = c.getString(SHIFT_TYPE_INDEX); 
			
			Time t = new Time();
			t.setJulianDay(jd);
			t.hour = alarmHour;
			t.minute = alarmMinute;
			
			Calendar gc = JulianDayConverter.jdToCalendar(jd);
			gc.set(GregorianCalendar.HOUR, alarmHour);
			gc.set(GregorianCalendar.MINUTE, alarmMinute);

			long alarmMs = gc.getTimeInMillis();
			// Only an alarm strictly after fromMs qualifies; an alarm at exactly fromMs is skipped
			// and the scan moves on.
			if(alarmMs > fromMs) {
				ms = alarmMs;
				break;
			}
		}
		
		c.close();
		
		return ms;
		
	}

	/**
	 * Returns the raw cursor, which the caller must close. It holds the team id, schedule name,
	 * team name and schedule type for the team id stored in the field.
	 */
	public Cursor getScheduleAndTeamCursor() {
		final String RAW_QUERY_FOR_SCHEDULE_NAME =
		      "SELECT teams._id, "
		      + "schedules.name AS alarm_schedule_name, "
		      + "teams.name AS alarm_team_name, "
		      + " " + "schedules.schedule_type AS alarm_schedule_type "
		      + " FROM schedules"
		      + " JOIN teams"
			  + " ON schedules._id = teams.schedule_id"
		      + " WHERE teams._id = ?";

		return db.rawQuery(RAW_QUERY_FOR_SCHEDULE_NAME,
				new String[] { String.valueOf(teamId) } );
	}

}
