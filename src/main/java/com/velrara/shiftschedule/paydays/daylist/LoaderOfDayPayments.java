/*
 * Cursor loader that queries the joined payment-instances URI for the rows of one schedule on one
 * Julian day. Both values are passed as selection arguments.
 */
package com.velrara.shiftschedule.paydays.daylist;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.velrara.shiftschedulelib.db.UriCreator;

public class LoaderOfDayPayments extends CursorLoader {

	private static final Uri URI = UriCreator.joinedPaymentInstacesUri();
	private long scheduleId;
	private int julianDay;

	public LoaderOfDayPayments(Context context, long scheduleId, int date) {
		super(context);
		this.scheduleId = scheduleId;
		this.julianDay = date;
		// The placeholders are bound in order, so createSelectionArgs must list the schedule id
		// first and the day second.
		setSelection("payment_days.schedule_id = ? AND date = ? ");
		setSelectionArgs(createSelectionArgs());
		setUri(URI);
	}

	private String[] createSelectionArgs() {
		return new String[] {
				String.valueOf(scheduleId),
				String.valueOf(julianDay)
				};
	}

}
