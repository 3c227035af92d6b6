/*
 * Builds the cursor for one shifts URI: the URI is parsed once, a factory picks the concrete
 * builder from that parse, and getCursor simply delegates to it.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ShiftsDataCursorBuilder {
	private CursorBuilder builder;

	public ShiftsDataCursorBuilder(Context context,SQLiteDatabase db, Uri uri) {
		builder= CursorBuilderFactory.factoryMethod(context, db, new ShiftsDataUriParser(db, uri));
	}

	public Cursor getCursor() {
		return builder.getCursor();
	}
}
