/*
 * First wizard page, where the user picks a schedule type from a single-choice list backed by
 * ScheduleTypesAdapter. getNextFragment reads the checked row and returns the matching next page:
 * the individual base-schedule picker, the periodic template picker or the non-periodic template
 * picker. Each of these pages is given the current year and month as arguments. The type strings
 * are loaded in onAttach, and the list is bound once the activity exists.
 */
package com.velrara.shiftschedule.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.editor.individual.SelectBaseScheduleFragment;
import com.velrara.shiftschedule.editor.periodic.SelectTemplateFragment;
import com.velrara.shiftschedule.editor.unperiodic.SelectUnPeriodicTemplateFragment;
import com.velrara.shiftschedule.wizard.WizardFragment;

import java.util.Calendar;

public class SelectScheduleTypeFragment extends Fragment implements WizardFragment  {
	/**
	 * Captured once in onCreate. month is the zero-based Calendar.MONTH value.
	 */
	private int year;
	private int month;
	private String periodicMultiTeamType;
	private String nonPeriodicMultiTeamType;
	private ListView listView;
	private String personalType;
	private ScheduleTypesAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
	}
	
	public static SelectScheduleTypeFragment getInstance() {
		return new SelectScheduleTypeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.select_schedule_type_fragment,
				null);
		listView =  (ListView) view.findViewById(R.id.list_view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdapter();
		initListView();
	}

	private void initAdapter() {
		adapter = new ScheduleTypesAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	private void initListView() {
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Loaded here so that getNextFragment can compare them with the checked row's text.
		periodicMultiTeamType = getString(R.string.periodic_multi_team);
		nonPeriodicMultiTeamType = getString(R.string.non_periodic_multi_team);
		personalType = getString(R.string.individual_schedule); 
	}
	
	@Override
	public Fragment getNextFragment() {
		String type = getSelectedScheduleType();
		// The periodic page is the starting value, so a checked type that matches none of the
		// three strings also leads there.
		Fragment fragment = periodicTemplateFragment();
		if(type.equals(personalType)) {
			fragment = individualtypeFragment();
		} else if (type.equals(periodicMultiTeamType)) {
			fragment = periodicTemplateFragment();
		} else if (type.equals(nonPeriodicMultiTeamType)) {
			fragment = unperiodicTemplateFragment();
		}
	
		return fragment;
	}

	private Fragment unperiodicTemplateFragment() {
		Bundle args = createArguments();
		Fragment fragment = new SelectUnPeriodicTemplateFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private Bundle createArguments() {
		Bundle args = new Bundle();
		// Every next page receives the same two keys, year and month.
		args.putInt("year", year);
		args.putInt("month", month);
		return args;
	}

	private Fragment individualtypeFragment() {
		Bundle args = createArguments();
		Fragment fragment = new SelectBaseScheduleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Fragment getPrevFragment() {
		// Null marks this as the first page, with nothing before it.
		return null;
	}

	@Override
	public void setPrevFragment(WizardFragment fragment) {
	}

	private String getSelectedScheduleType() {
		String defaultSchedule = getString(R.string.periodic_multi_team);
		// getCheckedItemPosition returns ListView.INVALID_POSITION (-1) when no row is checked, so
		// an untouched list falls back to the periodic multi-team type.
		int currentPosition = listView.getCheckedItemPosition();
		if (currentPosition >= 0) {
			// getItemAtPosition returns the adapter's getItem value, which is the type name
			// string.
			return  (String) listView.getItemAtPosition(currentPosition);
		} else {
			return defaultSchedule;
		}
	}
	
	private Fragment periodicTemplateFragment() {
		Bundle args = createArguments();
		Fragment fragment = new SelectTemplateFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.select_schedule_type;
	}

	@Override
	public int getNextButtonStringId() {
		return R.string.next;
	}

	@Override
	public int getPrevButtonStringId() {
		// The back button reads Cancel on this first page.
		return android.R.string.cancel;
	}
}
