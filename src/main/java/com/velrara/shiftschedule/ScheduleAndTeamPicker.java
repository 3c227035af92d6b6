/*
 * Activity that shows schedule and team selectors loaded by ScheduleAndTeamChoosers. It returns
 * the chosen IDs to its caller as SCHEDULE_ID and TEAM_ID extras with RESULT_OK.
 */
package com.velrara.shiftschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velrara.shiftschedulewidgets.loaders.ScheduleAndTeamChoosers;

public class ScheduleAndTeamPicker extends BaseFragmentActivity {
	private ScheduleAndTeamChoosers choosers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule_and_team_picker);

		LinearLayout parent = (LinearLayout)findViewById(R.id.parent);

		choosers = new ScheduleAndTeamChoosers(this, parent, R.id.schedule_selector, R.id.brigade_selector);

		choosers.startLoading();
	}

    /**
     * Takes a View, the signature a layout onClick attribute requires; it reads whatever the
     * choosers currently hold.
     */
    public void okButtonPressed(View v) {
    	Intent intent = new Intent();
    	intent.putExtra("SCHEDULE_ID", choosers.getScheduleId());
    	intent.putExtra("TEAM_ID", choosers.getTeamId());
    	setResult(RESULT_OK, intent);
    	finish();
    }
}
