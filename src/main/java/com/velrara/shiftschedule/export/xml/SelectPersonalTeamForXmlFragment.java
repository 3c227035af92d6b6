/*
 * Reuses the calendar export's team-selection screen and changes only the step that follows it, so
 * the flow goes on to SelectIntervalForXmlFragment.
 */
package com.velrara.shiftschedule.export.xml;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.export.calendar.SelectPersonalTeamForCalendarFragment;

public class SelectPersonalTeamForXmlFragment extends SelectPersonalTeamForCalendarFragment {
	@Override
	protected Fragment createNextFragment() {
		return new SelectIntervalForXmlFragment();
	}
}
