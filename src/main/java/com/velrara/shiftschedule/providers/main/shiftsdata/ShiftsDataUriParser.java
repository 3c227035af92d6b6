/*
 * Reads the team id, date range and indication mode from the path segments of a shifts URI. When a
 * team id is present, it then looks up that team's schedule row to fill in the schedule id, type,
 * file path and team name. Every value is stored as a string with a default set before parsing,
 * and the typed getters convert it on each call. The constructor does all the work, so every
 * getter is ready to use right after construction.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrara.shiftschedulelib.IndicationMode;

import java.util.List;

public class ShiftsDataUriParser {
	private List uriArgs;
	private String teamId, beginDate, endDate, indMode,scheduleType, schPath, teamName, scheduleId;
	private static final String UNDEFINED_ID = String.valueOf(-1);
	private final SQLiteDatabase db;
	
	public ShiftsDataUriParser(SQLiteDatabase db, Uri uri) {
		// Defaults stand for whatever parsing or the database lookup does not replace: -1 ids,
		// zero dates and type, NONE mode, and an empty path and name.
		teamId= scheduleId= UNDEFINED_ID;
		beginDate= endDate= String.valueOf(0);
		indMode= IndicationMode.NONE.name();
		scheduleType= String.valueOf(0);
		schPath= "";
		teamName="";
		this.db= db;
		uriArgs= uri.getPathSegments();
		parseUri();
		if ( !teamId.equals(UNDEFINED_ID))
			getScheduleDataFromDb();
	}

	private void parseUri() {
		// Each value is the segment right after its key, so a path containing teamId/7 yields "7"
		// for the team id.
		int index= uriArgs.indexOf("teamId");
		teamId= (String)uriArgs.get(++index);
		index= uriArgs.indexOf("begin_date");
		beginDate= (String)uriArgs.get(++index);
		index= uriArgs.indexOf("end_date");
		endDate= (String)uriArgs.get(++index);
		index= uriArgs.indexOf("IndicationMode");
		indMode= (String)uriArgs.get(++index);
	}

	private void getScheduleDataFromDb() {
		Cursor cursor= getCursorFromDb();
		if ( cursor==null)
			return;
		
		if ( !cursor.moveToFirst()) {
			cursor.close();
			return;
		}
		
		long scId= cursor.getInt(0);
		int type= cursor.getInt(1);
		schPath= cursor.getString(2);
		teamName= cursor.getString(3);
		scheduleId= String.valueOf(scId);
		scheduleType= String.valueOf(type);
		cursor.close();
	}

	private Cursor getCursorFromDb() {
		// The join maps the team to its schedule; with no matching team row the cursor is empty
		// and the schedule defaults remain.
		String qry = "SELECT schedules._id, schedules.schedule_type, schedules.path_to_schedule, teams.name FROM schedules "
				+ " LEFT OUTER JOIN teams ON schedules._id = teams.schedule_id"
				+ " WHERE teams._id = ?";
		return db.rawQuery( qry, new String[]{teamId});
	}
	
	public long getScheduleId() {
		return Long.valueOf(scheduleId).longValue();
	}
	public long getTeamId() {
		return Long.valueOf(teamId).longValue();
	}
	public int getBeginDate() {
		return Integer.valueOf(beginDate).intValue();
	}
	public int getEndDate() {
		return Integer.valueOf(endDate).intValue();
	}
	/**
	 * An unknown mode string falls back to NONE instead of letting IllegalArgumentException
	 * escape.
	 */
	public IndicationMode getIndicationMode() {
		IndicationMode mode;
		try{
			mode= IndicationMode.valueOf( indMode  );
		}catch( IllegalArgumentException e){
			mode= IndicationMode.NONE;
		}
		return mode;
	}
	public int getScheduleType() {
		return Integer.valueOf(scheduleType).intValue();
	}
	public String getPathToSchedule() {
		return schPath;
	}
	public String getTeamName() {
		return teamName;
	}
}
