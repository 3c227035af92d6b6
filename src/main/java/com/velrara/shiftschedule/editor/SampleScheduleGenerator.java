/*
 * Writes a sample personal schedule through the content provider: one schedule row, one team row
 * under it, then one shift row per day from the first of the current month to the last day of the
 * next month. The constructor fixes the day ranges and builds the default source scheduler.
 * generate then inserts the schedule and team, storing their ids in fields that every shift insert
 * reads. Days are filled in order as vacation, team 1's shifts, sick leave, then team 2's shifts.
 */
package com.velrara.shiftschedule.editor;

import android.content.ContentValues;
import android.content.Context;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.db.SchedulesTable;
import com.velrara.shiftschedule.db.TeamsTable;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.Calendar;

public class SampleScheduleGenerator {
	Context context;
	private int beginSampleDay;
	private int endSampleDay;
	private int beginVacationDay;
	private int endVacationDay;

	private Scheduler sourceSchedule;
	private int team1BeginDay;
	private int team1EndDay;

	private int sickListBeginDay;
	private int sickListEndDay;

	private int team2BeginDay;
	private int team2EndDay;
	private String team1;
	private String team2;

	private long scheduleId;
	private long teamId;

	public SampleScheduleGenerator(Context context) {
		this.context = context;
		beginSampleDay = getBeginSampleDay();
		endSampleDay = getEndSampleDay();
		beginVacationDay = beginSampleDay;

		// With B as the first day, the ranges are contiguous: vacation B..B+9 (10 days), team 1
		// B+10..B+22 (13 days), sick leave B+23..B+28 (6 days), and team 2 from B+29 to the end of
		// next month.
		endVacationDay = beginVacationDay + 9;

		String defaultSchedule = context.getString(R.string.amkr090);
		sourceSchedule = ScheduleGenerator.createScheduler(context, defaultSchedule, defaultSchedule);

		team1BeginDay = endVacationDay + 1;
		team1EndDay = endVacationDay + 13;

		sickListBeginDay = endVacationDay + 14;
		sickListEndDay = endVacationDay + 19;
		
		team2BeginDay = endVacationDay + 20;
		team2EndDay =  endSampleDay;
		
		team1 = context.getString(R.string.brigade) + " 1";
		team2 = context.getString(R.string.brigade) + " 2";
	}

	public void generate() {
		createSampleDbScheduler();
	}

	private void createSampleDbScheduler() {
		// Order matters: the shift helpers read the scheduleId and teamId fields, so both inserts
		// must finish before createShifts runs.
		scheduleId = createSchedule();
		teamId = createTeam(scheduleId);
		createShifts(scheduleId, teamId);
	}

	
	private long createSchedule() {
		String scheduleName = context.getString(R.string.sample);
		ContentValues scheduleCv = new SchedulesTable.CvBuilder().setName(scheduleName).setType(
				1).create();
		// The insert returns the new row's URI, and its last path segment is parsed as the row id.
		return Long.valueOf(context.getContentResolver().insert(
				UriCreator.schedulesTableUri(), scheduleCv)
				.getLastPathSegment());
	}

	private long createTeam(long scheduleId) {
		ContentValues teamCv = new TeamsTable.CvBuilder().setName(
				context.getString(R.string.me)).setScheduleId(scheduleId)
				.create();
		return Long.valueOf(context.getContentResolver().insert(
				UriCreator.teamsTableUri(), teamCv).getLastPathSegment());
	}

	private void createShifts(long scheduleId, long teamId) {
		vacation();
		workInTeam(team1, team1BeginDay, team1EndDay);
		sick();
		workInTeam(team2, team2BeginDay, team2EndDay);
	}
	
	private void sick() {
		String sick = context.getString(R.string.sick_list);
		Shift sickShift =  new Shift(sick, Shift.ShiftType.SICK_LIST);
		for (int day = sickListBeginDay; day <= sickListEndDay; day ++ ) {
			ContentValues cv = sickShift.createShiftContentValues(scheduleId, teamId, day, false);
			context.getContentResolver().insert(UriCreator.shiftsTableUri(), cv);
		}
	}

	private void workInTeam(String team, int firstDay, int lastDay) {
		for (int day = firstDay; day <= lastDay; day++) {
			// Each day copies the shift that the named team has on that day in the default source
			// schedule, so this part of the sample follows that rotation.
			int shiftIndex = sourceSchedule.getShiftIndex(team , day);
			Shift shift = sourceSchedule.getShift(shiftIndex);
			ContentValues cv = shift.createShiftContentValues(scheduleId, teamId, day, false);
			context.getContentResolver().insert(UriCreator.shiftsTableUri(), cv);
		}
	}
	
	private void vacation() {
		String vacation = context.getString(R.string.vacation);
		Shift holidayShift = new Shift(vacation, Shift.ShiftType.VACATION);
		for (int day = beginVacationDay; day <= endVacationDay; day ++) {
			ContentValues cv = holidayShift.createShiftContentValues(scheduleId,
					teamId, day, false);
			context.getContentResolver().insert(UriCreator.shiftsTableUri(), cv);
		}
	}
	
	private static int getBeginSampleDay() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		return JulianDayConverter.julianDay(year, month , 1);
	}

	/**
	 * Adding one month rolls December into January of the next year. getActualMaximum then gives
	 * that month's length, for example 29 for a leap-year February.
	 */
	private static int getEndSampleDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 1);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return JulianDayConverter.julianDay(year, month , lastDay);
	}

}
