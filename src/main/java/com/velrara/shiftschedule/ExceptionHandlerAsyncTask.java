/*
 * Base AsyncTask that holds a Context and an exception recorded by the task, and flattens that
 * exception's message chain into text.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.os.AsyncTask;

abstract public class ExceptionHandlerAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private Context context;
	protected Exception e;

	public ExceptionHandlerAsyncTask(Context ctx) {
		setContext(ctx);
	}
	public void setException(Exception e) {
		this.e = e;
	}

	/**
	 * Joins the exception's message and every cause message, each followed by a newline, skipping
	 * null messages; returns an empty string when no exception is set. Example: "A" caused by "B"
	 * gives "A\nB\n".
	 */
	public String extractMessages() {
		if (null == e) {
			return "";
		} else {
			String buildMsg = "";
			String ownMsg = e.getMessage();
			if (ownMsg != null) {
				buildMsg = ownMsg + '\n';
			}
			Throwable cause = e.getCause();
			while (cause != null) {
				String msg = cause.getMessage();
				if (msg != null) {
					
					buildMsg += msg + '\n';
				}
				cause = cause.getCause();
			}
			return buildMsg;
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
