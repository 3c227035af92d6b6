/*
 * AsyncTask base that opens ShowErrorActivity when an exception was recorded, showing the
 * exception class name and its message chain. With no exception, onPostExecute does nothing.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

abstract public class ShowExceptionByActivityTask<Params, Progress, Result> extends ExceptionHandlerAsyncTask<Params, Progress, Result> {
	public ShowExceptionByActivityTask(Context ctx) {
		super(ctx);
		e = null;
	}

	@Override
	protected void onPostExecute (Result result) {
		if (e != null) {
			String exName = e.getClass().getName();

			StringBuffer sb = new StringBuffer();
			sb.append("Some error occured. Details:\n");
			sb.append(exName);
			String msg = extractMessages();
			if (msg != null) {
				sb.append(":\n");
				sb.append(msg);
			}

			Intent intent = new Intent(getContext(), ShowErrorActivity.class);
			intent.putExtra("title", "Error");
			intent.putExtra("message", sb.toString());
			// NEW_TASK is required because the stored Context may not be an Activity; CLEAR_TOP
			// reuses an existing ShowErrorActivity in the task rather than stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Log.d("MyAsyncTask", "StartActivity");
			getContext().startActivity(intent);
		}
	}
}
