/*
 * Wizard step that lists every schedule with single choice and passes the chosen schedule's id on
 * to the interval step. When nothing is chosen, it offers no next step.
 */
package com.velrara.shiftschedule.export.csv;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.allschedulesviewer.AllSchedulesLoader;
import com.velrara.shiftschedule.editor.periodic.SelectTemplateFragment;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;

public class SelectBaseScheduleForCSV extends SelectTemplateFragment {

	@Override
	public int getWindowNameStringId() {
		return R.string.title_select_schedule;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		return new AllSchedulesLoader(getActivity(), bundle);
	}

	@Override
	protected void initListView() {
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	@Override
	protected int getDescriptionId() {
		return R.string.select_base_schedule_for_export_description;
	}
	
	/* Handles the case when either no schedules exist
	 * or the user did not check any of them
	 */
	@Override
	protected ScheduleViewEntry getSelectedEntry() {
		Log.d("SelectTemplateFragment", "getSelectedEntry()");
		if (listView.getCount() == 0) return null;
		if (listView.getCheckedItemPosition() == -1) return null;
		else
			return super.getSelectedEntry();
		
	}

	@Override
	public Fragment getNextFragment() {
		Fragment ret = null;
		// A null from getSelectedEntry, meaning an empty list or no checked item, makes this
		// method return null. The cast requires the selected entry to be an EntryFromScheduleId.
		EntryFromScheduleId selectedEntry = (EntryFromScheduleId) getSelectedEntry();
		if (selectedEntry != null) {
			long scheduleId = selectedEntry.getScheduleId();
			ret = new SelectIntervalForCvsFragment();
			Bundle bundle = getArguments();
			// The same arguments Bundle is handed on, so scheduleId is added to this fragment's
			// arguments as well as the next one's.
			bundle.putLong("scheduleId", scheduleId);
			ret.setArguments(bundle);
		}
		return ret;
	}
}
