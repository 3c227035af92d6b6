/*
 * Serves content-provider calls for one table named by the subclass, passing selections straight
 * to SQLiteDatabase. Query, delete and update never read the uri, so the table name alone decides
 * what they touch. setDb must run before any call, since every method uses db.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Plain access to one whole table; an inserted row is returned as the table URI plus its id.
 */
public abstract class TableProvider implements DataProvider {

	private SQLiteDatabase db;

	public abstract String getTableName();
	public abstract String getMimeType();

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(getTableName(), selection, selectionArgs);
	}

	public Uri insert(Uri uri, ContentValues values) {
		// insertOrThrow throws on failure instead of returning -1. Example: id 7 turns the table
		// URI into that URI with /7 appended.
		final long id = db.insertOrThrow(getTableName(), null, values);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(getTableName(), values, selection, selectionArgs);
	}

	public String getType(Uri uri) {
		return getMimeType();
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
}
