package com.velrara.shiftschedule.widgets;

import com.velrara.shiftschedule.R;

/**
 * Configuration screen of OneXoneScreenWidget: the team is stored under "<id>_widget_team_id".
 */
public class OneXoneWidgetSettingsActivity extends WidgetSettingsActivity {

	@Override
	public void updateWidget() {
		OneXoneScreenWidget.updateWidget(this);
	}

	@Override
	public int assignLayoutId() {
		return R.layout.one_x_one_widget;
	}
}
