/*
 * Table-level provider over payment_days, supplying TableProvider with the table name and its
 * directory MIME type.
 */
package com.velrara.shiftschedule.providers.main;

public class PayDaysProvider extends TableProvider {

	public String getTableName() {		
		return "payment_days";
	}

	public String getMimeType() {
		return "vnd.android.cursor.dir/vnd.com.velrara.shiftschedule.providers.main.payment_days";
	}

}
