/*
 * Read-only join of payment_days with payment_days_instances. Each result row is one instance,
 * with its _id and date plus the fields of its parent payment day. Only query is supported;
 * delete, insert and update throw IllegalArgumentException.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class JoinedPayDayInstancesProvider implements DataProvider {

	private SQLiteDatabase db;

	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		// The instance's _id is selected rather than the payment day's, so each row's _id names an
		// instance. The column list is fixed: projection and sortOrder are not applied.
		String query = "SELECT " +
				" payment_days.name, payment_days.schedule_id, payment_days.repeat_mode, payment_days.interval, payment_days.begin_date, payment_days.end_date, payment_days.money, payment_days.state, payment_days.description," +
				" payment_days_instances._id, payment_days_instances.date " +
				" FROM payment_days JOIN payment_days_instances ON payment_days._id = payment_days_instances.payment_day_id";
		// The selection is appended verbatim as the WHERE clause, and its ? placeholders bind to
		// selectionArgs. Columns present in both tables, such as _id, must be qualified, as in
		// "payment_days_instances.date > ?".
		if(selection != null && selection.length() != 0)
			query += " WHERE " + selection;
		return db.rawQuery(query, selectionArgs);
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		throw new IllegalArgumentException("Unsupported operation for uri: " + uri.toString());
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		throw new IllegalArgumentException("Unsupported operation for uri: " + uri.toString());
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		throw new IllegalArgumentException("Unsupported operation for uri: " + uri.toString());
	}

	@Override
	public String getType(final Uri uri) {
		return "vnd.android.cursor.dir/vnd.com.velrara.shiftschedule.providers.main.joined_pay_day_instances";
	}

	@Override
	public void setDb(final SQLiteDatabase db) {
		this.db = db;
	}

}
