/*
 * Builds a wall calendar PDF for one year: starting at January 1, it builds a WallPage for the
 * current date, draws it, and uses the date it returns as the next start, until January 1 of the
 * following year is reached.
 */
package com.velrara.shiftschedule.export.pdf.wallCalendar;

import android.content.Context;

import com.velrara.shiftschedule.export.pdf.MakeCalendarTask;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MakeWallCalendarTask extends MakeCalendarTask {

	public MakeWallCalendarTask(Context context) {
		super(context.getApplicationContext());
	}

	protected void createContent() {
		int year = super.getYear();
		Calendar currentDate = new GregorianCalendar(year, 0, 1);
		GregorianCalendar end = new GregorianCalendar(year + 1, 0, 1);
		while(currentDate.before(end)) {
			WallPage wallPage = (WallPage) new WallPage.Builder(super.getContext(), currentDate, super.getPdf(), super.getScheduleId())
			.setEndDate(end)
			.setTeamId(super.getTeamId())
			.build();
			currentDate = wallPage.draw();
		}
	}

}
