/*
 * Lists one Julian day every interval months from begin to end, keeping the begin day of month
 * wherever the month is long enough. Each generateDates call makes a fresh inner calculator that
 * walks a Calendar. Each step returns the current day, then moves the Calendar forward by interval
 * months. A non-positive interval yields an empty list.
 */
package com.velrara.shiftschedule.paydays.inserter;

import android.util.Log;

import com.velrara.shiftschedulelib.JulianDayConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class OncePerMonthGenerator implements InstanceDateGenerator {

	private final int beginJulianDay;
	private final int endJulianDay;
	private final int interval;

	public OncePerMonthGenerator(final int beginJulianDay, int endJulianDay, int interval) {
		this.beginJulianDay = beginJulianDay;
		this.endJulianDay = endJulianDay;
		this.interval = interval;
	}

	@Override
	public ArrayList generateDates() {
		final ArrayList<Integer> dates = new ArrayList<Integer>();
		for (final NextJulianDayCalculator calculator = new NextJulianDayCalculator();
				calculator.hasNext(); ) {
			dates.add(calculator.getNextJulianDay());
		}
		return dates;
	}

	private class NextJulianDayCalculator {

		/**
		 * Field initializers run before the constructor body, so beginDate already exists when the
		 * constructor logs it and makes it lenient.
		 */
		private final Calendar beginDate = getBeginCalendarDay();
		private final Calendar endDate;
		private int originalDayOfMonth;

		public NextJulianDayCalculator() {
			Log.d("NextJulianDayCalculator", "begin day of month: " + beginDate.get(Calendar.DAY_OF_MONTH));
			beginDate.setLenient(true);
			endDate = getEndCalendarDay();
			// Keeping the original day lets later months return to it after a short month clamped
			// it. For example, in a non-leap year with interval 1, 31 Jan gives 28 Feb and then 31
			// Mar, not 28 Mar.
			originalDayOfMonth = beginDate.get(Calendar.DAY_OF_MONTH);
		}

		public int getNextJulianDay() {
			final int julianDay = JulianDayConverter.julianDayFromCalendar((GregorianCalendar) beginDate);
			Log.d("NextJulianDayCalculator", "month: " + beginDate.get(Calendar.MONTH) + ", day: " + beginDate.get(Calendar.DAY_OF_MONTH) + ", julian: " + julianDay);
			// The day is read before advancing, so the first result is the begin day itself.
			addMonths();
			return julianDay;
		}

		// Keeps the original day of month, clamped to the length of the target month.
		private void addMonths() {
			beginDate.add(Calendar.MONTH, interval);
			final int maxDays = beginDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			final int dayOfMonth = Math.min(maxDays, originalDayOfMonth);
			beginDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			Log.d("NextJulianDayCalculator", "begin day of month after adding month: " + beginDate.get(Calendar.DAY_OF_MONTH));
		}

		public boolean hasNext() {
			// A zero interval would leave the date unchanged, and a negative one would move it
			// backwards, so the date would never pass the end; no dates are produced instead.
			if (interval <= 0) {
				return false;
			}
			return !beginDate.after(endDate);
		}

		protected Calendar getBeginCalendarDay() {
			return JulianDayConverter.jdToCalendar(beginJulianDay);
		}

		protected Calendar getEndCalendarDay() {
			return JulianDayConverter.jdToCalendar(endJulianDay);
		}

	}

}
