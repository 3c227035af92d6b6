/*
 * Column names for schedule rows, with WRITABLE_COLUMNS giving the projection that
 * ScheduleListLoader requests from the schedules table.
 */
package com.velrara.shiftschedulelib.db;

import android.provider.BaseColumns;

abstract public class ScheduleDataContract {
    public static final String NAME = "name";
    public static final String SCHEDULE_TYPE = "schedule_type";
    public static final String PATH_TO_SCHEDULE = "path_to_schedule";

    public static final String[] WRITABLE_COLUMNS = {BaseColumns._ID, NAME,
            SCHEDULE_TYPE, PATH_TO_SCHEDULE};
}
