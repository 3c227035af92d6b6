/*
 * Lists Julian days from begin to end inclusive, stepping by a fixed number of days; e.g. begin
 * 100, end 110 and interval 5 give 100, 105 and 110.
 */
package com.velrara.shiftschedule.paydays.inserter;

import java.util.ArrayList;

public class EveryDaysGenerator implements InstanceDateGenerator {

	private final int beginJulianDay;
	private final int endJulianDay;
	private final int interval;

	EveryDaysGenerator(int beginJulianDay, int endJulianDay, int interval) {
		this.beginJulianDay = beginJulianDay;
		this.endJulianDay = endJulianDay;
		this.interval = interval;
	}

	/**
	 * @see InstanceDateGenerator#generateDates()
	 */
	@Override
	public ArrayList generateDates() {
		final ArrayList<Integer> dates = new ArrayList<Integer>();
		// With a step of zero or less the date would never pass the end, so the result is an empty
		// list.
		if (interval <= 0) {
			return dates;
		}
		// When begin is after end, no date is added.
		for (int date = beginJulianDay; date <= endJulianDay; date += interval) {
			dates.add(date);			
		}
		return dates;
	}

}
