/*
 * Serves the teams of one schedule, whose id is the URI's last path segment. query returns the
 * teams rows with that schedule_id, and insert adds a team tied to that schedule. Delete and
 * update throw IllegalArgumentException.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrara.shiftschedulelib.db.UriCreator;

public class ScheduleTeamsProvider implements DataProvider {

	private SQLiteDatabase db;

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final String scheduleId = uri.getLastPathSegment();
		final String[] selectionArray = new String[]{scheduleId};
		// The caller's selection and selectionArgs are replaced entirely by the schedule filter.
		return db.query("teams", projection, "schedule_id = ?", selectionArray, null, null, sortOrder);
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new IllegalArgumentException("Unsupported delete operation for uri: " + uri.toString()); 
	}

	public Uri insert(Uri uri, ContentValues values) {
		final String scheduleId = uri.getLastPathSegment();
		// Any schedule_id from the caller is dropped, so the id in the URI always wins and is
		// stored as the segment string. The caller's ContentValues object is changed in place.
		values.remove("schedule_id");
		values.put("schedule_id", scheduleId);
		final long teamId = db.insert("teams", null, values);
		// db.insert returns -1 when the row is not added, and then no URI is returned.
		return teamId == -1 ? null : UriCreator.oneTeamUri(teamId);
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new IllegalArgumentException("Unsupported update operation for uri: " + uri.toString());
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.com.velrara.shiftschedule.providers.main.schedule.teams";
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

}
