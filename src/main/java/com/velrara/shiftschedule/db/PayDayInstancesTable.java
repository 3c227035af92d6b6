/*
 * Column names and schema for payment day instances, each tying a date to a payment day and a
 * schedule. Deleting either the schedule or the payment day removes its instances through ON
 * DELETE CASCADE.
 */
package com.velrara.shiftschedule.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class PayDayInstancesTable {
    public static final String PAY_DAY_INSTANCES_TABLE = "payment_days_instances";
    public static final String _ID = "_id";
    public static final String PAY_DAY_ID = "payment_day_id";
    public static final String DATE = "date";
    public static final String SCHEDULE_ID = "schedule_id";
    public static void create(SQLiteDatabase db) {
        // Both parent ids are NOT NULL, and with foreign keys on, both parents must exist when a
        // row is inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+PAY_DAY_INSTANCES_TABLE+"("
                +_ID + " INTEGER PRIMARY KEY, "
                                +DATE + " INTEGER NOT NULL, "
                                +SCHEDULE_ID+" INTEGER NOT NULL " + " CONSTRAINT SCHEDULES_ID_FK REFERENCES "+
                SchedulesTable.SCHEDULES_TABLE+"("+SchedulesTable._ID+") ON DELETE CASCADE ,"+
                                PAY_DAY_ID +" INTEGER NOT NULL " +
                                " CONSTRAINT PDAY_ID_FK REFERENCES "+PayDaysTable.PAYMENT_DAYS_TABLE+
                                "("+PayDaysTable._ID+") ON DELETE CASCADE "+
                ");");
    }
    /**
     * Drops and recreates the table on every upgrade, whatever the versions, so all stored
     * instances are lost.
     */
    public static void update(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS "+PAY_DAY_INSTANCES_TABLE);
            create(db);
    }
}
