/*
 * Looks up holiday titles for a range of Julian days in the device calendar provider and serves
 * them by day. getHolidays must be called before getHoliday. It queries CalendarContract instances
 * of the calendar chosen in Preferences between the range limits, and stores each instance title
 * keyed by its start day. If calendar access is refused, the stored holiday preferences are
 * removed and no titles are loaded, so every lookup returns an empty string.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.util.Log;
import android.util.SparseArray;

import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedulelib.JulianDayConverter;


import java.util.Calendar;
import java.util.TimeZone;

public class HolidayChecker {

    /**
     * getHolidays reads positions 1 and 2 of this projection, the title and the start day.
     */
    private static final String[] projection = new String[]{
            CalendarContract.Instances._ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.START_DAY,
    };
    private Context context;
    private ContentResolver cr;
    private int from;
    private int to;
    /**
     * Stays null when holidays are switched off, when the query fails, or when it returns no rows.
     */
    private SparseArray holidays = null;

    public HolidayChecker(Context context, int from, int to) {
        this.from = from;
        this.to = to;
        cr = context.getContentResolver();
        this.context = context.getApplicationContext();
    }

    public void getHolidays() {
        if (!Preferences.showHoliday) {
            return;
        }

        Cursor c = getHolidaysCursor();

        if (c == null) {
            return;
        }

        // With zero rows the map is not created, and the loop below does not run.
        if (c.getCount() > 0) {
            holidays = new SparseArray(c.getCount());
        }

        while (c.moveToNext()) {
            int startDay = c.getInt(2);
            String title = c.getString(1);

            // SparseArray.append falls back to put for a key that is not larger than the last one,
            // so when two instances share a start day, the later title replaces the earlier one.
            holidays.append(startDay, title);

        }
        c.close();
    }

    private Cursor getHolidaysCursor() {
        // The day range limits are converted to milliseconds because the Instances URI takes begin
        // and end as millisecond values.
        final long fromMs = getTimeMs(from);
        final long toMs = getTimeMs(to);

        // Construct the query with the desired date range.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // Instances.CONTENT_URI expects the begin and end times as the two path segments appended
        // here, in that order.
        ContentUris.appendId(builder, fromMs);
        ContentUris.appendId(builder, toMs);

        // Submit the query
        try {
            Cursor cursor = cr.query(builder.build(),
                    projection,
                    CalendarContract.Instances.CALENDAR_ID + " == ?",
                    new String[]{String.valueOf(Preferences.holidayCalendarId)},
                    null);
            return cursor;
        } catch (SecurityException e) {
            Log.d("HolidayChecker", "Can't create holidays list");
            e.printStackTrace();
            disableCalendarPreferences();
        }

        return null;
    }

    private void disableCalendarPreferences() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.edit().remove("holidays_calendar").apply();
        sharedPrefs.edit().remove("show_holidays").apply();
        // Resets the in-memory calendar id along with the stored preferences, so later queries in
        // this process also use -1.
        Preferences.holidayCalendarId = -1;
    }

    private long getTimeMs(int julianDay) {
        Calendar c = JulianDayConverter.jdToCalendar(julianDay);
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        return c.getTimeInMillis();
    }

    public String getHoliday(int date) {
        // Days with no entry and ranges where nothing was loaded both yield an empty string.
        if (holidays == null) {
            return "";
        }

        String holiday = (String) holidays.get(date);
        return holiday != null ? holiday : "";
    }
}
