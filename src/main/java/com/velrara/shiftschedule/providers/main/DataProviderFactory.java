/*
 * Maps an incoming URI to a new DataProvider: the shared Matcher classifies the URI, the switch
 * picks the concrete provider, and the database is injected through setDb before returning. A
 * fresh provider is built on every call, so no request sees state left by another.
 */
package com.velrara.shiftschedule.providers.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class DataProviderFactory {
	
	/**
	 * Static, so a single matcher serves every call.
	 */
	private static final Matcher matcher = new Matcher();
	
	public static DataProvider factoryMethod(Context context, SQLiteDatabase db, Uri uri)
	{
		DataProvider result;
		switch(matcher.match(uri))
		{
		case ALARM:
			result = new AlarmProvider(context);
			break;
		case MAIN_SHIFTS_DATA:
			result = new MainShiftsDataProvider(context);
			break;
		case ONE_PAY_DAY:
			result = new OnePayDayProvider();
			break;
		case ONE_SCHEDULE:
			result = new OneScheduleProvider();
			break;
		case ONE_TEAM:
			result = new OneTeamProvider();
			break;
		case PATTERN:
			result = new PatternProvider(context);
			break;
		case PAY_DAY_INSTANCES:
			result = new PayDayInstancesProvider();
			break;
		case PAY_DAYS:
			result = new PayDaysProvider();
			break;
		case SCHEDULE_TEAMS:
			result = new ScheduleTeamsProvider();
			break;
		case SCHEDULES:
			result = new SchedulesProvider();
			break;
		case SHIFTS_DATA:
			result = new ShiftsDataProvider(context);
			break;
		case SHIFTS_TABLE:
			result = new ShiftsTableProvider();
			break;
		case TEAMS:
			result = new TeamsProvider();
			break;
		case TEAM_START_DATE:
			result = new TeamStartDateProvider();
			break;
		case JOINED_PAY_DAY_INSTANCES:
			result = new JoinedPayDayInstancesProvider();
			break;
		// URIs the matcher does not map to a known case end here with IllegalArgumentException.
		default:
			throw new IllegalArgumentException("Wrong uri detected: " + uri.toString());
		}
		
		// Injecting the database here means no provider constructor needs it.
		result.setDb(db);
		return result;
	}
	
}
