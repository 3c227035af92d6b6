/*
 * Runs a PayDayInserter off the main thread for the first PayDayData passed to execute, then on
 * the main thread shows a toast with either the number of inserted instance records or the message
 * of the exception insert threw.
 */
package com.velrara.shiftschedule.paydays.inserter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class PayDayInsertTask extends AsyncTask<PayDayData, Void, Integer> {
	
	private PayDayData paymentDayData;
	
	private final Context context;
	
	/**
	 * Set in the background and read in onPostExecute; non-null means the insert failed and the
	 * result stayed 0.
	 */
	Exception exception;

	public PayDayInsertTask(Context context) {
		this.context = context;
	}
	
	
	@Override
	protected Integer doInBackground(PayDayData... params) {
		paymentDayData = params[0];
		int result = 0;
		PayDayInserter payDayInserter = new PayDayInserter(context, paymentDayData);
		try {
			result = payDayInserter.insert();
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if (exception == null) {
			Toast.makeText(context, result + " records inserted.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "Error : " + exception.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
