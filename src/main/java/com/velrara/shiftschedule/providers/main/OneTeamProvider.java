/*
 * Single-row access to the teams table by the id in the URI's last segment.
 */
package com.velrara.shiftschedule.providers.main;

public class OneTeamProvider extends OneItemProvider{

	public String getTable() {
		return "teams";
	}

	public String getType() {
		return "vnd.android.cursor.item/vnd.com.velrara.shiftschedule.providers.main.teams";
	}

}
