/*
 * First step of the XML export. It lists all schedules in a single-choice list and passes the
 * checked one to a SelectPersonalTeamForXmlFragment as the next step; with nothing checked there
 * is no next fragment.
 */
package com.velrara.shiftschedule.export.xml;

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

public class SelectBaseScheduleForXml extends SelectTemplateFragment {

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new AllSchedulesLoader(getActivity(), args);
	}

	@Override
	public Fragment getNextFragment() {
		ScheduleViewEntry entry = getSelectedEntry();
		if(entry != null) {
			return selectPersonalTeamFragment(entry);
		}

		return null;
	}

	public Fragment selectPersonalTeamFragment(ScheduleViewEntry entry) {
		SelectPersonalTeamForXmlFragment fragment  = new SelectPersonalTeamForXmlFragment();
		// The entry must be an EntryFromScheduleId; any other ScheduleViewEntry throws
		// ClassCastException here.
		fragment.setEntry((EntryFromScheduleId)entry);
		return fragment;
	}

	@Override
	protected ScheduleViewEntry getSelectedEntry() {
		Log.d("SelectTemplateFragment", "getSelectedEntry()");
		// The superclass is asked only when the list has items and one is checked; -1 means no
		// position is checked.
		if(listView.getCount() == 0) {
			return null;
		}

		if(listView.getCheckedItemPosition() == -1) {
			return null;
		}

		return super.getSelectedEntry();
	}

	@Override
	protected void initListView() {
		// Single choice is what makes getCheckedItemPosition meaningful for getSelectedEntry.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	protected int getDescriptionId() {
		return R.string.select_base_schedule_for_export_description;
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.title_select_schedule;
	} 
}
