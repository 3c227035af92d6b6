/*
 * Holds one team's column: shifts keyed by Julian day, plus the team id and name.
 */
package com.velrara.shiftschedule.scheduleview;

import android.util.SparseArray;

import com.velrara.shiftschedulelib.Shift;

public class TeamViewEntry {

	private long teamId;
	private String teamName;
	SparseArray<Shift> shiftArray;
	public TeamViewEntry(long teamId, String teamName) {
		this.teamId= teamId;
		this.teamName= teamName;
		shiftArray= new SparseArray<Shift>();
	}
	public TeamViewEntry(String teamName){
		this(-2, teamName);
	}
	public Shift getShift(int julianDay) {
		// Days that were never set return a freshly created default Shift, not null.
		return shiftArray.get(julianDay, new Shift());
	}
	public void setShift(int julianDay, Shift shift) {
		// append is cheapest when keys arrive in increasing order, as the scheduler's day loop
		// supplies them, and it still places other keys correctly.
		shiftArray.append(julianDay, shift);
	}
	public String getTeamName() {
		return teamName;
	}
	public long getTeamId() {
		return teamId;
	}
}
