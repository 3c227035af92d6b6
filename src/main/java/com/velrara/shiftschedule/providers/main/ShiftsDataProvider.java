/*
 * Serves read-only shift rows for a schedule. query passes the URI, the stored context and the
 * database to ShiftsDataCursorBuilder. delete, insert and update reject every URI with
 * IllegalArgumentException. setDb must be called before query, because the builder receives
 * whatever the db field holds at that moment.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrara.shiftschedule.providers.main.shiftsdata.ShiftsDataCursorBuilder;

public class ShiftsDataProvider implements DataProvider {
	private final Context context;
	private SQLiteDatabase db;

	public ShiftsDataProvider(Context context) {
		this.context = context;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Projection, selection, arguments and sort order are ignored; the URI alone decides which
		// rows come back.
		return new ShiftsDataCursorBuilder(context, db, uri).getCursor();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new IllegalArgumentException("Wrong uri : " + uri.toString());
    }
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new IllegalArgumentException("Wrong uri : " + uri.toString());
    }
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new IllegalArgumentException("Wrong uri : " + uri.toString());
    }

	@Override
	public String getType(Uri uri) {
		// Reports the same directory MIME type as the shifts table provider.
		return "vnd.android.cursor.dir/vnd."+
				"com.velrara.shiftschedule.providers.main"+".schedule.shifts";
	}

	@Override
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
}
