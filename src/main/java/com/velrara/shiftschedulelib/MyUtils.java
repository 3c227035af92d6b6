package com.velrara.shiftschedulelib;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class MyUtils {
	/**
	 * Get count of days between two dates. End date must be later then begin date
	 * 
	 * @param beginDate
	 *            - the begin day
	 * @param endDate
	 *            - the end day
	 * @return count of days between
	 */
	public static long getDayCountsBetween(GregorianCalendar beginDate,
			GregorianCalendar endDate) {
		// -1 means endDate is before beginDate.
		long result = -1;
		if (!endDate.before(beginDate)) {
			// endDate is changed in place and its hour becomes 10. With a begin at midnight, 3
			// days and 10 hours is 82 h, and 82 / 24 truncates to 3. A one-hour daylight-saving
			// shift still gives 3.
			endDate.set(Calendar.HOUR_OF_DAY, 10);
			result = 0;
			// Calendar.before(null) is false, so a null beginDate reaches here and yields 0.
			if (beginDate != null) {
				result = endDate.getTimeInMillis()
						- beginDate.getTimeInMillis();
				result = result / 1000 / 3600 / 24;
			}
		}
		return result;
	}
	
	public static long getMonthCoutnsBetween (GregorianCalendar beginDate, GregorianCalendar endDate) {
		long result = -1;
		if (!endDate.before(beginDate)) {
			// The day of month is ignored; only calendar months count.
			if (beginDate.get (Calendar.YEAR) == endDate.get (Calendar.YEAR)) {
				result = endDate.get (Calendar.MONTH) - beginDate.get (Calendar.MONTH);
			} else {
				// E.g. November of year Y (month 10) to February of Y+2 (month 1): (12-10) + 1*12
				// + 1 = 15.
				result = (12-beginDate.get (Calendar.MONTH)) + (endDate.get (Calendar.YEAR)-beginDate.get (Calendar.YEAR)-1) * 12 + endDate.get (Calendar.MONTH);
			}
		}
		return result;
	}

}
