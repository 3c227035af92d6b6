/*
 * Reads every row of the schedules table through the ContentResolver on a loader background thread
 * and turns each into an EntryFromScheduleId. Each entry is anchored at the first day of the year
 * and month from the bundle, named, and loaded before the list is returned, so that work stays off
 * the main thread. The result is null only when no ContentResolver is set; a null or empty cursor
 * gives an empty list.
 */
package com.velrara.shiftschedule.allschedulesviewer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.ArrayList;

public class AllSchedulesLoader extends AsyncTaskLoader<ArrayList> {
    private int year;
    private int month;
    private boolean isNonPeriodic;
    private ContentResolver contentResolver;

    public AllSchedulesLoader (Context context, Bundle bundle) {
        super(context);
        // Missing "year" or "month" keys read as 0 from the Bundle.
        setYear(bundle.getInt("year"));
        setMonth(bundle.getInt("month"));
        setContentResolver(getContext().getContentResolver());
    }

    @Override
    public ArrayList loadInBackground() {
        ArrayList schedulesEntries = null;

        // A null result here is handled by callers the same way as an empty list.
        if (getContentResolver() != null) {
            Cursor cursor = query();

            schedulesEntries = new ArrayList();
            // moveToFirst returns false for an empty cursor, so the loop body is skipped and the
            // list stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    schedulesEntries.add(createScheduleViewEntry(cursor));
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return schedulesEntries;
    }

    /**
     * Requests all columns and all rows, with no selection or sort order.
     */
    protected Cursor query() {
        return getContentResolver().query(
                UriCreator.schedulesTableUri(),
                null, null, null, null);
    }

    private ScheduleViewEntry createScheduleViewEntry(Cursor cursor) {
        // getColumnIndex yields -1 for a column the cursor lacks, and the read that follows would
        // then fail.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int scheduleTypeFromIdx =
                cursor.getInt(cursor.getColumnIndex("schedule_type"));
        // type 1 marks a non-periodic schedule
        if (scheduleTypeFromIdx == 1) {
            isNonPeriodic = true;
        }

        String name =
                cursor.getString(cursor.getColumnIndex("name"));

        // Every entry shares the Julian day of day 1 of the loader's month, and load() runs here
        // on the background thread.
        ScheduleViewEntry entry = new EntryFromScheduleId(
                JulianDayConverter.julianDay(getYear(), getMonth(), 1),
                getContentResolver(), id);
        entry.setScheduleName(name);
        entry.load();
        return entry;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public ContentResolver getContentResolver() {
        return contentResolver;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }
}
