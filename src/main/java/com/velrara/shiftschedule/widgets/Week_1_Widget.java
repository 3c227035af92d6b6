/*
 * Single-row week widget for one configured team, showing seven cells from today with date
 * numbers, weekday names and each shift's text on its colour. For each placed widget, onUpdate
 * clears the cells and fills in the dates and day names. It then resolves the team from
 * preferences to its schedule id and schedule type, and queries seven days of shifts. If any
 * lookup fails, the error is logged and that widget gets no update at all, not even the dates.
 */
package com.velrara.shiftschedule.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.velrara.shiftschedule.ContrastColor;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Week_1_Widget extends ScreenWidget {
	/**
	 * Cached across calls: each is read from preferences only while still 0, so a later colour
	 * change in preferences is not seen by this class until these fields reset.
	 */
	private static int sTextColor;
	private static int sTodayColor;
	/**
	 * Blanks cells wd_1..wd_1 + 6 to grey with no text in the cached text colour. This relies on
	 * the seven ids being consecutive.
	 */
	private void clearCells(RemoteViews rvs ) {
		final int firstCellId = R.id.wd_1;
		for (int i = 0; i < 7; ++i)  {
			int cellId = firstCellId + i;
			rvs.setInt(cellId, "setBackgroundColor", -0xaaaaab);
			rvs.setTextViewText(cellId, "");
			rvs.setTextColor(cellId, sTextColor);
		}
	}
		
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final ComponentName componentName = new ComponentName(context,
				Week_1_Widget.class);
		for (int appWidgetId : appWidgetManager.getAppWidgetIds(componentName)) {
			GregorianCalendar current = (GregorianCalendar) Calendar.getInstance();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Must run before clearCells, which uses sTextColor.
			if (sTextColor == 0) sTextColor = prefs.getInt(Preferences.C_ACTIVE_MONTH, 0xff000000);
			if (sTodayColor == 0) sTodayColor = prefs.getInt(Preferences.C_TODAY, 0xffff0000);
			RemoteViews rvs = new RemoteViews(context.getPackageName(),
					R.layout.week_1_widget);
			clearCells(rvs);
			// Built from year, month and day only, so the label walk starts at midnight today and
			// rolls across month ends, e.g. 30, 31, 1, 2.
			final GregorianCalendar calendarToday = new GregorianCalendar(current.get(Calendar.YEAR), current.get(Calendar.MONTH),
			        current.get(Calendar.DAY_OF_MONTH));
	        calendarToday.setLenient(true);
	        String[] names_of_days = context.getResources().getStringArray(R.array.day_names);
	        String dayName;
			final int lastText = R.id.wwday_7; 
			final int firstDatesField = R.id.wwday_1;
			int name_id = R.id.dayname_1;
	        for (int id = firstDatesField; id <= lastText; ++id) {
	        	rvs.setTextViewText(id, Integer.toString(calendarToday.get(GregorianCalendar.DAY_OF_MONTH)));
	        	// names_of_days starts at Monday. Monday (DAY_OF_WEEK 2) maps to index 0 and
	        	// Wednesday (4) to 2. Sunday (1) would give -1, so it is mapped to index 6.
	        	if (calendarToday.get(GregorianCalendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
				 	dayName=names_of_days[6];
				} else {
				 	dayName=names_of_days[calendarToday.get(GregorianCalendar.DAY_OF_WEEK)-2];
				}
			 	rvs.setTextViewText(name_id++, dayName);
			 	if (id == firstDatesField)  rvs.setInt(id, "setTextColor", prefs.getInt(Preferences.C_TODAY, 0xffff0000));
				else rvs.setInt(id, "setTextColor", 0xffffffff);
	        	calendarToday.add(GregorianCalendar.DAY_OF_MONTH, 1);
	        }
			Time time = new Time();
			long date = current.getTimeInMillis();
			time.set(date);
			int jDay = Time.getJulianDay(date, time.gmtoff);
			long minDate = jDay;
			// The same seven-day Julian range as the dates shown; jDay is also the base for cell
			// offsets below.
			long maxDate = minDate + 7;
			// This widget uses the single-team key, unlike WeekWidget's two-team keys.
			long teamId = prefs.getLong(Integer.toString(appWidgetId) + "_widget_team_id", -1);
			if (teamId == (-1)) {
				Log.d("Week_1_Widget", "Error - teamId equals -1");
			} else {
				String[] args = new String[] { String.valueOf(teamId) };
				long schedulerId = -1;
				ContentResolver cr = context.getContentResolver(); 			
				Cursor c = null;
				if (cr != null) {
					c = cr.query(ScheduleUri.TEAMS_CONTENT_URI, null, "_id = ?", args, null);
				}
				if (c != null && c.moveToFirst()) {
					schedulerId = c.getLong(c.getColumnIndex("schedule_id"));
				}
				if (c != null) c.close();
				if (schedulerId == (-1)) {
					Log.d("Week_1_Widget", "Error - scheduleId equals -1");
				} else {
					String[] tmp_args = new String[] { String.valueOf(schedulerId) };
					c = cr.query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "_id = ?", tmp_args, null);
					int schedulerType = 0;
					if (c != null && c.moveToFirst()) {
						schedulerType = c.getInt(c.getColumnIndex("schedule_type"));
					}
					if (c != null) c.close();
					if (schedulerType == 0) {
						Log.d("Week_1_Widget", "Error - schedulerType equals SCHEDULE_TYPE_UNDEFINED");
					} else {
						Cursor cShifts = cr.query(SchedulesContentProvider.makeShiftsUri(schedulerId, teamId, minDate, maxDate, schedulerType), null, null, null, null);
				 		if (cShifts != null && cShifts.moveToFirst()) {
				 				do {
				 					final long startDate = cShifts.getInt(2);
						 			// The day offset from today picks the cell: a shift starting
						 			// on jDay + 3 lands in wd_1 + 3. Column 4 supplies the cell
						 			// text and column 5 the ShiftType name.
						 			final int cellId = (int) (R.id.wd_1 + (startDate - jDay));
						 			final int color = Shift.ShiftType.valueOf(cShifts.getString(5)).getColor();
								 	rvs.setInt(cellId, "setBackgroundColor", color);
								 	// The text is set to black or white against the shift colour
								 	// so it stays readable.
								 	rvs.setTextColor(cellId, ContrastColor.getBwColor(color));
								 	rvs.setTextViewText(cellId, cShifts.getString(4));
				 				} while (cShifts.moveToNext());
				 			}
				 		if (cShifts != null) cShifts.close();
						Intent intent = new Intent(context, Week_1_Widget.class);
						intent.setAction(ACTION_WIDGET_CLICK_RECEIVER);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
								PendingIntent.FLAG_IMMUTABLE);
						rvs.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
						appWidgetManager.updateAppWidget(appWidgetId, rvs);
					}
				}
			}
		}
	}
}
