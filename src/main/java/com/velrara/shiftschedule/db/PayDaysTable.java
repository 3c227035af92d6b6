/*
 * Column names and schema for a schedule's payment days, with repeat mode, interval, begin and end
 * dates, money, state and description fields. Rows cascade away with their schedule, and payment
 * day instances reference them.
 */
package com.velrara.shiftschedule.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class PayDaysTable {
    public static final String PAYMENT_DAYS_TABLE = "payment_days";
    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String SCHEDULE_ID = "schedule_id";

    public static void create(SQLiteDatabase db) {
        // REPEAT_MODE and the other column constants are declared further down, but as
        // compile-time string constants they already hold their values when create runs.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PAYMENT_DAYS_TABLE + "("
                + _ID + " INTEGER PRIMARY KEY, "
                + NAME + " TEXT, "
                + SCHEDULE_ID + " INTEGER NOT NULL "
                + " CONSTRAINT SCHEDULES_ID_FK REFERENCES " +
                SchedulesTable.SCHEDULES_TABLE + "(" + SchedulesTable._ID + ") ON DELETE CASCADE ,"
                + REPEAT_MODE + " INTEGER, "
                + INTERVAL + " INTEGER, "
                + BEGIN_DATE + " INTEGER, "
                + END_DATE + " INTEGER, "
                + MONEY + " INTEGER, "
                + STATE + " STATE, "
                + DESCRIPTION + " TEXT "
                + ");");

    }

    /**
     * Every upgrade drops and recreates the table, whatever the versions, which discards all
     * payment days.
     */
    public static void update(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + PAYMENT_DAYS_TABLE);
            create(db);


    }

    public static final String REPEAT_MODE = "repeat_mode";
    public static final String INTERVAL = "interval";
    public static final String BEGIN_DATE = "begin_date";
    public static final String END_DATE = "end_date";
    public static final String MONEY = "money";
    public static final String STATE = "state";
    public static final String DESCRIPTION = "description";

}
