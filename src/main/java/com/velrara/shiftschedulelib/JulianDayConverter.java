/*
 * Static conversions between Julian day numbers and Android Time, Calendar, Date and text, using
 * the device's default time zone for the day boundary.
 */
package com.velrara.shiftschedulelib;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public abstract class JulianDayConverter {

	public static java.util.GregorianCalendar jdToCalendar (long jd) {
		Time jdTime = jdToTime (jd);
		// Time months are 0-based like Calendar's, so they pass through unchanged; the calendar is
		// set to local midnight.
		return new GregorianCalendar (jdTime.year, jdTime.month, jdTime.monthDay);
	}
	
	public static Time jdToTime (long jd) {
		Time jdTime = new Time(); 
		// Values outside int range are truncated by the cast.
		jdTime.setJulianDay ((int)jd);
		return jdTime;		
	}
	
	public static java.util.Date jdToDate (long jd) {
		Time jdTime = jdToTime(jd);
		return new Date(jdTime.toMillis(true));
	}
	

    static public int getTodayJulianDay () {
		long gmtoff = getGmtOffset ();
		return Time.getJulianDay(System.currentTimeMillis(), gmtoff);
    }

    static public long getGmtOffset () {
    	// Offset of the default time zone
    	Time nowUtc = new Time();
        nowUtc.setToNow();
        nowUtc.normalize(true);
        // Seconds east of UTC for the current moment, including daylight saving if it is active
        // now.
        return nowUtc.gmtoff;
    }
	
	public static String asString (int jd) {
    	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", 
    			Locale.getDefault());
    	return dateFormat.format(JulianDayConverter.jdToDate(jd));
	}
	
	public static int julianDay (int year, int month, int day) {
	    Time instant = new Time();
	    
	    instant.year = year;
	    instant.month = month;
	    instant.monthDay = day;
	    // Noon keeps the instant inside the same local day even when a daylight-saving shift moves
	    // it by an hour.
	    instant.hour = 12;
	    return Time.getJulianDay(instant.normalize(true), getGmtOffset ());
	}
	

	public static int julianDayFromCalendar (Calendar calendar) {
		return julianDay (calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	public static int dayOfWeek (int jd) {
		Time instant = new Time();
		instant.setJulianDay(jd);
		// 0 is Sunday through 6 for Saturday, as in Time.weekDay.
		return instant.weekDay;
	}
	
}
