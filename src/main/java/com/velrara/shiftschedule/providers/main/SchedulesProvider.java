/*
 * Table-level provider over the schedules table, handing TableProvider its name and directory MIME
 * type.
 */
package com.velrara.shiftschedule.providers.main;

public class SchedulesProvider extends TableProvider {

	@Override
	public String getTableName() {
		return "schedules";
	}

	@Override
	public String getMimeType() {
		return "vnd.android.cursor.dir/vnd.com.velrara.shiftschedule.providers.main.schedules";
	}
	
}
