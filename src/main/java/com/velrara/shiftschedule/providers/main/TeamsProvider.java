/*
 * Binds the generic TableProvider to the teams table and reports a directory MIME type for teams.
 */
package com.velrara.shiftschedule.providers.main;

public class TeamsProvider extends TableProvider {

	@Override
	public String getTableName() {
		return "teams";
	}
	
	@Override
	public String getMimeType() {
		return "vnd.android.cursor.dir/vnd."+"com.velrara.shiftschedule.providers.main"+".teams";
	}

}
