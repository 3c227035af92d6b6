/*
 * Inserts one pay day instance row per date from an InstanceDateGenerator. Each row is linked to
 * the parent pay day id and the schedule id. insert counts the rows whose returned Uri ends in an
 * id other than -1. insert sets the pay day id from its argument itself, so setPaymentDayId is not
 * needed before it.
 */
package com.velrara.shiftschedule.paydays.inserter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.ArrayList;

public class PayDayInstancesInserter {
	
	private long scheduleId;
	
	private ContentResolver cr;
	
	private long payDayId;
	
	InstanceDateGenerator dateGenerator;
	
	public PayDayInstancesInserter(long scheduleId, InstanceDateGenerator dateGenerator) {
		super();
		this.scheduleId = scheduleId;
		this.dateGenerator = dateGenerator;
	}

	/**
	 * 
	 * @param cr
	 * @param payDayId - parent payment day
	 * @return number of inserted records
	 */
	public int insert(ContentResolver cr, long payDayId) {
		this.cr = cr;
		this.payDayId = payDayId;
		
		int insertCount = 0;
		ArrayList<Integer> dates = dateGenerator.generateDates();
		for (Integer instDate : dates) {
			boolean inserted = insertForDate(instDate);
			if (inserted) {
				insertCount++;
			}
		}
		return insertCount;
	}
	
	private boolean insertForDate(int instDate) {
		ContentValues cv = createContentValues(instDate);
		Uri insert = cr.insert(UriCreator.payDayInstancesTableUri(),
				cv);
		// A Uri ending in -1 counts as not inserted, so the returned count can be lower than the
		// number of dates.
		return Long.valueOf(insert.getLastPathSegment()) != -1;
	}
	
	private ContentValues createContentValues(int instDate) {
		ContentValues cv = new ContentValues();
		cv.put("date", instDate);
		// Both ids are put as strings here, while PayDayData.getContentValues puts schedule_id as
		// a number.
		cv.put("payment_day_id", String.valueOf(payDayId));
		cv.put("schedule_id", String.valueOf(scheduleId));
		return cv;
	}

	public void setPaymentDayId(long payDayId) {
		this.payDayId = payDayId;
	}

}
