/*
 * Exports a team's shifts for a range of Julian days as XML. It queries the shifts through the
 * content resolver and copies each row into a non-periodic Scheduler named after the schedule. It
 * adds one brigade whose start date is the first day of the range, and the Scheduler writes the
 * file.
 */
package com.velrara.shiftschedule.export.xml;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class XmlWriter {

	private final long teamId;
	private final String scheduleName;
	private final String teamName;
	private final int beginDate;
	private final int endDate;

	public XmlWriter(int beginDate, int endDate, long teamId, String scheduleName, String teamName) {
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.teamId = teamId;
		this.scheduleName = scheduleName;
		this.teamName = teamName;
	}

	public void write(ContentResolver contentResolver, File file) {
		// The upper bound is endDate + 1, so beginDate 100 and endDate 106 query from 100 to 107.
		Uri shiftsUri = UriCreator.shiftsUri(teamId, beginDate, endDate + 1, 
				IndicationMode.NONE);
		Cursor cursor = contentResolver.query(shiftsUri, 
				null, null, null, null);
		// A null cursor ends the export silently, and no file is written.
		if(cursor == null) {
			return;
		}
		Scheduler scheduler = createSchedulerFromCursor(cursor);
		cursor.close();
		Log.d("XmlWriter", "file: " + file.getAbsolutePath());
		scheduler.saveToXml(file);
	}

	private Scheduler createSchedulerFromCursor(Cursor cursor) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(scheduleName);
		scheduler.setUnPeriodic(true);
		scheduler.setShifts(createShiftListFromCursor(cursor));
		scheduler.addBrigade(createTeam());
		return scheduler;
	}

	private ArrayList<Shift> createShiftListFromCursor(Cursor c) {
		// moveToNext starts before the first row, so every row is read; an empty cursor gives an
		// empty list.
		ArrayList<Shift> result = new ArrayList<Shift>(c.getCount());
		while(c.moveToNext()) {
			Shift shift = Shift.fromCursor(c);
			result.add(shift);
		}
		return result;
	}

	private Brigade createTeam() {
		Calendar date = JulianDayConverter.jdToCalendar(beginDate);
		int year = date.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to Brigade as it is.
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		return new Brigade(teamName, year, month, day);
	}
}
