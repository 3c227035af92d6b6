/*
 * Common contract for the per-URI handlers that MainContentProvider dispatches to. It covers the
 * usual ContentProvider operations plus setDb, which supplies the database before any operation
 * runs.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public interface DataProvider {
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);
	public int delete(Uri uri, String selection, String[] selectionArgs);
	public Uri insert(Uri uri, ContentValues values);
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
	public String getType(Uri uri);
	public void setDb(SQLiteDatabase db);
}
