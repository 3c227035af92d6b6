/*
 * Column names for the schedule table: an _id key and a name.
 */
package com.velrara.shiftschedule.db;

public class ScheduleDataContract {
	
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String[] WRITABLE_COLUMNS = new String[] {_ID, NAME};

}
