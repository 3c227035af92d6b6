/*
 * Generator for days that do not repeat: it yields a one-element list holding the begin day and
 * ignores the end date and interval.
 */
package com.velrara.shiftschedule.paydays.inserter;

import java.util.ArrayList;

public class NoPepeatInstanceGenerator implements InstanceDateGenerator {

	private final int beginJulianDay;

	public NoPepeatInstanceGenerator(int beginJulianDay, int endJulianDay, int interval) {
		this.beginJulianDay = beginJulianDay;
	}

	@Override
	public ArrayList generateDates() {
        final ArrayList<Integer> dates = new ArrayList<Integer>();
        dates.add(beginJulianDay);
        return dates;
	}

}
