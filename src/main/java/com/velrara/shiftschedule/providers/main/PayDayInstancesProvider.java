/*
 * Gives TableProvider the payment_days_instances table and a null MIME type.
 */
package com.velrara.shiftschedule.providers.main;

public class PayDayInstancesProvider extends TableProvider
{

	public String getTableName() {
		return "payment_days_instances";
	}

	@Override
	public String getMimeType() {
		return null;
	}

}
