/*
 * Deletes a whole pay day starting from one of its instances. In the background it reads the
 * instance row by id to get its payment_day_id, deletes every instance with that id, then deletes
 * the pay day row itself. The result is the number of instances deleted. Any exception is caught
 * and passed to setException. A short toast is shown before the work starts.
 */
package com.velrara.shiftschedule.paydays.remover;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.velrara.shiftschedule.AsyncTask2;
import com.velrara.shiftschedulelib.db.UriCreator;

public class RemoveAllTask extends AsyncTask2<Long, Void, Integer> {

	private ContentResolver cr;
	private final Context context;
	private long instanceId;
	
	public RemoveAllTask(Context context) {
		this.context = context;
		cr = context.getContentResolver();
	}
	
	@Override
	protected void onPreExecute() {
		Toast.makeText(context, "Deleting records...", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected Integer doInBackground(Long... params) {
		instanceId = params[0];
		
		int deletedCount = 0;
		
		try {
		deletedCount = removeAll();
		} catch(Exception e) {
			e.printStackTrace();
			setException(e);
		}
		
		return deletedCount;
	}
	
	/**
	 * Instances are deleted before their parent row, and the returned count leaves out the pay day
	 * row.
	 */
	private int removeAll() {
		long payDayId = getPaymentDayId();
		int deletedCount = deleteAllInstances(payDayId);
		deletePayDay(payDayId);
		return deletedCount;
	}

	private long getPaymentDayId() {
		Cursor instanceCursor = getInstanceCursor();
		// -1 remains when no instance has the given id; both deletes then run with -1 as the pay
		// day id.
		long payDayId = -1;
		if (instanceCursor.moveToFirst()) {
			payDayId = instanceCursor.getLong(instanceCursor
					.getColumnIndex("payment_day_id"));
		}
		instanceCursor.close();
		return payDayId;
	}

	private Cursor getInstanceCursor() {
		String[] whereArgs = { String.valueOf(instanceId) };
		Cursor query = cr.query(
				UriCreator.payDayInstancesTableUri(), 
				null, 
				"_id = ?",
				whereArgs, 
				null);
		return query;
	}

	private int deletePayDay(long payDayId) {
		int deletedPayDaysCount = cr.delete(
				UriCreator.onePayDayUri(payDayId), null, null);
		return deletedPayDaysCount;
	}

	private int deleteAllInstances(long payDayId) {
		int deletedInstanceCount = cr.delete(UriCreator.payDayInstancesTableUri(),
				"payment_day_id = ?", new String[] { String
						.valueOf(payDayId) });
		return deletedInstanceCount;
	}
	
}
