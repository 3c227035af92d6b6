/*
 * The app's ContentProvider: every call builds a DataProvider for the URI through
 * DataProviderFactory and delegates to it. Queries register for change notifications on
 * UriCreator.BASE_URI, and each successful delete, insert and update notifies that same URI. As a
 * result, a cursor from any URI here is told to refresh after any write.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedulelib.db.UriCreator;

public class MainContentProvider extends ContentProvider
{
	private MyDbOpenHelper helper;

	public boolean onCreate()
	{
		helper = new MyDbOpenHelper(getContext());
		return false;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		final Cursor result = createDataProvider(uri).query(uri, projection, selection, selectionArgs, sortOrder);
		// The notification URI is set only when the delegate returns a real cursor.
		if (result != null)
		{
			result.setNotificationUri(getContext().getContentResolver(), UriCreator.BASE_URI);
		}
		return result;
	}

	private DataProvider createDataProvider(Uri uri)
	{
		// Every request, queries included, asks the helper for the writable database.
		final SQLiteDatabase db = helper.getWritableDatabase();
		return DataProviderFactory.factoryMethod(getContext(), db, uri);
	}

	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		final int result = createDataProvider(uri).delete(uri, selection, selectionArgs);
		// Notifies whether or not any rows were deleted; if the delegate throws, no notification
		// is sent.
		getContext().getContentResolver().notifyChange(UriCreator.BASE_URI, null);
		return result;
	}

	public String getType(Uri uri)
	{
		return createDataProvider(uri).getType(uri);
	}

	public Uri insert(Uri uri, ContentValues values)
	{
		final Uri result = createDataProvider(uri).insert(uri, values);
		getContext().getContentResolver().notifyChange(UriCreator.BASE_URI, null);
		return result;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		final int result = createDataProvider(uri).update(uri, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(UriCreator.BASE_URI, null);
		return result;
	}

	@Override
	public void shutdown()
	{
		// The helper is closed before the framework's own shutdown runs.
		helper.close();
		super.shutdown();
	}
}
