/*
 * Base widget provider for the two week widgets. Clicks on a widget arrive as a broadcast carrying
 * the click action; they open the calendar viewer and are then passed to the platform handler, so
 * update and delete broadcasts still reach their callbacks. When widgets are removed, their
 * per-widget preference keys, which the settings screen writes and the widgets read, are deleted.
 */
package com.velrara.shiftschedule.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;

public class ScreenWidget extends AppWidgetProvider {
	/**
	 * Subclasses set this action on the click PendingIntent that targets their own class, which
	 * routes a tap back into onReceive.
	 */
	static public String ACTION_WIDGET_CLICK_RECEIVER = "ActionReceiverWidget";
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (ACTION_WIDGET_CLICK_RECEIVER.equals(action)) {
			Intent viewerIntent = new Intent(context, CalendarViewerActivity.class);
			// A receiver context is not an activity, so starting an activity from it needs a new
			// task.
			viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(viewerIntent);
		}
		intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		// Passing every intent on, including clicks, lets the platform dispatch update, delete and
		// similar broadcasts to the callbacks.
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		for (int i : appWidgetIds) {
			SharedPreferences.Editor edit = prefs.edit();
			
			// Each widget's keys are its numeric id followed by a suffix, so removing one widget
			// leaves the other widgets' settings untouched.
			String key = Integer.toString(i) + "_widget_team_id";

			if (prefs.contains(key)) {
				edit.remove(key);
			}

			key = Integer.toString(i) + "_widget_team_1_id";

			if (prefs.contains(key)) {
				edit.remove(key);
			}
			key = Integer.toString(i) + "_widget_team_2_id";

			if (prefs.contains(key)) {
				edit.remove(key);
			}

			key = Integer.toString(i) + "_show_captions";

			if (prefs.contains(key)) {
				edit.remove(key);
			}
			
			// Each id gets its own editor and commit. Absent keys are skipped, so unconfigured ids
			// commit nothing.
			edit.commit();
		}
		super.onDeleted(context, appWidgetIds);
	}
	
	

}
