/*
 * Single-row access to the schedules table, keyed by the URI's last path segment, with an item
 * MIME type.
 */
package com.velrara.shiftschedule.providers.main;

public class OneScheduleProvider extends OneItemProvider{

	public String getType() {
		return "vnd.android.cursor.item/vnd.com.velrara.shiftschedule.providers.main.schedules";
	}

	public String getTable() {
		return "schedules";
	}

}
