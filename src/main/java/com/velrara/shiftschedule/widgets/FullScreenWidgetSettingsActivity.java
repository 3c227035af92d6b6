/*
 * Refreshes every placed FullScreenWidget after configuration by broadcasting
 * ACTION_APPWIDGET_UPDATE to its provider with all of its ids, and gives the shared settings
 * screen the full_screen_widget layout.
 */
package com.velrara.shiftschedule.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.velrara.shiftschedule.R;

/**
 * Configuration screen of FullScreenWidget: the team is stored under "<id>_widget_team_id".
 */
public class FullScreenWidgetSettingsActivity extends WidgetSettingsActivity {

	@Override
	public void updateWidget() {
		Intent intent = new Intent(this, FullScreenWidget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Sends the ids of all instances of this provider, not just the one being configured.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this)
				.getAppWidgetIds(new ComponentName(this, FullScreenWidget.class)));
		sendBroadcast(intent);
	}

	@Override
	public int assignLayoutId() {
		return R.layout.full_screen_widget;
	}
}
