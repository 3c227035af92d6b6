/*
 * Refreshes every placed Week_1_Widget after configuration by broadcasting ACTION_APPWIDGET_UPDATE
 * to its provider with all of its ids, and gives the shared settings screen the week_1_widget
 * layout.
 */
package com.velrara.shiftschedule.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.velrara.shiftschedule.R;

/**
 * Configuration screen of Week_1_Widget: the team is stored under "<id>_widget_team_id".
 */
public class Week_1_WidgetSettingsActivity extends WidgetSettingsActivity {

	@Override
	public void updateWidget() {
		Intent intent = new Intent(this, Week_1_Widget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Sends the ids of all instances of this provider, not just the one being configured.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this)
				.getAppWidgetIds(new ComponentName(this, Week_1_Widget.class)));
		sendBroadcast(intent);
	}

	@Override
	public int assignLayoutId() {
		return R.layout.week_1_widget;
	}
}
