/*
 * Column names for shift rows, covering the shift's date, owning schedule and team, alarm
 * settings, start and end times and hour durations; WRITABLE_COLUMNS lists them all after the _ID
 * column.
 */
package com.velrara.shiftschedulelib.db;

import android.provider.BaseColumns;

abstract public class ShiftContract
{
	public static final String NAME = "name";
	public static final String DATE = "date";
	public static final String SCHEDULE_ID = "schedule_id";
	public static final String SHIFT_SHORT_NAME = "shift_short_name";
	public static final String TYPE = "type";
	public static final String ALARM_ENABLED = "alarm_enabled";
	/**
	 * The alarm time is kept as separate hour and minute columns, not as one timestamp.
	 */
	public static final String ALARM_HOUR = "alarm_hour";
	public static final String ALARM_MINUTE = "alarm_minute";
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";

	public static final String DAY_HOURS_DURATION = "day_hours_duration";
	public static final String SWING_HOURS_DURATION = "swing_hours_duration";
	public static final String NIGHT_HOURS_DURATION = "night_hours_duration";
	public static final String COUNT_HOURS_MODE = "count_hours_mode";
	public static final String TEAM_ID = "team_id";
	public static final String IS_PAYMENT = "is_payment";

	/**
	 * ShiftsDataContract repeats this list and appends its own columns, so a column added here
	 * must also be added there to keep both projections in step.
	 */
	public static final String[] WRITABLE_COLUMNS ={
		BaseColumns._ID,
		NAME,
		DATE,
		SCHEDULE_ID,
		SHIFT_SHORT_NAME,
		TYPE,
		ALARM_ENABLED,
		ALARM_HOUR,
		ALARM_MINUTE,
		START_TIME,
		END_TIME,
		DAY_HOURS_DURATION,
		SWING_HOURS_DURATION,
		NIGHT_HOURS_DURATION,
		COUNT_HOURS_MODE,
		TEAM_ID,
		IS_PAYMENT
	};
}
