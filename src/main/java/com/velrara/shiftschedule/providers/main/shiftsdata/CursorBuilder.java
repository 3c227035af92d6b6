/*
 * Base class for builders that turn a parsed shifts-data URI into a MatrixCursor with one row per
 * Julian day. The constructor copies the day range, ids, names and indication mode from the
 * parser. It then creates a HolidayChecker for the same range. getCursor loads holidays once, then
 * passes each day and its holiday title to the subclass's addRowToCursor.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.db.ShiftsDataContract;

public abstract class CursorBuilder {
    protected int from;
    protected int to;
    protected long scheduleId;
    protected long teamId;
    protected String pathToSchedule;
    protected String teamName;
    protected HolidayChecker holidayChecker;

    protected IndicationMode indMode;

    public CursorBuilder(Context context, ShiftsDataUriParser uriParser) {
        extractDataFromParser(uriParser);
        // Depends on from and to, so it must follow extractDataFromParser.
        holidayChecker = new HolidayChecker(context, from, to);
    }

    private void extractDataFromParser(ShiftsDataUriParser uriParser) {
        scheduleId = uriParser.getScheduleId();
        teamId = uriParser.getTeamId();
        pathToSchedule = uriParser.getPathToSchedule();
        teamName = uriParser.getTeamName();
        from = uriParser.getBeginDate();
        to = uriParser.getEndDate();
        indMode = uriParser.getIndicationMode();
    }

    public Cursor getCursor() {
        holidayChecker.getHolidays();
        MatrixCursor cursor = new MatrixCursor(ShiftsDataContract.WRITABLE_COLUMNS);

        // The range is half-open: from 100 to 103 yields rows for days 100, 101 and 102, and the
        // cursor is empty when to is not above from.
        for (int date = from; date < to; date++) {
            String holiday;
            // A failed holiday lookup only blanks that day's title; the row is still added.
            try {
                holiday = holidayChecker.getHoliday(date);
            }
            catch (Exception e) {
                e.printStackTrace();
                holiday = "";
            }
            addRowToCursor(cursor, date, holiday);
        }
        return cursor;
    }

    abstract protected void addRowToCursor(MatrixCursor cursor, int date, String holiday);
}
