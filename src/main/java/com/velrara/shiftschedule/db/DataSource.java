/*
 * Static helpers that read and rewrite the shifts, teams and schedules tables of the app's SQLite
 * database. Shifts are keyed by schedule id, team id and an integer day number. insertShift and
 * deleteShift pair offsetSchedule with setShiftForDate or clearShift to push later days forward or
 * pull them back. importShiftsBetweenDates reads one team's shifts for a date range through the
 * content resolver and copies them onto another team inside a single transaction.
 * updateXmlSchedules brings schedule and team rows in line with the schedules Storage lists for
 * the package, using deleteExcessRecords to drop rows whose names are gone.
 */
package com.velrara.shiftschedule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.velrara.shiftschedule.editor.EditorException;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

public abstract class DataSource {
    public static Shift getShifFromCursor(Cursor c) {
        return Shift.fromCursor(c);
    }

    /**
     * Turns the alarm flag on or off for one team's shift on one day in one schedule; if no row
     * matches, nothing changes and the logged count is 0.
     */
    public static void setAlarmState(SQLiteDatabase db, long scheduleId, long teamId, int date, boolean alarmState) {
        ContentValues cv = new ContentValues();
        // The flag is written as the string "1" or "0"; the column's INTEGER affinity makes SQLite
        // store it as the number 1 or 0.
        String alarmStatus = (alarmState ? "1" : "0");
        cv.put(ShiftsTable.ALARM_ENABLED, alarmStatus);
        String[] whereArgs = new String[]{String.valueOf(scheduleId), String.valueOf(teamId), String.valueOf(date)};
        Log.d("DataSource", "alarm_state: " + alarmStatus + ", date: " + date);
        long r = db.update(ShiftsTable.SHIFTS_TABLE, cv, ShiftsTable.SCHEDULE_ID + " = ?  AND " + ShiftsTable.TEAM_ID + " = ? AND " + ShiftsTable.DATE + " = ? ", whereArgs);
        // r is the number of rows the update changed, so 0 in the log means the day had no shift
        // for this team.
        Log.d("DataSource", "r: " + r);
    }

    /**
     * Inserts a shift at date and pushes the team's later shifts one day on: with shifts on days
     * 100 and 101, inserting at 100 moves them to 101 and 102, then writes the new shift on 100.
     * The offset must run first, or the new row would be moved too; the 0 passed on stores it with
     * is_payment false.
     */
    public static void insertShift(SQLiteDatabase db, long scheduleId, long teamId, Shift shift, long date) {
        offsetSchedule(db, scheduleId, teamId, date, 1, false);
        setShiftForDate(db, scheduleId, teamId, date, shift, 0);
    }

    /**
     * Reverse of insertShift: removes the shift on date, then pulls later shifts back one day, so
     * after deleting day 100, shifts on 101 and 102 land on 100 and 101.
     */
    public static void deleteShift(SQLiteDatabase db, Long scheduleId, long teamId, long date) {
        // Clearing first keeps the deleted row out of the offset query, whose date condition is >=
        // and so also matches date itself.
        clearShift(db, scheduleId, teamId, date);
        offsetSchedule(db, scheduleId, teamId, date, 1, true);
    }

    /**
     * Deletes the rows for this schedule, team and day; finding no matching row is not an error.
     */
    public static void clearShift(SQLiteDatabase db, long schId, long tId, long date) {
        db.delete(ShiftsTable.SHIFTS_TABLE,
                ShiftsTable.SCHEDULE_ID + " = ? AND " + ShiftsTable.TEAM_ID + " = ? AND "
                + ShiftsTable.DATE + " = ? ",
                new String[]{String.valueOf(schId), String.valueOf(tId), String.valueOf(date)});
    }

    /**
     * Moves the team's shifts in this schedule that are dated on or after start_date by offset
     * days: ascending true subtracts the offset (earlier dates), false adds it. When no row
     * matches, nothing is changed.
     */
    public static void offsetSchedule(SQLiteDatabase db, long scheduleId, long teamId, long start_date,
                                      int offset, boolean ascending) {
        Cursor c = db.query(ShiftsTable.SHIFTS_TABLE,
                new String[]{ShiftsTable._ID, ShiftsTable.DATE},
                ShiftsTable.SCHEDULE_ID + " = ? AND " + ShiftsTable.TEAM_ID + " = ? AND " +
                        ShiftsTable.DATE + " >= ?",
                new String[]{String.valueOf(scheduleId), String.valueOf(teamId), String.valueOf(start_date)},
                ShiftsTable.DATE, null, null);
        int idCol = c.getColumnIndex(ShiftsTable._ID);
        int dateCol = c.getColumnIndex(ShiftsTable.DATE);
        if (c.moveToFirst()) {
            do {
                long id = c.getLong(idCol);
                int date = c.getInt(dateCol);
                // For example, date 105 with offset 1 becomes 104 when ascending is true and 106
                // when it is false.
                int newValue = (ascending ? date - offset : date + offset);
                ContentValues cv = new ContentValues();
                // _ID is put back with its own value, so the key stays the same and only the date
                // moves.
                cv.put(ShiftsTable._ID, id);
                cv.put(ShiftsTable.DATE, newValue);
                // Each row is updated by its _id, one statement per row, while the cursor is still
                // open.
                db.update(ShiftsTable.SHIFTS_TABLE, cv, ShiftsTable._ID + " = ?",
                        new String[]{String.valueOf(id)});
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Replaces whatever shift the team has on date with the given one and returns the new row id.
     * The delete filters on date and team only, not on scheduleId. insertOrThrow raises an
     * SQLException on failure rather than returning -1.
     */
    public static long setShiftForDate(SQLiteDatabase db, long scheduleId, long teamId,
                                       long date, Shift shift, long isPayment) {
        db.delete(ShiftsTable.SHIFTS_TABLE, ShiftsTable.DATE + " = ? AND " + ShiftsTable.TEAM_ID + " = ?",
                new String[]{String.valueOf(date), String.valueOf(teamId)});
        // The long date is narrowed to int. isPayment counts as true only when it equals 1; 0 or
        // any other value stores false.
        ContentValues values = shift.createShiftContentValues(scheduleId, teamId, (int)date,
                isPayment == 1);
        return db.insertOrThrow(ShiftsTable.SHIFTS_TABLE, null, values);
    }

    /**
     * Copies the source team's shifts for fromDate..toDate onto the receiver team, after deleting
     * the receiver's shifts with fromDate <= date < toDate, and returns how many rows were
     * inserted. It returns -1 when the source team's schedule id is -1. A null cursor throws
     * NullPointerException, and a missing row or an undefined schedule type throws
     * IllegalArgumentException.
     */
    public static int importShiftsBetweenDates(Context context, SQLiteDatabase db, long sourceTeamId,
                                        long receiverTeamId, int fromDate, int toDate) {
        Log.d("DataSource", "begin julian day: "+fromDate);
        Cursor sourceTeamCursor = context.getContentResolver().
                query(ScheduleUri.TEAMS_CONTENT_URI, null,
                        TeamsTable._ID + " = ? ", new String[]{String.valueOf(sourceTeamId)}, null);
        if (sourceTeamCursor == null) {
            throw new NullPointerException("Content resolver returns null cursor for team_id = "
                    + sourceTeamId);
        }
        if (!sourceTeamCursor.moveToFirst()) {
            sourceTeamCursor.close();
            throw new IllegalArgumentException("Content resolver returns empty cursor for sourceTeamId = "
                    + sourceTeamId);
        }
        long scheduleId = sourceTeamCursor.getLong(sourceTeamCursor.getColumnIndex(TeamsTable.SCHEDULE_ID));
        sourceTeamCursor.close();
        // A schedule id of -1 is reported to the caller as -1 rather than thrown.
        if(scheduleId == -1) return -1;
        Cursor scheduleCursor = context.getContentResolver().
                query(ScheduleUri.SCHEDULES_CONTENT_URI, null,
                        SchedulesTable._ID + " = ? ", new String[]{String.valueOf(scheduleId)}, null);
        if (scheduleCursor == null) {
            throw new NullPointerException("Content resolver returns null cursor for schedule with _id = "
                    + scheduleId);
        }
        if (!scheduleCursor.moveToFirst()) {
            scheduleCursor.close();
            throw new IllegalArgumentException("Content resolver returns empty cursor for schedule id = " + scheduleId +
            " where sourceTeamId is "+sourceTeamId);
        }
        int type = scheduleCursor.getInt(scheduleCursor.getColumnIndex(SchedulesTable.SCHEDULE_TYPE));
        String scheduleName = scheduleCursor.getString(scheduleCursor.getColumnIndex(SchedulesTable.NAME));
        scheduleCursor.close();
        // Type 0 is treated as undefined and rejected before the shifts query, whose uri is built
        // from the type.
        if(type == 0) {
            throw new IllegalArgumentException("Schedule type for team id "+sourceTeamId
                    +" is SCHEDULE_TYPE_UNDEFINED");
        }
        Cursor sourceShiftsCursor =
                context.getContentResolver().query(SchedulesContentProvider.
                        makeShiftsUri(scheduleId, sourceTeamId, fromDate, toDate, type),
                        null, null, null, null);
        if (sourceShiftsCursor == null) {
            throw new NullPointerException("Content resolver returns null cursor for shifts uri with " +
                    "  schedule id = " + scheduleId + ", team id = " + sourceTeamId +
                    ", schedule type: " + type + ", from: " + fromDate);
        }

        // The receiver's schedule id is read separately, and the copied rows take it, so the
        // receiver may belong to a different schedule than the source.
        Cursor receiverTeamCursor = context.getContentResolver().
                query(ScheduleUri.TEAMS_CONTENT_URI, null,
                        TeamsTable._ID + " = ? ", new String[]{String.valueOf(receiverTeamId)}, null);
        // From here on, each early exit also closes sourceShiftsCursor; otherwise that cursor is
        // closed in the outer finally block.
        if (receiverTeamCursor == null) {
            sourceShiftsCursor.close();
            throw new NullPointerException("Content resolver returns null cursor for team_id = "
                    + receiverTeamId);
        }
        if (!receiverTeamCursor.moveToFirst()) {
            receiverTeamCursor.close();
            sourceShiftsCursor.close();
            throw new IllegalArgumentException("Content resolver returns empty cursor for sourceTeamId = "
                    + sourceTeamId);
        }
        long receiverScheduleId = receiverTeamCursor.getLong(receiverTeamCursor.getColumnIndex(TeamsTable.SCHEDULE_ID));
        receiverTeamCursor.close();
        int importedCount = 0;
        // The delete and the inserts share one transaction. endTransaction commits only if
        // setTransactionSuccessful was reached, so a failing insert leaves the receiver's old
        // shifts in place.
        db.beginTransaction();
        try {
            db.delete(ShiftsTable.SHIFTS_TABLE, ShiftsTable.DATE + " >= ? AND " + ShiftsTable.DATE + " <  ? AND "
                    + ShiftsTable.TEAM_ID + " = ?",
                    new String[]{String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(receiverTeamId)});

            // Sixteen placeholders in the listed column order; the bind indexes 1 to 16 below
            // follow that order.
            final String sql = "insert into shifts" +
                    "( " + ShiftsTable.NAME + ", " +
                    ShiftsTable.DATE + ", " +
                    ShiftsTable.SCHEDULE_ID + ", " +
                    ShiftsTable.SHIFT_SHORT_NAME + ", " +
                    ShiftsTable.TYPE + ", " +
                    ShiftsTable.ALARM_ENABLED + ", " +
                    ShiftsTable.ALARM_HOUR + ", " +
                    ShiftsTable.ALARM_MINUTE + ", " +
                    ShiftsTable.START_TIME + ", " +
                    ShiftsTable.END_TIME + ", " +
                    ShiftsTable.DAY_HOURS_DURATION + ", " +
                    ShiftsTable.SWING_HOURS_DURATION + ", " +
                    ShiftsTable.NIGHT_HOURS_DURATION + ", " +
                    ShiftsTable.COUNT_HOURS_MODE + ", " +
                    ShiftsTable.TEAM_ID + ", " +
                    ShiftsTable.IS_PAYMENT + ") " +
                    "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?  )";
            // Compiled once and reused for every row; each bind call overwrites the previous row's
            // value before executeInsert runs.
            SQLiteStatement statement = db.compileStatement(sql);

            try {
            // A fresh cursor starts before its first row, so moveToNext visits every row; an empty
            // cursor inserts nothing and the method returns 0.
            while (sourceShiftsCursor.moveToNext()) {
                // Source columns are read by position: 1 is the name, 2 the date, and 4 to 14 the
                // remaining shift fields in insert order; source column 3 is never read.
                String cursorShiftStyleName = sourceShiftsCursor.getString(1);
                // bindString throws IllegalArgumentException on null, so a null text value in
                // source column 1, 4 or 5 aborts the whole import through the catch below.
                statement.bindString(1, cursorShiftStyleName);

                int cursorDate = sourceShiftsCursor.getInt(2);
                statement.bindLong(2, cursorDate);

                // The receiver team's schedule id is bound in place of the source's schedule.
                statement.bindLong(3, receiverScheduleId);

                String cursorShortName = sourceShiftsCursor.getString(4);
                statement.bindString(4, cursorShortName);

                String cursorType = sourceShiftsCursor.getString(5);
                statement.bindString(5, cursorType);

                int cursorAlarmEnable = sourceShiftsCursor.getInt(6);
                statement.bindLong(6, cursorAlarmEnable);

                int cursorAlarmHour = sourceShiftsCursor.getInt(7);
                statement.bindLong(7, cursorAlarmHour);

                int cursorAlarmMinute = sourceShiftsCursor.getInt(8);
                statement.bindLong(8, cursorAlarmMinute);

                int cursorStartTime = sourceShiftsCursor.getInt(9);
                statement.bindLong(9, cursorStartTime);

                int cursorEndTime = sourceShiftsCursor.getInt(10);
                statement.bindLong(10, cursorEndTime);

                int cursorDayDuration = sourceShiftsCursor.getInt(11);
                statement.bindLong(11, cursorDayDuration);

                int cursorSwingDuration = sourceShiftsCursor.getInt(12);
                statement.bindLong(12, cursorSwingDuration);

                int cursorNightDuration = sourceShiftsCursor.getInt(13);
                statement.bindLong(13, cursorNightDuration);

                int cursorCountHoursMode = sourceShiftsCursor.getInt(14);
                statement.bindLong(14, cursorCountHoursMode);

                // Copied rows belong to the receiver team.
                statement.bindLong(15, receiverTeamId);

                // Copied shifts are always stored with is_payment 0.
                statement.bindLong(16, 0);

                // executeInsert returns -1 when no row was inserted, so only rows that were
                // written are counted.
                if (statement.executeInsert() != -1) {
                    importedCount++;
                }
            }
            } finally {
                // Closing the statement in its own finally releases it even when an insert throws.
                statement.close();
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, SQL errors included, is wrapped with the source schedule's name.
            // setTransactionSuccessful has not run at this point, so endTransaction rolls the
            // changes back.
            throw new EditorException("Error during importing shifts from " + scheduleName, e);
        } finally {
            db.endTransaction();
            // The shifts cursor is closed on success and on failure alike.
            sourceShiftsCursor.close();
        }
        return importedCount;
    }

    /**
     * Opens its own helper and writable database for the sync and closes the helper afterwards,
     * even when the sync throws.
     */
    public static void updateXmlSchedules(Context context) {
        MyDbOpenHelper helper = new MyDbOpenHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            updateXmlSchedules(context, db);
        } finally {
            helper.close();
        }
    }

    public static void updateXmlSchedules(Context context, SQLiteDatabase db) {
        // Runs the sync with a null progress listener.
        updateXmlSchedules(context, db, null);
    }

    /**
     * Makes the database match the XML schedules Storage lists for this package. Type 2 rows whose
     * names are not among them are deleted; with foreign keys on, their teams and shifts go too
     * through ON DELETE CASCADE. Missing schedules are inserted, and each schedule's teams are
     * pruned, updated or inserted by name.
     */
    public static void updateXmlSchedules(Context context, SQLiteDatabase db,
                                          onProgressUpdateListener progressUpdateListener) {
        Log.d("DataSource", "updateXmlSchedules()");
        String packageName = context.getPackageName();
        TreeMap xmlSchedules = Storage.getSchedules(packageName);
        Set schedules_nameSet = xmlSchedules.keySet();
        final String SCHEDULE_WHERE = SchedulesTable.SCHEDULE_TYPE + " = ?";
        String[] scheduleNames = new String[schedules_nameSet.size()];
        schedules_nameSet.toArray(scheduleNames);
        // Type 2 marks schedules that come from XML, and only those are pruned, so rows of other
        // types survive. With no XML schedules, every type 2 row is deleted.
        deleteExcessRecords(db, SchedulesTable.SCHEDULES_TABLE, SCHEDULE_WHERE,
                new String[]{String.valueOf(2)}, scheduleNames);
        for (Object i_name : schedules_nameSet) {
            String name = (String) i_name;
            String filePath = Storage.getScheduleFileNameOrThrow(name, packageName);
            Scheduler scheduler = Scheduler.loadFromXmlOrThrow(filePath);
            ContentValues cv = new ContentValues();
            cv.put(SchedulesTable.NAME, scheduler.getName());
            cv.put(SchedulesTable.SCHEDULE_TYPE, 2);
            cv.put(SchedulesTable.PATH_TO_SCHEDULE, filePath);
            // The row is looked up by the map key. An existing row is kept as it is and only its
            // id is used; cv is written only when a new row is inserted.
            Cursor c = db.query(SchedulesTable.SCHEDULES_TABLE, null, SchedulesTable.NAME + " = ? ",
                    new String[]{name}, null, null, null);
            long scheduleId;
            if (c.moveToFirst()) {
                scheduleId = c.getLong(c.getColumnIndex(SchedulesTable._ID));
            } else {
                scheduleId = db.insertOrThrow(SchedulesTable.SCHEDULES_TABLE, null, cv);
            }
            c.close();
            final String TEAM_WHERE = TeamsTable.SCHEDULE_ID + " = ?";
            String[] TEAM_WHERE_ARGS = {String.valueOf(scheduleId)};
            ArrayList<Brigade> brigades = (ArrayList<Brigade>) xmlSchedules.get(name);
            final int amount = brigades.size();
            String[] teamNames = new String[amount];
            for (int j = 0; j < amount; j++) {
                teamNames[j] = brigades.get(j).getName();
            }

            // Removes this schedule's teams whose names are not in the XML list; with an empty
            // list, every team of the schedule goes.
            deleteExcessRecords(db, TeamsTable.TEAMS_TABLE, TEAM_WHERE, TEAM_WHERE_ARGS, teamNames);

            for (int i = 0; i < brigades.size(); i++) {
                cv = new ContentValues();
                Brigade team = brigades.get(i);
                cv.put(TeamsTable.NAME, team.getName());
                cv.put(TeamsTable.TEAM_SHORT_NAME, team.getShortName());
                cv.put(TeamsTable.SCHEDULE_ID, scheduleId);
                // Updates first, matching schedule id and team name; a count of 0 means the team
                // is new, so it is inserted. Two XML teams with the same name both update that one
                // row.
                int updatedRCount = db.update(TeamsTable.TEAMS_TABLE, cv, TEAM_WHERE + " AND " + TeamsTable.NAME + " = ?",
                        new String[]{String.valueOf(scheduleId), teamNames[i]});
                if (updatedRCount == 0) {
                    db.insert(TeamsTable.TEAMS_TABLE, null, cv);
                }
            }
        }
    }

    // Deletes rows matching where whose name is none of the given names.
    private static int deleteExcessRecords(SQLiteDatabase db, String table,
                                           String where, String[] whereArgs, String[] names) {
        // Builds "where AND name != ?" with one condition per name, and appends the names to
        // whereArgs so placeholders and arguments stay in the same order. For example, where
        // "schedule_type = ?" with args {"2"} and names {"A", "B"} gives "schedule_type = ? AND
        // name != ? AND name != ? " with args {"2", "A", "B"}. Returns the number of rows deleted.
        StringBuilder whereBuilder;
        if (where != null) {
            whereBuilder = new StringBuilder(where);
            // The joining AND is added only when a name condition follows, so an empty names array
            // leaves where unchanged and deletes every row it matches.
            if (names.length > 0) whereBuilder.append(" AND ");
        } else {
            whereBuilder = new StringBuilder();
        }
        for (int i = 0; i < names.length; i++) {
            // SchedulesTable.NAME is the text "name", which is also the name column of teams, so
            // the same filter works on both tables.
            whereBuilder.append(SchedulesTable.NAME).append(" != ? ");
            if (i != names.length - 1) {
                whereBuilder.append(" AND ");
            }
        }
        // A null whereArgs means the names alone supply the arguments.
        if (whereArgs != null) {
            String[] resultWhereArgs = new String[whereArgs.length + names.length];
            System.arraycopy(whereArgs, 0, resultWhereArgs, 0, whereArgs.length);
            System.arraycopy(names, 0, resultWhereArgs, whereArgs.length, names.length);
            whereArgs = resultWhereArgs;
        } else {
            whereArgs = names;
        }
        return db.delete(table, whereBuilder.toString(), whereArgs);
    }

    /**
     * Fills each day from startDate to endDate inclusive with the shifts list repeated in turn,
     * replacing existing shifts, and returns how many days were written. With startDate 10,
     * endDate 14 and shifts [A, B], the days get A, B, A, B, A and 5 is returned. If the team has
     * no row, schId stays -1, nothing is written and 0 is returned; endDate before startDate also
     * returns 0.
     */
    public static int repeatShifts(SQLiteDatabase db, long teamId, int startDate, int endDate,
                                ArrayList<Shift> shiftsToRepeat) {
        Cursor teamCursor =
                db.query(TeamsTable.TEAMS_TABLE, null, TeamsTable._ID + " = ?",
                        new String[]{String.valueOf(teamId)}, null, null, null);
        long schId = -1;
        if (teamCursor != null && teamCursor.moveToFirst()) {
            schId = teamCursor.getLong(teamCursor.getColumnIndex(TeamsTable.SCHEDULE_ID));
        }
        if (teamCursor != null) {
            teamCursor.close();
        }
        int numberOfColoredDates = 0;
        if (schId != -1) {
            // i % size cycles through the list; an empty list with a non-empty range divides by
            // zero and throws ArithmeticException.
            for (int i = 0; i <= endDate - startDate; i++) {
                long rValue = setShiftForDate(db, schId, teamId,
                        startDate + i, shiftsToRepeat.get(i % shiftsToRepeat.size()), 0);
                if (rValue != -1) {
                    numberOfColoredDates++;
                }
            }
        }
        return numberOfColoredDates;
    }

    public interface onProgressUpdateListener {

    }
}
