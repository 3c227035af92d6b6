/*
 * Loads every team that belongs to one schedule id, sorted by name, and reads the schedule's name
 * from the schedules table.
 */
package com.velrara.shiftschedule.scheduleview;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.velrara.shiftschedulelib.db.UriCreator;

public class EntryFromScheduleId extends EntryFromContentResolver {

	public EntryFromScheduleId(int julianDay, ContentResolver contentResolver, long scheduleId) {
		super(julianDay, contentResolver);
		// The id goes into the inherited field, which getScheduleId returns and both queries use.
		this.scheduleId= scheduleId;
	}

	public EntryFromScheduleId(int beginJulianDay, int endJulianDay,
			ContentResolver contentResolver, long scheduleId) {
		super(beginJulianDay, endJulianDay, contentResolver);
		this.scheduleId= scheduleId;
	}

	@Override
	protected String loadScheduleName() {
	    Uri uri = UriCreator.schedulesTableUri();
	    String where= "_id = ?";
	    String sortOrder= "name";
		String[] whereArgs = new String[] { String.valueOf(getScheduleId()) };

		Cursor cursor= getContentResolver().query(uri, null, where, whereArgs, sortOrder);
		
		// A null cursor and a missing row both give an empty name.
		if ( cursor == null )
				return "";
		
		String scheduleName = "";
		if( cursor.moveToFirst() ){
			scheduleName= cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return scheduleName;
	}

	@Override
	protected Cursor createTeamsCursor() {
	    Uri uri = UriCreator.teamsTableUri();
	    // Teams are matched on schedule_id rather than _id, so all of the schedule's teams become
	    // columns.
	    String where= "schedule_id = ?";
	    String sortOrder= "name";
		String[] whereArgs = new String[] { String.valueOf(getScheduleId()) };
		
		return getContentResolver().query(uri, null, where, whereArgs, sortOrder);
	}

	@Override
	public long getScheduleId() {
		return scheduleId;
	}
}
