/*
 * Shows a single team: the teams query matches one _id, and the schedule name comes from the
 * caller instead of a provider query.
 */
package com.velrara.shiftschedule.scheduleview;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.velrara.shiftschedulelib.db.UriCreator;

public class EntryFromTeamId extends EntryFromContentResolver {

	private final long teamId;
	private final String scheduleName;

	public EntryFromTeamId(int beginJulianDay, int endJulianDay,
			ContentResolver contentResolver, long teamId, String scheduleName) {
		super(beginJulianDay, endJulianDay, contentResolver);
		this.teamId= teamId;
		this.scheduleName = scheduleName;
	}

	public EntryFromTeamId(int julianDay, ContentResolver contentResolver, long teamId, String scheduleName ) {
		super(julianDay, contentResolver);
		this.teamId= teamId;
		this.scheduleName = scheduleName;
	}

	@Override
	protected String loadScheduleName() {
		// No query is made here; load uses the name given at construction.
		return scheduleName;
	}

	@Override
	protected Cursor createTeamsCursor() {
	    	Uri uri = UriCreator.teamsTableUri();
	    	// Only rows whose _id equals teamId come back, so the view holds just this team, or no
	    	// team if that row is absent.
	    	String where= "_id = ?";
	    	String sortOrder= "name";
	    	String[] whereArgs = new String[] { String.valueOf(teamId) };
	    	return getContentResolver().query(uri, null, where, whereArgs, sortOrder);
	}

	public long getTeamId() {
		return teamId;
	}
}
