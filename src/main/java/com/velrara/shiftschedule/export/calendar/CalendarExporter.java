/*
 * Writes the shifts of one team over a chosen day interval into the device calendar as events,
 * working off the main thread. The caller must call setArguments before export, because the
 * background task reads the team, dates and schedule name from that bundle when it runs. The task
 * queries the shifts, deletes earlier events whose description equals the schedule name, then
 * inserts one event per row that ContentValuesGenerator fills.
 */
package com.velrara.shiftschedule.export.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.db.UriCreator;

public class CalendarExporter {
	private final Context context;
	/**
	 * Shared with every ContentValuesGenerator the task builds, which reads the event mode, busy
	 * flag and calendar id from it.
	 */
	private Bundle arguments;


	public CalendarExporter(Context context){
		this.context = context;
	}

	public void export(){
		new ExportToCalendarTask().execute();
	}

	private class ExportToCalendarTask extends AsyncTask<Void, Void, Void> {

		ContentResolver cr = context.getContentResolver();
		private String scheduleName;
		private Cursor shiftsCursor;

		@Override
		protected Void doInBackground(Void... params) {
			// A null cursor from the query ends the task with nothing deleted or written.
			shiftsCursor = getShiftsCursor();
			if (shiftsCursor == null){
				return null;
			}
			scheduleName = getScheduleName();
			// An empty name skips the delete, so events with an empty description are left alone.
			if ( scheduleName.length() > 0 ){
				clearOldRedords();
			}
			exportToCalendar();
			shiftsCursor.close();

			return null;
		}

		private String getScheduleName() {
			return arguments.getString("scheduleName");
		}

		private void clearOldRedords() {
			cr.delete(CalendarContract.Events.CONTENT_URI, "description = ? ", new String[]{scheduleName});
		}

		private Cursor getShiftsCursor(){
			long teamId = arguments.getLong("teamId");
			int beginDate = arguments.getInt("beginDate");
			// The URI's end is exclusive: the interval's last day is included.
			int endDate = arguments.getInt("endDate") + 1;
			Uri uri = UriCreator.shiftsUri(teamId, beginDate, endDate, IndicationMode.NONE);
			return cr.query(uri, null, null, null, null);
		}

		public void exportToCalendar() {
			while ( shiftsCursor.moveToNext() ) {
				exportShift();
			}
		}
		
		private void exportShift() {
			ContentValues cv = createContentValues();
			// An empty ContentValues means the event mode writes nothing for this shift, for
			// example a day off under BY_SHIFT_TIME, so the insert is skipped.
			if (cv.size() > 0){
				cr.insert(CalendarContract.Events.CONTENT_URI, cv);
			}
		}
		
		private ContentValues createContentValues(){
			// A new generator is made for each row and reads the row at the cursor's current
			// position, so it must be built after moveToNext.
			ContentValuesGenerator cvg = new ContentValuesGenerator();
			cvg.setShiftsCursor(shiftsCursor);
			cvg.setArguments(arguments);
			return cvg.generate();
		}

	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

}
