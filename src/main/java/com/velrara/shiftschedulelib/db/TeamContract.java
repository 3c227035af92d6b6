/*
 * Column names for team rows; TeamListLoader filters on SCHEDULE_ID and sorts by NAME, while
 * WRITABLE_COLUMNS lists all four columns.
 */
package com.velrara.shiftschedulelib.db;

import android.provider.BaseColumns;

abstract public class TeamContract
{
	public static final String NAME = "name";
	public static final String SCHEDULE_ID = "schedule_id";
	public static final String TEAM_SHORT_NAME = "team_short_name";
	public static final String[] WRITABLE_COLUMNS = {
		BaseColumns._ID,
		NAME ,
		SCHEDULE_ID ,
		TEAM_SHORT_NAME
	};
	
}
