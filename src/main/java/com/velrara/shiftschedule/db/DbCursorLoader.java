/*
 * Runs a raw SQL query, supplied by a subclass, in the loader's background thread and returns the
 * cursor to the loader framework. Each load opens a fresh helper and writable database and binds
 * the stored selection arguments. It then fills the cursor, registers the loader's force-load
 * observer on it so that a content change starts a reload, and closes the helper before handing
 * the cursor over.
 */
package com.velrara.shiftschedule.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

abstract public class DbCursorLoader extends CursorLoader {
	private static final String TAG = "DbCursorLoader";
	
	private final Loader<Cursor>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
	private SQLiteDatabase mDb;
	private Context mContext;

	/**
	 * Stays null when the one-argument constructor is used, so the query binds no arguments.
	 */
	private String[] selectionArgs = null;

	
	public DbCursorLoader(Context context) {
		super(context);
		this.mContext = context;
	}

	public DbCursorLoader(Context context, String[] selectionArgs) {
		super(context);
		this.mContext = context;
		this.selectionArgs = selectionArgs; 
	}

	@Override
	public Cursor loadInBackground() {
		MyDbOpenHelper dbHelper = new MyDbOpenHelper(mContext);
		mDb = dbHelper.getWritableDatabase();
		String query = query();
		// null binds none.
		Cursor cursor = mDb.rawQuery(query, selectionArgs);
		if (cursor != null) {
			// Calling getCount makes the query run here on the loader thread, rather than later on
			// the UI thread when the cursor is first read.
			cursor.getCount();
			cursor.registerContentObserver(mObserver);
		}
		dbHelper.close();
		return cursor;
	}
	
	/**
	 * Subclasses return the full SQL text; any '?' placeholders in it are filled from
	 * selectionArgs in order.
	 */
	protected abstract String query();
}
