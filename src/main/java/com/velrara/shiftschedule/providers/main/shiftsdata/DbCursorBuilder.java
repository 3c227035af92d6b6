/*
 * Fills each day's row from the SQLite database. For a Julian day it loads the team's shift from
 * the shifts table, checks payment_days_instances for a payment mark on the schedule, and builds
 * the indication string. It then writes everything through CursorRowBuilder. The shiftId and shift
 * fields are overwritten for every day, so addRowToCursor must call getShiftDataFromDb before
 * reading them. Event and pay counts are always written as 0.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrara.shiftschedulelib.Shift;

public class DbCursorBuilder extends CursorBuilder {
    private final SQLiteDatabase db;
    private long shiftId;
    private Shift shift;

    public DbCursorBuilder(Context
                                   context, SQLiteDatabase db, ShiftsDataUriParser
                                   uriParser) {
        super(context, uriParser);
        this.db = db;
    }

    @Override
    protected void addRowToCursor(MatrixCursor cursor, int date, String
            holiday) {
        // Sets shiftId and shift for this date; the indication string built below reads the new
        // shift.
        getShiftDataFromDb(date);
        Boolean isPayment = getPaymentMarkFromDb(date);
        String ind = buildIndicationString(shift, date);

        CursorRowBuilder crb = new CursorRowBuilder()
                .setShift(shift)
                .setId(shiftId)
                .setDate(date)
                .setEventCount(0)
                .setIndication(ind)
                .setIsPayment(isPayment)
                .setPayCount(0)
                .setTeamId(teamId)
                .setScheduleId(scheduleId)
                .setHoliday(holiday)
        ;

        crb.addToCursor(cursor);
    }


    private Boolean getPaymentMarkFromDb(int date) {
        final String[] selectionArgs = new String[]{
                String.valueOf(date),
                String.valueOf(scheduleId),
        };

        // Any matching row counts as a payment day; the row contents are never read.
        final Cursor cursor = db.query(
                "payment_days_instances",
                null,
                "date = ?" + " AND " + "schedule_id = ?",
                selectionArgs,
                null,
                null,
                null);

        final boolean hasData = hasData(cursor);
        closeCursor(cursor);

        return hasData;
    }

    private void getShiftDataFromDb(int date) {
        Cursor c = getDbCursor(date);
        // If several shifts match the date, only the first row returned is used.
        if (hasData(c)) {
            shiftId = c.getLong(0);
            shift = Shift.fromCursor(c);
        }
        else {
            // A day with no stored shift gets id -1 and an unnamed undefined shift, so its row
            // still appears.
            shiftId = -1;
            shift = new Shift("", Shift.ShiftType.UNDEFINED_SHIFT);
        }
        closeCursor(c);
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private boolean hasData(Cursor cursor) {
        // moveToFirst also leaves the cursor on the row that callers go on to read.
        return cursor != null && cursor.moveToFirst();
    }

    private Cursor getDbCursor(int date) {
        // The bounds date and date + 1 select exactly one day: for day 200 the query matches dates
        // from 200 up to, but not including, 201.
        final String[] args = new String[]{
                String.valueOf(date),
                String.valueOf(date + 1),
                String.valueOf(teamId)
        };

        Cursor cursor = db.query("shifts",
                null,
                "date >= ?" +
                        " AND " + "date < ?" +
                        " AND " + "team_id = ?",
                args,
                null,
                null,
                "date");
        return cursor;
    }

    protected String buildIndicationString(Shift shift, int date) {
        // A new indication helper is created for each day, with this builder's team id and mode.
        return new DbWorkingTeamsIndicationString(db, teamId, shift, indMode).buildIndicationString(date);
    }

}
