/*
 * Content URIs for the schedules, teams and shifts collections under a schedule provider
 * authority, separate from the main provider authority that UriCreator builds on.
 */
package com.velrara.shiftschedulelib.db;

import android.net.Uri;

abstract public class ScheduleUri 
{
	public static final Uri SCHEDULES_CONTENT_URI = Uri.parse("content://com.velrara.shiftschedule.providers.SCHEDULE_PROVIDER/schedules");
	public static final Uri TEAMS_CONTENT_URI = Uri.parse("content://com.velrara.shiftschedule.providers.SCHEDULE_PROVIDER/teams");
	public static final Uri SHIFTS_CONTENT_URI = Uri.parse("content://com.velrara.shiftschedule.providers.SCHEDULE_PROVIDER/shifts");
}
