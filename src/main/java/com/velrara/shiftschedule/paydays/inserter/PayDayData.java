/*
 * Holds the fields of one payment day and converts them to and from pay day table rows:
 * getContentValues writes each field under its column name, and fromCursor reads the same columns
 * back through one static reader per column. Fields start with defaults (schedule id -1, empty
 * strings, repeat mode NONE, zero money), so an object with only some setters called still
 * produces a full set of values.
 */
package com.velrara.shiftschedule.paydays.inserter;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrara.shiftschedule.paydays.Money;
import com.velrara.shiftschedulelib.PaymentDay;

public class PayDayData {

	/**
	 * Stays -1 in getContentValues' output unless setScheduleId is called before the row is
	 * written.
	 */
	private long scheduleId = -1;
	private String name = "";
	private String description = "";
	private int beginDate;
	private int endDate;
	private PaymentDay.RepeatMode repeatMode = PaymentDay.RepeatMode.NONE;
	private int interval;

	/**
	 * getContentValues stores this through inCents, so the amount is kept in the table as whole
	 * cents.
	 */
	private Money money = new Money("0.00");

	private String state = "";

	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		result.put("name", name);
		result.put("description", description);
		// Stored as the enum's toString text and parsed back with valueOf in repeatModeFromCursor,
		// so the round trip relies on toString giving the constant name; a stored text matching no
		// constant makes valueOf throw IllegalArgumentException.
		result.put("repeat_mode", repeatMode.toString());
		result.put("begin_date", beginDate);
		result.put("end_date", endDate);
		result.put("interval", interval);
		result.put("schedule_id", scheduleId);
		result.put("money", money.inCents());
		result.put("state", state);
		return result;
	}

	/**
	 * Reads the cursor's current row, so the caller must have moved the cursor onto a row first;
	 * each column is looked up by name on every call.
	 */
	public static PayDayData fromCursor(Cursor cursor) {
		PayDayData result = new PayDayData();
		result.setName(nameFromCursor(cursor));
		result.setDescription(descriptionFromCursor(cursor));
		result.setRepeatMode(repeatModeFromCursor(cursor));
		result.setBeginDate(beginDateFromCursor(cursor));
		result.setEndDate(endDateFromCursor(cursor));
		result.setInterval(intervalFromCursor(cursor));
		result.setScheduleId(scheduleIdFrom(cursor));
		result.setMoney(moneyFromCursor(cursor));
		result.setState(stateFromCursor(cursor));
		return result;
	}
	
	public static String stateFromCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("state"));
	}

	public static Money moneyFromCursor(Cursor cursor) {
		// Cents are read with getInt and turned back into a Money by fromCents, the reverse of
		// inCents in getContentValues.
		return Money.fromCents(cursor.getInt(cursor.getColumnIndex("money")));
	}

	private static long scheduleIdFrom(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("schedule_id"));
	}

	private static int intervalFromCursor(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex("interval"));
	}

	private static int endDateFromCursor(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex("end_date"));
	}

	private static int beginDateFromCursor(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex("begin_date"));
	}

	private static PaymentDay.RepeatMode repeatModeFromCursor(Cursor cursor) {
		return PaymentDay.RepeatMode.valueOf(cursor.getString(cursor
				.getColumnIndex("repeat_mode")));
	}

	public static String descriptionFromCursor(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex("description"));
	}

	private static String nameFromCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("name"));
	}

	public int getBeginDate() {
		return beginDate;
	}

	public int getEndDate() {
		return endDate;
	}

	public int getInterval() {
		return interval;
	}

	public PaymentDay.RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setBeginDate(int beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(int endDate) {
		this.endDate = endDate;
	}

	public void setRepeatMode(PaymentDay.RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public Money getMoney() {
		return money;
	}

	public void setMoney(Money money) {
		this.money = money;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getScheduleId() {
		return scheduleId;
	}

}
