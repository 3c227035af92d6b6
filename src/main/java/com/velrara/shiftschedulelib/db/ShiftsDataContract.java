/*
 * Adds pay count, events count, additional indication and holiday columns on top of the inherited
 * shift columns. Static fields are not overridden, so ShiftsDataContract.WRITABLE_COLUMNS and
 * ShiftContract.WRITABLE_COLUMNS stay separate arrays, picked by the class named in the reference.
 */
package com.velrara.shiftschedulelib.db;

import android.provider.BaseColumns;

abstract public class ShiftsDataContract extends ShiftContract
{
	public static final String PAY_COUNT = "pay_count";
	public static final String EVENTS_COUNT = "events_count";
	public static final String ADDITIONAL_INDICATION = "additional_indication";
	public static final String IS_HOLIDAY = "is_holiday";
	// ShiftContract columns followed by the computed shift data columns
	public static final String[] WRITABLE_COLUMNS = {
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
		IS_PAYMENT,
		PAY_COUNT,
		EVENTS_COUNT,
		ADDITIONAL_INDICATION,
		IS_HOLIDAY
	};
}
