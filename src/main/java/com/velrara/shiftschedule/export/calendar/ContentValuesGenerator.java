/*
 * Turns the current row of a shifts cursor into the column values of one calendar event. generate
 * reads the shift name and type from the row and the event mode from the argument bundle. The
 * chosen branch then fills the begin, end and all-day fields, which fillConentValues copies into
 * the result. Both setters must be called first, and the cursor must already be on a row.
 */
package com.velrara.shiftschedule.export.calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.util.Log;

import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;


import java.util.Calendar;
import java.util.TimeZone;

public class ContentValuesGenerator {
	private Cursor shiftsCursor;
	private long beginDate;
	private long endDate;
	private String allDay;
	private String shiftName;
	private ContentValues cv;
	private Shift.ShiftType type;
	private Bundle arguments;

	/**
	 * Each call starts a new ContentValues and overwrites the fields left by the previous row.
	 */
	public ContentValues generate(){
		cv = new ContentValues();
		shiftName = getShiftName();
		EventMode eventMode = getEventMode();
		type = getShiftType();
		// A branch that writes no event returns cv empty.
		switch ( eventMode ) {
		case ALL_DAY:
			return generateAllDay();
		case BY_SHIFT_TIME:
			return generateByShiftTime();
		case SHIFT_TIME_ALL_DAY:
			return generateShiftTimeAllDay();
		case ALL_DAY_WORKING_SHIFTS:
			return generateAllDayWorkingShifts();
		default:
			return cv;
		}
	}

	private void setBusyFlag() {
		boolean busy = arguments.getBoolean("busy");
		// An event is marked busy only when the user ticked the busy box and the shift is a
		// working one; days off are always free.
		if ( isWorkingDay() && busy ){
			cv.put(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
		}else {
			cv.put(Events.AVAILABILITY, Events.AVAILABILITY_FREE);
		}
	}

	private boolean isWorkingDay() {
		// Shift types with an order below 100 count as working; any order of 100 or more is
		// treated as not working in every mode.
		return type.getOrder() < 100;
	}

	private EventMode getEventMode() {
		EventMode eventMode = EventMode.ALL_DAY;
		// The string must be one of EventMode's constant names, as ExtraSettingsFragment writes
		// it; valueOf throws for any other value.
		eventMode = EventMode.valueOf(arguments.getString("eventMode"));
		return eventMode;
	}

	private ContentValues generateAllDay(){
		fillAllDay();
		fillConentValues();
		return cv;
	}

	/**
	 * All-day events start at midnight UTC of the shift day and end at midnight UTC of the next day.
	 */
	private void fillAllDay(){
		beginDate = getDate();
		// Example: the end is the begin plus 86,400,000 ms, one day later.
		endDate = beginDate + 24L * 60 * 60 * 1000;
		allDay = "1";
	}

	private ContentValues generateShiftTimeAllDay(){
		// Working shifts get their real hours and other days still become all-day events, so every
		// row produces an event in this mode.
		if ( isWorkingDay() ){
			fillShiftTime();
		}else {
			fillAllDay();
		}
		fillConentValues();
		return cv;
	}

	private ContentValues generateByShiftTime(){
		// Rows that are not working shifts leave cv empty, so no event is written for them.
		if ( isWorkingDay() ){
			fillShiftTime();
			fillConentValues();
		}
		return cv;
	}

	private void fillShiftTime(){
		beginDate = getBeginDate();
		endDate = getEndDate();
		allDay = "0";
	}

	private ContentValues generateAllDayWorkingShifts(){
		// Only working shifts are written, each as an all-day event.
		if ( isWorkingDay() ){
			fillAllDay();
			fillConentValues();
		}
		return cv;
	}

	private void fillConentValues(){
		setBusyFlag();
		// getLong gives 0 when the bundle has no calendarId.
		Long calendarId = arguments.getLong("calendarId");
		String scheduleName = arguments.getString("scheduleName");

		Log.d("ContentValuesGenerator", "scheduleName: " + scheduleName);

		cv.put(Events.DTSTART, beginDate);
		cv.put(Events.DTEND, endDate);
		cv.put(Events.TITLE, shiftName);
		cv.put(Events.ALL_DAY, allDay);
		cv.put(Events.CALENDAR_ID, calendarId);
		cv.put(Events.DESCRIPTION, scheduleName);

		// The default zone's id is used as EVENT_TIMEZONE for both timed and all-day events.
		TimeZone td = TimeZone.getDefault();
		cv.put(Events.EVENT_TIMEZONE, td.getID());
	}
	
	private Shift.ShiftType getShiftType(){
		// Column 5 holds the type name and must match a ShiftType constant, or valueOf throws.
		return Shift.ShiftType.valueOf(shiftsCursor.getString(5));
	}

	private String getShiftName(){
		return shiftsCursor.getString(1);
	}
	
	private long getDate(){
		Calendar c = JulianDayConverter.jdToCalendar(getShiftJulianDay());
		TimeZone tz = TimeZone.getTimeZone("UTC");
		c.setTimeZone(tz);
		long timeInMillis = c.getTimeInMillis();
		return timeInMillis;
	}
	

	private int getShiftJulianDay(){
		// Column 2 holds the shift's Julian day number.
		return shiftsCursor.getInt(2);
	}

	private long getBeginDate() {
		return getTimeInMs(getShiftJulianDay(), getBeginTimeInMinutes());
	}

	/**
	 * Example: 510 minutes gives hours 8 and minutes 30, so the result is 08:30 on that day in the
	 * zone of the Calendar that jdToCalendar returns.
	 */
	private long getTimeInMs(int julianDay, int minutes) {
		Calendar calendar = JulianDayConverter.jdToCalendar(julianDay);
		int hours = minutes / 60;
		minutes %= 60;

		int HOUR_OF_DAY = Calendar.HOUR_OF_DAY;
		calendar.set(HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		return calendar.getTimeInMillis();
	}
	

	
	private int getBeginTimeInMinutes(){
		// Column 9, read as minutes from the start of the day.
		return shiftsCursor.getInt(9);
	}
	

	private long getEndDate() {
		int jd = getShiftJulianDay();
		int beginTimeInMinutes = getBeginTimeInMinutes();
		int endTimeInMinutes = getEndTimeInMinutes();
		// A shift that ends at or before its start time ends on the next day. Example: begin 1320
		// (22:00) and end 360 (06:00) put the end at 06:00 the following day. Equal times give a
		// 24-hour event.
		if ( endTimeInMinutes <= beginTimeInMinutes ){
			jd++;
		}
		return getTimeInMs(jd, endTimeInMinutes);
	}
	
	private int getEndTimeInMinutes(){
		// Column 10, read as minutes from the start of the day.
		return shiftsCursor.getInt(10);
	}

	public void setShiftsCursor(Cursor shiftsCursor) {
		this.shiftsCursor = shiftsCursor;
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}
}
