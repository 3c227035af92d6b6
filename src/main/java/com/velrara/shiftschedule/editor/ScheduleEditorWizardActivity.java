/*
 * Wizard activity whose first page is a new schedule-type selection fragment.
 */
package com.velrara.shiftschedule.editor;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.wizard.WizardActivity;

public class ScheduleEditorWizardActivity extends WizardActivity {
	@Override
	protected Fragment createStartFragment() {
		return SelectScheduleTypeFragment.getInstance();
	}

}
