/*
 * Serves the main shifts view. query reads a begin date, an end date and an indication mode from
 * the request path, and builds a shifts URI for the team stored under "alarm_team" in default
 * preferences. That URI and the database go to ShiftsDataCursorBuilder, which produces the cursor.
 * Only query is supported; writes throw IllegalArgumentException.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velrara.shiftschedule.providers.main.shiftsdata.ShiftsDataCursorBuilder;
import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.List;

public class MainShiftsDataProvider implements DataProvider 
{
	private SQLiteDatabase db;
	private final Context context;
	/**
	 * Read once in the constructor; -1 when no team has been saved.
	 */
	private long teamId;

	public MainShiftsDataProvider(Context context)
	{
		this.context = context;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		teamId = sp.getLong("alarm_team", -1);
	}
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final UriParams params = getUriParams(uri);
		
		// Projection, selection and sort arguments are ignored; only the three path values and the
		// stored team shape the result.
		Uri shiftDataUri = UriCreator.shiftsUri(teamId, params.beginDate, params.endDate, params.mode);
		Log.d("MainShiftsDataProvider", "shiftsDataUri: " + shiftDataUri.toString());
		ShiftsDataCursorBuilder shiftsDataProvider = new ShiftsDataCursorBuilder(context, db, shiftDataUri);
		return shiftsDataProvider.getCursor();
	}

	/**
	 * Each value is the path segment that follows its marker; for example, segments
	 * "begin_date","100","end_date","130" give beginDate 100 and endDate 130. A missing marker
	 * yields index -1, so segment 0 is read. A non-numeric value throws NumberFormatException, and
	 * an unknown mode name makes IndicationMode.valueOf throw IllegalArgumentException.
	 */
	private UriParams getUriParams(Uri uri) {
		UriParams res = new UriParams();
		final List<String> segments = uri.getPathSegments();
		int index = segments.indexOf("begin_date");
		res.beginDate = Integer.valueOf(segments.get(index + 1));
		
		index = segments.indexOf("end_date");
		res.endDate = Integer.valueOf(segments.get(index + 1));

		index = segments.indexOf("IndicationMode");
		res.mode = IndicationMode.valueOf(segments.get(index + 1));
		return res;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new IllegalArgumentException("Wrong uri : " + uri.toString() );
	}

	public Uri insert(Uri uri, ContentValues values) {
		throw new IllegalArgumentException("Wrong uri : " + uri.toString() );
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new IllegalArgumentException("Wrong uri : " + uri.toString() );
	}

	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.com.velrara.shiftschedule.providers.main.schedule.main_shifts_data";
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

	private class UriParams {
		int beginDate;
		int endDate;
		IndicationMode mode;
	}
}
