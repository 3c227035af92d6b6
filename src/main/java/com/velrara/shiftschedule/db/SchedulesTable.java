/*
 * Column names, schema and a ContentValues builder for schedules, the parent table that teams,
 * shifts and both payment tables reference.
 */
package com.velrara.shiftschedule.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class SchedulesTable {
    public static final String SCHEDULES_TABLE = "schedules";
    public static final String _ID = "_id";
    public static final String NAME = "name";

    public static void create(SQLiteDatabase db) {
        // NAME is UNIQUE, so inserting a second schedule with an existing name fails;
        // updateXmlSchedules looks the name up before inserting.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SCHEDULES_TABLE + "("
                + _ID + " INTEGER PRIMARY KEY, "
                + NAME + " TEXT UNIQUE, "
                + SCHEDULE_TYPE + " INTEGER, "
                + PATH_TO_SCHEDULE + " TEXT "
                + ");");

    }

    public static void update(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 10 are rebuilt; later upgrades keep the existing
        // schedules.
        if (oldVersion < 10) {
            db.execSQL("DROP TABLE IF EXISTS " + SCHEDULES_TABLE);
            create(db);
        }
    }

    /**
     * Collects name and type. create returns the same ContentValues instance, so setters called
     * afterwards change it too.
     */
    public static class CvBuilder {
        ContentValues cv = new ContentValues();

        public CvBuilder setName(String name) {
            cv.put(NAME, name);
            return this;
        }

        public CvBuilder setType(int type) {
            cv.put(SCHEDULE_TYPE, type);
            return this;
        }

        public ContentValues create() {
            return cv;
        }
    }

    public static final String SCHEDULE_TYPE = "schedule_type";
    public static final String PATH_TO_SCHEDULE = "path_to_schedule";

}
