/*
 * Serves the alarm URI read-only: query hands the URI and database to an AlarmCursorBulder, and
 * delete, insert and update always throw IllegalArgumentException. setDb must be called before
 * query, which DataProviderFactory does.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrara.shiftschedule.providers.main.alarm.AlarmCursorBulder;

public class AlarmProvider implements DataProvider{

	/**
	 * Null until setDb is called after construction.
	 */
	private SQLiteDatabase db;
	private final Context context;

	public AlarmProvider(Context context)
	{
		this.context = context;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort order are ignored; the builder derives the cursor from
		// the URI alone.
		AlarmCursorBulder b = new AlarmCursorBulder(context, db, uri);
		return b.buildCursor();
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
		return "vnd.android.cursor.dir/vnd.com.velrara.shiftschedule.providers.main.alarm";
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

}
