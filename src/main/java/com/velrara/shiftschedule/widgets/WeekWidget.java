/*
 * Two-row week widget that shows the shifts of two configured teams side by side for seven days
 * starting today. For each placed widget, onUpdate reads the two team ids from default
 * preferences. It resolves each team to its schedule id and name, then each schedule to its type
 * and name, through the content resolver. It then queries seven days of shifts for each team.
 * fillCells paints one row per team, and the date labels, captions and click action are set last.
 * A missing lookup at any step is only logged, and that widget is left without an update.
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

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import java.util.Calendar;
import java.util.GregorianCalendar;

public 	class WeekWidget extends ScreenWidget {
	/**
	 * Colours one row of day cells from a shift cursor. Column 2 gives the shift's Julian day and
	 * column 5 the name of a ShiftType constant, whose colour is used. The offset from startDay
	 * picks the cell: with startDay 2460000, a shift on day 2460003 colours firstCellId + 6. An
	 * unknown type name makes valueOf throw. A null or empty cursor leaves the row untouched.
	 */
	private void fillCells(RemoteViews rvs, int startDay, Cursor c, int firstCellId) {
		if (c != null && c.moveToFirst()) {
			do {
				int color = Shift.ShiftType.valueOf(c.getString(5)).getColor();
				// cells of one row are two view ids apart
				rvs.setInt(firstCellId + 2 * (c.getInt(2) - startDay), "setBackgroundColor",
						color);
			} while (c.moveToNext());
		}
	}
	
	/**
	 * Resets cells to grey before shifts are drawn. i takes 0, 2, 4 and 6, so ids wsh_1 - 1
	 * through wsh_1 + 6 are set. This relies on the generated ids being consecutive.
	 */
	private void clearCells(RemoteViews rvs ) {
		int start =  R.id.wsh_1;
		for (int i = 0; i <= 7; i +=2)  {
			rvs.setInt(start + i, "setBackgroundColor", -0xaaaaab);
			rvs.setInt(start + i-1, "setBackgroundColor", -0xaaaaab);
		}
	}
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final ComponentName componentName = new ComponentName(context,
				WeekWidget.class);
		// Every widget of this class is redrawn, not only the ids passed in, so one update
		// broadcast refreshes them all.
		for (int widgetId : appWidgetManager.getAppWidgetIds(componentName)) {
			GregorianCalendar current = (GregorianCalendar) Calendar.getInstance();
			RemoteViews rvs = new RemoteViews(context.getPackageName(),
					R.layout.week_widget);
			clearCells(rvs);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Captions default to shown when the settings screen never stored a choice.
			boolean showCaptions = prefs.getBoolean(Integer.toString(widgetId) + "_show_captions", true);
			long teamId = prefs.getLong(Integer.toString(widgetId) + "_widget_team_1_id", -1);
			long teamId2 = prefs.getLong(Integer.toString(widgetId) + "_widget_team_2_id", -1);
			Log.d("WeekWidget", "id: " + Integer.toString(widgetId) + "_widget_team_2_id, value: -1");
			// -1 is the default for a missing key, meaning the settings screen has not saved this
			// widget.
			if (teamId == (-1) || teamId2 == (-1)) {
				Log.d("WeekWidget", "Error - teamId1 or teamId2 equals -1");
			} else {
				String schedName = "";
				String teamName = "not set";
				String schedName2 = "";
				String teamName2 = "not set";
				long schedulerId = -1;
				int schedulerType = 0;
				String[] args = new String[] { String.valueOf(teamId) };
				ContentResolver cr = context.getContentResolver(); 			
				Cursor c = null;
				if (cr != null) {
					c = cr.query(ScheduleUri.TEAMS_CONTENT_URI, null, "_id = ?", args, null);
				}
				if (c != null && c.moveToFirst()) {
					schedulerId = c.getLong(c.getColumnIndex("schedule_id"));
					teamName = c.getString(c.getColumnIndex("name"));
				}
				if (c != null) c.close();
				if (schedulerId == (-1)) {
					Log.d("WeekWidget", "Error - scheduleId1 equals -1");
				} else {
					String[] tmp_args = new String[] { String.valueOf(schedulerId) };
					c = cr.query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "_id = ?", tmp_args, null);
					if (c != null && c.moveToFirst()) {
						schedulerType = c.getInt(c.getColumnIndex("schedule_type"));
						schedName = c.getString(c.getColumnIndex("name"));
					}
					if (c != null) c.close();
					if (schedulerType == 0) {
						Log.d("WeekWidget", "Error - schedulerType1 equals SCHEDULE_TYPE_UNDEFINED");
					} else {
						args = new String[] { String.valueOf(teamId2) };
						c = cr.query(ScheduleUri.TEAMS_CONTENT_URI, null, "_id = ?", args, null);
						// The second team uses -2 as its "not found" marker, so only a failed team
						// lookup leaves that value.
						long schedulerId2 = -2;
						if (c != null && c.moveToFirst()) {
							schedulerId2 = c.getLong(c.getColumnIndex("schedule_id"));
							teamName2 = c.getString(c.getColumnIndex("name"));
						}
						if (c != null) c.close();
						if (schedulerId2 == (-2)) {
							Log.d("WeekWidget", "Error - scheduleId2 equals -1");
						} else {
							tmp_args = new String[] { String.valueOf(schedulerId2) };
							c = cr.query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "_id = ?", tmp_args, null);
							int schedulerType2 = 0;
							if (c != null && c.moveToFirst()) {
								schedulerType2 = c.getInt(c.getColumnIndex("schedule_type"));
								schedName2 = c.getString(c.getColumnIndex("name"));
							}
							if (c != null) c.close();
							if (schedulerType2 == 0) {
								Log.d("WeekWidget", "Error - schedulerType2 equals SCHEDULE_TYPE_UNDEFINED");
							} else {
								Time time = new Time();
								long date = current.getTimeInMillis();
								time.set(date);
								// The Julian day of now, in local time, is both the start of the
								// range and the base that fillCells subtracts from. The range ends
								// seven days later, e.g. 2460000 to 2460007.
								int jDay = Time.getJulianDay(date, time.gmtoff);
								long minDate1 = jDay;
								long maxDate1 = minDate1 + 7 ;
								Cursor cShifts1 = cr.query(SchedulesContentProvider.makeShiftsUri(schedulerId, teamId, minDate1, maxDate1, schedulerType), null, null, null, null);
								Cursor cShifts2 = cr.query(SchedulesContentProvider.makeShiftsUri(schedulerId2, teamId2, minDate1, maxDate1, schedulerType2), null, null, null, null);
								fillCells(rvs, jDay, cShifts1, R.id.sh_1_t);
								fillCells(rvs, jDay, cShifts2, R.id.sh_1_b);
								if (cShifts1 != null) cShifts1.close();
								if (cShifts2 != null) cShifts2.close();
								final int firstText = R.id.wwday_1; 
								final int lastText = R.id.wwday_7; 
								// Steps through wwday_1..wwday_7 by id arithmetic, advancing
								// current one day per label; only the first label, today, gets the
								// preference's today colour.
								for (int i = firstText; i <= lastText; ++i) {
									rvs.setTextViewText(i, Integer.toString(current.get(GregorianCalendar.DAY_OF_MONTH)));
									if (i == R.id.wwday_1)  rvs.setInt(i, "setTextColor", prefs.getInt(Preferences.C_TODAY, 0xffff0000));
									else rvs.setInt(i, "setTextColor", 0xffffffff);
									current.add(GregorianCalendar.DAY_OF_MONTH, 1);
								}
								// When captions are off, the text views keep whatever text the
								// layout gives them; only their colour is set.
								if (showCaptions) {
									rvs.setTextViewText(R.id.textView1, schedName + ", " + teamName);
									rvs.setTextViewText(R.id.textView2, schedName2 + ", " + teamName2);
								}
								rvs.setInt(R.id.textView1, "setTextColor", 0xffcccccc);
								rvs.setInt(R.id.textView2, "setTextColor", 0xffcccccc);
								// Tapping anywhere on the layout broadcasts the click action back
								// to this class, and ScreenWidget.onReceive opens the calendar
								// viewer.
								Intent intent = new Intent(context, WeekWidget.class);
								intent.setAction(ACTION_WIDGET_CLICK_RECEIVER);
								PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
										PendingIntent.FLAG_IMMUTABLE);
								rvs.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
								appWidgetManager.updateAppWidget(widgetId, rvs);
							}
						}
					}
				}
			}
		}
	}
}
