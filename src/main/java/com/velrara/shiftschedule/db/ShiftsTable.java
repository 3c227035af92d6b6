/*
 * Column names and schema for shifts: one row per team shift on an integer date, with its name,
 * type, alarm settings, start and end times and hour counts. Each row references both a schedule
 * and a team and is removed with either through ON DELETE CASCADE. An index on date and schedule
 * id serves lookups by those two columns.
 */
package com.velrara.shiftschedule.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class ShiftsTable {
    public static final String SHIFTS_TABLE = "shifts";
    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String DATE = "date";
    public static final String SCHEDULE_ID = "schedule_id";

    public static void create(SQLiteDatabase db) {
        // The column order, from name at 1 and date at 2 through count_hours_mode at 14, matches
        // the positions importShiftsBetweenDates reads from its source cursor. IS_PAYMENT is NOT
        // NULL, so every insert must supply it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SHIFTS_TABLE + "("
                + _ID + " INTEGER PRIMARY KEY, "
                + NAME + " TEXT, "
                + DATE + " INTEGER, "
                + SCHEDULE_ID + " INTEGER NOT NULL " + " CONSTRAINT SCHEDULES_ID_FK REFERENCES " +
                SchedulesTable.SCHEDULES_TABLE + "(" + SchedulesTable._ID + ") ON DELETE CASCADE ,"
                + SHIFT_SHORT_NAME + " TEXT, "
                + TYPE + " TEXT, "
                + ALARM_ENABLED + " INTEGER, "
                + ALARM_HOUR + " INTEGER, "
                + ALARM_MINUTE + " INTEGER, "
                + START_TIME + " INTEGER, "
                + END_TIME + " INTEGER, "
                + DAY_HOURS_DURATION + " INTEGER, "
                + SWING_HOURS_DURATION + " INTEGER, "
                + NIGHT_HOURS_DURATION + " INTEGER, "
                + COUNT_HOURS_MODE + " INTEGER, "
                + TEAM_ID + " INTEGER NOT NULL "
                + " CONSTRAINT TEAMS_ID_FK REFERENCES " +
                TeamsTable.TEAMS_TABLE + "(" + TeamsTable._ID + ") ON DELETE CASCADE, "
                + IS_PAYMENT + " INTEGER NOT NULL "
                + ");");
        // Dropping the table in update also drops this index, so create can add it again there.
        db.execSQL("CREATE INDEX 'xxx' ON shifts ('date' ASC, 'schedule_id' ASC)");

    }

    public static void update(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 10 or later keep their shifts on upgrade; older ones lose them.
        if (oldVersion < 10) {
            db.execSQL("DROP TABLE IF EXISTS " + SHIFTS_TABLE);
            create(db);
        }
    }

    public static final String TEAM_ID = "team_id";
    public static final String IS_PAYMENT = "is_payment";

    public static final String SHIFT_SHORT_NAME = "shift_short_name";
    public static final String TYPE = "type";
    public static final String ALARM_ENABLED = "alarm_enabled";
    public static final String ALARM_HOUR = "alarm_hour";
    public static final String ALARM_MINUTE = "alarm_minute";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String DAY_HOURS_DURATION = "day_hours_duration";
    public static final String SWING_HOURS_DURATION = "swing_hours_duration";
    public static final String NIGHT_HOURS_DURATION = "night_hours_duration";
    public static final String COUNT_HOURS_MODE = "count_hours_mode";
}
