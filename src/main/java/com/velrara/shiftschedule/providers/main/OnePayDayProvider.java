/*
 * Single-row access to payment_days by the URI's trailing id, with the payment-day item MIME type.
 */
package com.velrara.shiftschedule.providers.main;

public class OnePayDayProvider  extends OneItemProvider{

	public String getTable() {
		return "payment_days";
	}

	public String getType() {
		return "vnd.android.cursor.item/vnd.com.velrara.shiftschedule.providers.main.payment_days";
	}


}
