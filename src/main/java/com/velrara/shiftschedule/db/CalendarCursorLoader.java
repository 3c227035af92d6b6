/*
 * Loads every row of the table named at construction, using the base loader's raw query with the
 * selection arguments it was given.
 */
package com.velrara.shiftschedule.db;

import android.content.Context;

public class CalendarCursorLoader extends DbCursorLoader {
	String tableName;
	
	private static final String TAG = "CalendarCursorLoader";
	
	public CalendarCursorLoader(Context context, String tableName, String[] selectionArgs) {
		super(context, selectionArgs);
		this.tableName = tableName;
	}



	@Override
	protected String query() {
		return "SELECT * FROM " + tableName + ";";
	}
}
