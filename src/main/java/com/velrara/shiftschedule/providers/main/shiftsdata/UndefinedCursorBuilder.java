/*
 * Produces placeholder rows: every day becomes an UNDEFINED_SHIFT entry with zero event and pay
 * counts, an empty indication and no payment, tagged with the parsed team and schedule ids.
 */
package com.velrara.shiftschedule.providers.main.shiftsdata;

import android.content.Context;
import android.database.MatrixCursor;

import com.velrara.shiftschedulelib.Shift;

public class UndefinedCursorBuilder extends CursorBuilder {

	public UndefinedCursorBuilder(Context context, ShiftsDataUriParser uriParser) {
		super(context, uriParser);
	}

	@Override
	protected void addRowToCursor(MatrixCursor cursor, int date, String holidayName) {
		Shift shift = new Shift("", Shift.ShiftType.UNDEFINED_SHIFT);
		// The row id is the offset from the first day of the range, so it starts at 0.
		new CursorRowBuilder().setShift(shift).setId(date-from).setDate(
				date).setEventCount(0).setIndication("")
				.setIsPayment(false).setPayCount(0).setTeamId(teamId).setScheduleId(scheduleId).setHoliday(holidayName).
				addToCursor(cursor);
	}
}
