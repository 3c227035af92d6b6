/*
 * Wizard step where the user picks the event mode and whether working shifts mark the calendar as
 * busy. The spinner listener keeps eventMode current. getNextFragment writes both choices into
 * this fragment's own argument bundle and hands that same bundle to the calendar selection step.
 */
package com.velrara.shiftschedule.export.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.wizard.WizardFragment;

public class ExtraSettingsFragment extends Fragment implements WizardFragment {

	/**
	 * Starts as ALL_DAY so an untouched spinner still yields a valid mode.
	 */
	private EventMode eventMode = EventMode.ALL_DAY;
	private Spinner eventModeSelector;
	private Fragment prevFragment;
	private CheckBox busy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.extra_settings_fragment, container, false);
		eventModeSelector = (Spinner)v.findViewById(R.id.event_mode);
		busy = (CheckBox)v.findViewById(R.id.busy);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set up here because it needs the activity for resources and the adapter, and
		// eventModeSelector already exists from onCreateView.
		initEventModeSelector();
	}

	private void initEventModeSelector() {
		String[] items = getActivity().getResources().getStringArray(R.array.calendar_export_shift_modes);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
		eventModeSelector.setAdapter(arrayAdapter);
		eventModeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order of the calendar_export_shift_modes array, so
				// reordering that array changes which mode each label selects. Any other position
				// falls back to ALL_DAY.
				if ( position == 0 ){
					eventMode = EventMode.ALL_DAY;
				}else if ( position == 1 ){
					eventMode = EventMode.BY_SHIFT_TIME;
				}else if ( position == 2 ){
					eventMode = EventMode.SHIFT_TIME_ALL_DAY;
				}else if ( position == 3 ){
					eventMode = EventMode.ALL_DAY_WORKING_SHIFTS;
				}else {
					eventMode =EventMode.ALL_DAY;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				eventMode = EventMode.ALL_DAY;
			}
		});
	}

	@Override
	public Fragment getNextFragment() {
		SelectCalendarAndSaveFragment f = new SelectCalendarAndSaveFragment();
		// The fragment's own bundle is filled and passed on, so the next step sees the earlier
		// choices together with these two.
		Bundle arguments = getArguments();
		// Stored as the constant's name so ContentValuesGenerator can restore it with valueOf.
		arguments.putString("eventMode", eventMode.toString());
		arguments.putBoolean("busy", busy.isChecked());
		f.setArguments(arguments);
		return f;
	}

	@Override
	public Fragment getPrevFragment() {
		return prevFragment;
	}

	@Override
	public void setPrevFragment(WizardFragment prevFragment) {
		this.prevFragment = (Fragment)prevFragment;
	}

	@Override
	public int getNextButtonStringId() {
		return R.string.next;
	}

	@Override
	public int getPrevButtonStringId() {
		return R.string.back;
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.extra_settings;
	}

}
