/*
 * Cursor loader for the teams of one schedule, filtered on the schedule_id column through a bound
 * argument and sorted by name. No projection is set, so the provider decides which columns come
 * back.
 */
package com.velrara.shiftschedulewidgets.loaders;

import android.content.Context;

import androidx.loader.content.CursorLoader;

import com.velrara.shiftschedulelib.db.TeamContract;
import com.velrara.shiftschedulelib.db.UriCreator;

public class TeamListLoader extends CursorLoader
{
	public static final String SCHEDULE_ID = "schedule_id";

	public TeamListLoader(Context context, long scheduleId)
	{
		super(context);
		setUri(UriCreator.teamsTableUri());
		setSelection(TeamContract.SCHEDULE_ID+" = ? ");
		setSelectionArgs(new String[]{String.valueOf(scheduleId)});
		setSortOrder(TeamContract.NAME);
	}
}
