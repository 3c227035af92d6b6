/*
 * Base model for a schedule view: a range of Julian days with an exclusive end, a schedule name
 * and an ordered list of team columns. Subclasses fill it in load. getTeamNames, getShiftList and
 * getTeamViewEntry all index the same list, so position i refers to the same team in each.
 */
package com.velrara.shiftschedule.scheduleview;

import com.velrara.shiftschedulelib.JulianDayConverter;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class ScheduleViewEntry {

	protected long scheduleId;
	private final int beginJulianDay;
	private final int endJulianDay;

	private String scheduleName;
	private ArrayList teamEntries= new ArrayList();
	
	public ScheduleViewEntry(int julianDay) {
		Calendar calendar= JulianDayConverter.jdToCalendar(julianDay);
		// Snaps to the first of the month and spans the whole month; for a day in a 30-day month
		// the end is begin+30 and getDaysCount returns 30.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		beginJulianDay= JulianDayConverter.julianDayFromCalendar(calendar);
		endJulianDay= beginJulianDay + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	public ScheduleViewEntry(int beginJulianDay, int endJulianDay) {
		this.beginJulianDay= beginJulianDay;
		this.endJulianDay= endJulianDay;		
		setEmptyName();
	}
	public abstract void load();
	
	public int getDaysCount() {
		return endJulianDay - beginJulianDay;
	}

	public void addTeamEntry(TeamViewEntry teamEntry) {
		teamEntries.add(teamEntry);
	}

	public ArrayList<TeamViewEntry> getTeamEntries() {
		return teamEntries;
	}
	public ArrayList getTeamNames() {
		ArrayList names= new ArrayList();
		for( Object obj : teamEntries ){
			TeamViewEntry entry= (TeamViewEntry)obj;
			names.add( entry.getTeamName() );
		}
		return names;
	}
	/**
	 * A team with no shift stored for the day contributes TeamViewEntry's default shift, so the
	 * list always has one element per team.
	 */
	public ArrayList getShiftList(int julianDay) {
		ArrayList shifts= new ArrayList();
		for( Object obj: teamEntries ){
			TeamViewEntry entry= (TeamViewEntry)obj;
			shifts.add(entry.getShift(julianDay));
		}
		return shifts;
	}

	public int getBeginDay() {
		return beginJulianDay;
	}
	public void clear() {
		setEmptyName();
		teamEntries.clear();
	}
	private void setEmptyName() {
		setScheduleName( "" ); 
	}
	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public TeamViewEntry getTeamViewEntry(int columnIndex) {
		return (TeamViewEntry) teamEntries.get(columnIndex);
	}
	public int getTeamCount() {
		return teamEntries.size();
	}

	public long getScheduleId() {
		return scheduleId;
	}
}
