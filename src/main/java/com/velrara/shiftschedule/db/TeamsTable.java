/*
 * Column names, schema and a ContentValues builder for teams. Each team belongs to one schedule
 * and is removed with it by ON DELETE CASCADE, and shift rows in turn reference teams.
 */
package com.velrara.shiftschedule.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class TeamsTable {
    public static final String TEAMS_TABLE = "teams";
    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String SCHEDULE_ID = "schedule_id";

    public static void create(SQLiteDatabase db) {
        // Team names are not unique, even within a schedule; updateXmlSchedules tells teams apart
        // by schedule id plus name.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TEAMS_TABLE + "("
                + _ID + " INTEGER PRIMARY KEY, "
                + NAME + " TEXT, "
                + SCHEDULE_ID + " INTEGER NOT NULL "
                + " CONSTRAINT SCHEDULES_ID_FK REFERENCES " +
                SchedulesTable.SCHEDULES_TABLE + "(" + SchedulesTable._ID + ") ON DELETE CASCADE ,"
                + TEAM_SHORT_NAME + " TEXT "
                + ");");

    }

    public static void update(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases below version 10 are rebuilt, which drops all their teams.
        if (oldVersion < 10) {
            db.execSQL("DROP TABLE IF EXISTS " + TEAMS_TABLE);
            create(db);
        }
    }

    public static final String TEAM_SHORT_NAME = "team_short_name";

    /**
     * Sets name, short name and schedule id. create hands back the same ContentValues held in the
     * field rather than a new one, so later setter calls change it.
     */
    public static class CvBuilder {
        private ContentValues cv = new ContentValues();

        public CvBuilder setName(String name) {
            cv.put(NAME, name);
            return this;
        }

        public CvBuilder setShortName(String shortName) {
            cv.put(TEAM_SHORT_NAME, shortName);
            return this;
        }

        public CvBuilder setScheduleId(long scheduleId) {
            cv.put(SCHEDULE_ID, scheduleId);
            return this;
        }

        public ContentValues create() {
            return cv;
        }
    }
}
