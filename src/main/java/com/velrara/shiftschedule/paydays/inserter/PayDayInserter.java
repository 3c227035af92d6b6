/*
 * Writes one payment day and its dated instances through the ContentResolver. The constructor
 * picks a date generator for the data and hands it to a PayDayInstancesInserter. insert first adds
 * the pay day row, then the instance rows that point at its new id. When no instance row counts as
 * written, the pay day row is deleted again.
 */
package com.velrara.shiftschedule.paydays.inserter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.velrara.shiftschedulelib.db.UriCreator;

public class PayDayInserter {
	
	private final PayDayData paymentDayData;
	
	private PayDayInstancesInserter instancesInserter;
	
	private ContentResolver cr;


	public PayDayInserter(Context context, PayDayData paymentDayData) {
		this.paymentDayData = paymentDayData;
		long scheduleId = paymentDayData.getScheduleId();
		InstanceDateGenerator dateGenerator = InstanceDateGeneratorFactory.factoryMethod(paymentDayData);
		instancesInserter = new PayDayInstancesInserter(scheduleId, dateGenerator);
		cr = context.getContentResolver();
	}
	
	public int insert() {
		long paymentDayId = insertPaymentDay();
		int inserted = insertPaymentDayInstances(paymentDayId);
		// Zero happens when the generator yields no dates or when every instance insert returns a
		// row id of -1.
		if (inserted == 0) {
			deletePaymentDay(paymentDayId);
		}
		return inserted;
	}
	
	/**
	 * @return id of the payment day
	 */
	private long insertPaymentDay() {
		ContentValues contentValues = paymentDayData.getContentValues();
		Uri insert = cr.insert(UriCreator.payDaysTableUri(), contentValues);
		// The new row id is parsed from the last path segment of the Uri returned by the insert.
		return Long.valueOf(insert.getLastPathSegment());
	}

	private int insertPaymentDayInstances(long paymentDayId) {
		instancesInserter.setPaymentDayId(paymentDayId);
		return instancesInserter.insert(cr, paymentDayId);
	}
	
	/**
	 * Removes the payment day with the given id.
	 * @param paymentDayId
	 */
	private void deletePaymentDay(long paymentDayId) {
		String[] whereArgs = { String.valueOf(paymentDayId) };
		cr.delete(UriCreator.payDaysTableUri(), "_id = ?", whereArgs);
	}

}
