/*
 * Fills a schedule view through a ContentResolver. load clears earlier data, asks the subclass for
 * the schedule name, then walks the subclass's teams cursor. For each team row it queries that
 * team's shifts over the view's day range and adds one TeamViewEntry. Subclasses decide which
 * teams appear by what their teams cursor returns.
 */
package com.velrara.shiftschedule.scheduleview;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.UriCreator;

public abstract class EntryFromContentResolver extends ScheduleViewEntry {

	private final ContentResolver contentResolver;
	public EntryFromContentResolver(int beginJulianDay, int endJulianDay,
			ContentResolver contentResolver) {
		super(beginJulianDay, endJulianDay);
		this.contentResolver = contentResolver;
	}

	public EntryFromContentResolver(int julianDay,
			ContentResolver contentResolver) {
		super(julianDay);
		this.contentResolver = contentResolver;
	}

	public ContentResolver getContentResolver() {
		return contentResolver;
	}

	@Override
	public void load() {
		clear();
		setScheduleName( loadScheduleName() );
		loadTeams();
	}

	protected abstract String loadScheduleName();

	private void loadTeams() {
		Cursor teams= createTeamsCursor();
		if( teams == null )
			return;
		loadAllEntries(teams);
		teams.close();
	}

	private void loadAllEntries(Cursor teams) {
		if ( teams.moveToFirst() ){
			do{
				// Columns are looked up by name, so the teams cursor must expose _id and name.
				long team= teams.getLong(teams.getColumnIndex("_id"));
				Log.d("EntryFromContentResolver", "teamId: "+team);
				String teamName= teams.getString(teams.getColumnIndex("name"));
				loadTeamEntry(team, teamName);
			}while( teams.moveToNext() );
		}
	}

	protected abstract Cursor createTeamsCursor();

	private void loadTeamEntry(long team, String teamName) {
		int beginDay = getBeginDay();
		// The end passed is beginDay plus the day count, which is the view's own exclusive end
		// day.
		Uri uri= UriCreator.shiftsUri(team, beginDay, beginDay+getDaysCount(), IndicationMode.NONE);
		Cursor shifts= contentResolver.query(uri, null, null, null, null);
		// A null shifts cursor skips the team entirely, so no column is added for it.
		if ( shifts == null )
			return;
		TeamViewEntry entry= new TeamViewEntry(team, teamName);
		
		if ( shifts.moveToFirst() ){ 
			do{
				// Column 2 holds the Julian day; when Shift.fromCursor returns null, that day
				// keeps TeamViewEntry's default shift.
				int date= shifts.getInt(2);
				Shift shift= Shift.fromCursor(shifts);
				if ( shift != null  )
					entry.setShift(date, shift);
			}while( shifts.moveToNext());
		}
		shifts.close();
		addTeamEntry(entry);
	}
}
