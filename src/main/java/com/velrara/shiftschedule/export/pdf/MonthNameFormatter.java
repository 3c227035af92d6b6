/*
 * Turns a Calendar into a localized standalone month name, or that name followed by an apostrophe
 * and a two-digit year. A new SimpleDateFormat is built on every call, so the shared instance
 * holds no state.
 */
package com.velrara.shiftschedule.export.pdf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MonthNameFormatter {

	private static final MonthNameFormatter INSTANCE = new MonthNameFormatter();

	public String getMonthAndYearName(Calendar date) {
		SimpleDateFormat format = new SimpleDateFormat("LLLL ''yy",
				Locale.getDefault());

		return format.format(date.getTime());
	}

	public String getMonthName(Calendar date) {
		SimpleDateFormat format = new SimpleDateFormat("LLLL",
				Locale.getDefault());

		return format.format(date.getTime());
	}

	public static MonthNameFormatter getInstance() {
		return INSTANCE;
	}

}
