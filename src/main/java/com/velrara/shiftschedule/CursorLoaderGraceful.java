package com.velrara.shiftschedule;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

/**
 * A CursorLoader that keeps a query failure for the caller (getError) instead of crashing; the
 * result is then null.
 */
public class CursorLoaderGraceful extends CursorLoader {

	private Throwable error;

	public CursorLoaderGraceful(Context context, Uri uri, String[] projection, String selection,
								String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Cursor loadInBackground() {
		error = null;
		try {
			return super.loadInBackground();
		} catch (RuntimeException e) {
			error = e;
			return null;
		}
	}

	public Throwable getError() {
		return error;
	}
}
