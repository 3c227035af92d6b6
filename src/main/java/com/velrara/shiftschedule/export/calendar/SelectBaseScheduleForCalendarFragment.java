/*
 * First step of the calendar export. It lists all schedules and asks for calendar read and write
 * permission before showing the list. The view stays invisible while the request runs; a grant
 * shows it and a refusal finishes the activity. getNextFragment passes the checked entry to the
 * personal team step, or returns null when nothing is chosen.
 */
package com.velrara.shiftschedule.export.calendar;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.gun0912.tedpermission.TedPermissionResult;
import com.gun0912.tedpermission.rx2.TedPermission;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.allschedulesviewer.AllSchedulesLoader;
import com.velrara.shiftschedule.editor.periodic.SelectTemplateFragment;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;

import io.reactivex.disposables.Disposable;

public class SelectBaseScheduleForCalendarFragment extends SelectTemplateFragment {

	/**
	 * Kept so onDestroy can dispose of the permission subscription.
	 */
	private Disposable disposable;


	public Loader onCreateLoader(int id, Bundle args) {
		return new AllSchedulesLoader(getActivity(), args);
	}

	
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		askCalendarPermission(view);
	}
	
	
	private void askCalendarPermission(View v) {
		final View view = v;
		TedPermission.Builder builder = TedPermission.create()
				.setPermissions(
						Manifest.permission.WRITE_CALENDAR,
						Manifest.permission.READ_CALENDAR);

		
		// doOnSubscribe hides the view as soon as the request starts, before any result arrives.
		disposable = builder.request().doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
			@Override
			public void accept(Disposable disposable) throws Exception {
				view.setVisibility(View.INVISIBLE);
			}
		}).subscribe(new io.reactivex.functions.Consumer<TedPermissionResult>() {
			
			@Override
			public void accept(TedPermissionResult result) throws Exception {
				if ( result.isGranted() ){
					Log.d("Perm", "Granted");
					view.setVisibility(View.VISIBLE);
				}else {
					getActivity().finish();
				}
			}

		});
	}
	
	
	
	@Override
	public Fragment getNextFragment() {
		ScheduleViewEntry entry = getSelectedEntry();
		if ( entry == null ){
			return null;
		}

		return selectPersonalTeamFragment(entry);
	}

	public Fragment selectPersonalTeamFragment(ScheduleViewEntry entry) {
		SelectPersonalTeamForCalendarFragment fragment = new SelectPersonalTeamForCalendarFragment();
		// The cast requires the selected entry to be an EntryFromScheduleId; any other kind throws
		// ClassCastException.
		fragment.setEntry((EntryFromScheduleId)entry);
		return fragment;
	}

	protected ScheduleViewEntry getSelectedEntry() {
		Log.d("SelectTemplateFragment", "getSelectedEntry()");
		// Each check returns null before asking the parent class: when there is no list yet, when
		// the list is empty and when no row is checked.
		if ( listView == null ){
			return null;
		}

		if ( listView.getCount() == 0 ){
			return null;
		}

		if ( listView.getCheckedItemPosition() == AdapterView.INVALID_POSITION ){
			return null;
		}
		return super.getSelectedEntry();
	}

	protected void initListView() {
		// Single choice lets getCheckedItemPosition name exactly one row.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}


	public void onDestroy() {
		super.onDestroy();
		disposable.dispose();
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
