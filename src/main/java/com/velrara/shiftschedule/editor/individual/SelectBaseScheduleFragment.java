/*
 * Wizard step that lists all schedules in single-choice mode so the user can pick one as a base
 * for import. With nothing picked it goes straight to SaveIndividualScheduleFragment. That
 * fragment then has no arguments, so it saves an empty schedule. With a pick it hands the entry to
 * SelectPersonalTeamFragment.
 */
package com.velrara.shiftschedule.editor.individual;

import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.allschedulesviewer.AllSchedulesLoader;
import com.velrara.shiftschedule.editor.periodic.SelectTemplateFragment;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;

public class SelectBaseScheduleFragment extends SelectTemplateFragment {

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new AllSchedulesLoader(getActivity(), args);
	}

    @Override
    public Fragment getNextFragment() {
    	ScheduleViewEntry selected = this.getSelectedEntry();
    	Fragment result;
    	if (selected == null) {
    		// Created without arguments, so no shifts will be imported.
    		result = new SaveIndividualScheduleFragment();
    	} else {
    		result = selectPersonalTeamFragment(selected);
    	}
    	return result;
    }

    public SelectPersonalTeamFragment selectPersonalTeamFragment(ScheduleViewEntry selected) {
        SelectPersonalTeamFragment result;
        result = new SelectPersonalTeamFragment();
		// Assumes entries from AllSchedulesLoader are EntryFromScheduleId instances.
		result.setEntry((EntryFromScheduleId)selected);
    	return result;
    }
	
	@Override
	protected ScheduleViewEntry getSelectedEntry() {
		Log.d("SelectTemplateFragment", "getSelectedEntry()"); //$NON-NLS-1$ //$NON-NLS-2$
		ScheduleViewEntry result;
		// Guards both the empty list and the case with no checked row before handing off to the
		// base lookup.
		if (listView.getCount() == 0) {
			result = null;
		} else if (listView.getCheckedItemPosition() == AbsListView.INVALID_POSITION) {
			result = null;
		} else {
			result = super.getSelectedEntry();
		}
		return result;
	}
	
	@Override
	protected void initListView() {
		// Single choice means getCheckedItemPosition names at most one row.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.title_select_schedule;
	}	
	
	@Override
	protected int getDescriptionId() {
		return R.string.select_base_schedule_for_import_description;
	}

}
