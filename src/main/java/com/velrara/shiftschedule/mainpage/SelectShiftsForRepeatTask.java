/*
 * Loads, on a background thread, the shifts of the team held by CalendarFragment for an inclusive
 * day range, and hands them to a Callback on the main thread. execute takes two Integers, the
 * first and the last day. The result is a List of Shift, or null when the query fails or the row
 * count differs from the number of days.
 */
package com.velrara.shiftschedule.mainpage;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * A background task to return the shifts for a given range.
 */
class SelectShiftsForRepeatTask extends AsyncTask<Integer, Void, List> {

    private final Context appContext;
    private final Callback callback;

    interface Callback {
        void processResult(List result);
    }

    SelectShiftsForRepeatTask(Context context, Callback callback) {
        // Only the application context is kept, so a running task holds no reference to the
        // caller's activity.
        appContext = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected List doInBackground(Integer... args) {
        ArrayList<Shift> result = null;
        Cursor cursor = null;
        try {
            int fromDay = args[0];
            // Makes the upper bound exclusive: days 10 to 12 become fromDay 10 and toDay 13, so
            // exactly 3 shifts are expected.
            int toDay = args[1] + 1;
            cursor = appContext.getContentResolver().query(UriCreator.shiftsUri(CalendarFragment.Companion.getTeamId(), fromDay, toDay, IndicationMode.NONE), null, null, null, null);
            if (cursor != null) {
                final int actualShiftsCount = cursor.getCount();
                final int selectedShiftsCount = toDay - fromDay;
                if (actualShiftsCount != selectedShiftsCount) {
                    cursor.close();
                    // This exception is caught below and only printed, so a mismatched range
                    // reaches the callback as a null result.
                    throw new IllegalArgumentException("Wrong shifts range selected.");
                }
                ArrayList<Shift> shiftList = new ArrayList<>(toDay - fromDay);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        shiftList.add(Shift.fromCursor(cursor));
                    } while (cursor.moveToNext());

                }
                result = shiftList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List res) {
        callback.processResult(res);
    }
}
