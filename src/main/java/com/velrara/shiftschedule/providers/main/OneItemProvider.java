/*
 * Base for providers that address one row by id. The URI's last path segment is used as _id for
 * query, delete and update, on the table the subclass names. Inserting through a single-item URI
 * throws. Subclasses supply getTable and getType.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class OneItemProvider implements DataProvider {

	private SQLiteDatabase db;

	public abstract String getTable() ;
	public abstract String getType() ;
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The caller's selection is ignored and only the _id match applies; for example, a URI
		// ending in /42 queries _id = "42".
		return db.query(getTable(), projection, "_id=?", buildSelectionArgs(uri), null, null, sortOrder);
	}

	private String[] buildSelectionArgs(Uri uri)
	{
		// The id is passed as a bound argument, so the segment is never spliced into the SQL.
		return new String[]{uri.getLastPathSegment()};
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {		
		return db.delete(getTable(), "_id=?", buildSelectionArgs(uri) );
	}

	public Uri insert(Uri uri, ContentValues values) {
		throw new IllegalArgumentException("Wrong uri to insert one item: " + uri.toString());
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(getTable(), values, "_id=?", buildSelectionArgs(uri));
	}

	public String getType(Uri uri) {
		return getType();
	}
	public void setDb(SQLiteDatabase db)
	{
		this.db = db;
	}

}
