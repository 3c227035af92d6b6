/*
 * SQLiteOpenHelper for the database ShiftScheduleDb at schema version 16. It builds all five
 * tables on first open, hands upgrades to each table class and turns on foreign keys for writable
 * connections.
 */
package com.velrara.shiftschedule.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the helper call onUpgrade with the stored version and the new one.
     */
    public static final int VERSION = 16;

    public MyDbOpenHelper(Context context) {
        super(context, "ShiftScheduleDb", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Schedules are created first and teams before shifts, so each table comes after the
        // tables it references.
        SchedulesTable.create(db);
        TeamsTable.create(db);
        ShiftsTable.create(db);
        PayDaysTable.create(db);
        PayDayInstancesTable.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table decides from oldVersion whether to rebuild; the two payment tables rebuild on
        // every upgrade.
        SchedulesTable.update(db, oldVersion, newVersion);
        ShiftsTable.update(db, oldVersion, newVersion);
        TeamsTable.update(db, oldVersion, newVersion);
        PayDaysTable.update(db, oldVersion, newVersion);
        PayDayInstancesTable.update(db, oldVersion, newVersion);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
}
