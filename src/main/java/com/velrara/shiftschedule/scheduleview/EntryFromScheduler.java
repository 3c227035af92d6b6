/*
 * Builds the view directly from an in-memory Scheduler: each brigade becomes a name-only team
 * column, filled day by day with the shift at the index the scheduler gives for that day.
 */
package com.velrara.shiftschedule.scheduleview;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.ArrayList;

public class EntryFromScheduler extends ScheduleViewEntry {

	private final Scheduler scheduler;
	public EntryFromScheduler(int beginJulianDay, int endJulianDay,
			Scheduler scheduler) {
		super(beginJulianDay, endJulianDay);
		this.scheduler = scheduler;
	}

	public EntryFromScheduler(int julianDay, Scheduler scheduler) {
		super(julianDay);
		this.scheduler = scheduler;
	}

	@Override
	public void load() {
		clear();
		setScheduleName(scheduler.getName());
		ArrayList<Brigade> teams = scheduler.getBrigades();
		for( Brigade team:teams )
			addTeamEntry( createTeamViewEntry(scheduler, team) );
	}
	private TeamViewEntry createTeamViewEntry(Scheduler scheduler, Brigade team) {
		// Name-only entries carry the team id -2.
		TeamViewEntry teamEntry= new TeamViewEntry( team.getName() );
		// Days run from getBeginDay() to one before the end day, with one shift stored per day.
		for(int i=0; i<getDaysCount(); ++i){
			int day= getBeginDay()+i;
			int index= scheduler.getShiftIndex(team.getName(), day);
			teamEntry.setShift( day, scheduler.getShift(index));
		}
		return teamEntry;
	}

}
