/*
 * Binds the generic TableProvider to the shifts table and reports a directory MIME type for
 * schedule shifts.
 */
package com.velrara.shiftschedule.providers.main;

public class ShiftsTableProvider extends TableProvider {

	@Override
	public String getTableName() {
		return "shifts";
	}
	
	@Override
	public String getMimeType() {
		return "vnd.android.cursor.dir/vnd."+
			   "com.velrara.shiftschedule.providers.main"+".schedule.shifts";
	}
}
