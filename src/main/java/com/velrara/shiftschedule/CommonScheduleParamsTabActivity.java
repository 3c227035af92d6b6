/*
 * Tab of the schedule editor that switches the unperiodic flag on the scheduler held by the parent
 * ScheduleEditorActivity; the checkbox starts from the current value and writes each change
 * straight to that shared object.
 */
package com.velrara.shiftschedule;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velrara.shiftschedulelib.Scheduler;

public class CommonScheduleParamsTabActivity extends FragmentActivity {

	private static Scheduler scheduler;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so it applies to the inflated layout.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("light_theme", false)) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else {
			setTheme(R.style.Theme_Sherlock);
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_tab);
        
        // The cast requires this activity to be hosted inside a ScheduleEditorActivity.
        ScheduleEditorActivity main = (ScheduleEditorActivity) getParent();
		CheckBox checkBox = (CheckBox) findViewById(R.id.is_unperiodic);
        scheduler = main.getScheduler();
        checkBox.setChecked(scheduler.isUnPeriodic());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changes only the in-memory scheduler; saving it is left to the parent editor.
				scheduler.setUnPeriodic(isChecked);
			}
		});
	}
	
}
