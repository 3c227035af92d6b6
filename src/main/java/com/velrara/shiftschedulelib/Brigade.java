package com.velrara.shiftschedulelib;

import java.util.GregorianCalendar;

/**
 * A team of a periodic schedule: its name, short name and the Julian day of its first shift.
 */
public class Brigade {
	private String mName;
	private String mShortName = "";
	private int mJulianDay;

	public Brigade(String name, int year, int month, int day) {
		this(name, "", year, month, day);
	}

	// month is zero-based, as in Calendar.
	public Brigade(String name, String shortName, int year, int month, int day) {
		mName = name;
		mShortName = shortName;
		mJulianDay = JulianDayConverter.julianDay(year, month, day);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		mShortName = shortName;
	}

	public int getJulianDay() {
		return mJulianDay;
	}

	public void setJulianDay(int julianDay) {
		mJulianDay = julianDay;
	}

	public GregorianCalendar getDate() {
		return JulianDayConverter.jdToCalendar(mJulianDay);
	}

	public void moveLeft(int days) {
		mJulianDay -= days;
	}

	public void moveRight(int days) {
		mJulianDay += days;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Brigade)) return false;
		Brigade other = (Brigade) o;
		return mJulianDay == other.mJulianDay
				&& String.valueOf(mName).equals(String.valueOf(other.mName))
				&& String.valueOf(mShortName).equals(String.valueOf(other.mShortName));
	}

	@Override
	public int hashCode() {
		return String.valueOf(mName).hashCode() * 31 + mJulianDay;
	}
}
