/*
 * Tab screen with a single checkbox that shows and sets the unperiodic flag of the Scheduler owned
 * by its ScheduleEditorActivity parent. The box starts from scheduler.isUnPeriodic(), and each
 * toggle writes straight back through setUnPeriodic.
 */
package com.velrara.shiftschedule.preferences;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Scheduler;

public class CommonScheduleParamsTabActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is chosen before super.onCreate so that it applies to the inflated views.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("light_theme", false))
			setTheme(R.style.Theme_AppCompat_Light);
		else
    		setTheme(R.style.Theme_AppCompat);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tab);

		// work with schedule, passed to the activity
		ScheduleEditorActivity parent = (ScheduleEditorActivity)getParent();

		final CheckBox c = (CheckBox)this.findViewById(R.id.is_unperiodic);
		final Scheduler scheduler = parent.getScheduler();
		// Set before the listener is attached, so the initial state is not written back.
		c.setChecked(scheduler.isUnPeriodic());

		c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				scheduler.setUnPeriodic(isChecked);
			}
		});
	}
}
