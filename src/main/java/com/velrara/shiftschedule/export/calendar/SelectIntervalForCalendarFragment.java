/*
 * Wizard step that chooses the export interval with two date selectors, preset to the first and
 * last day of the current month. getNextFragment turns both dates into Julian day numbers, puts
 * them in order and passes them with the earlier arguments to the next step. Subclasses can
 * override createNextFragment to send the same bundle to a different step.
 */
package com.velrara.shiftschedule.export.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.uifragments.DateSelector;
import com.velrara.shiftschedule.wizard.WizardFragment;

import java.util.Calendar;

public class SelectIntervalForCalendarFragment extends Fragment implements WizardFragment {
	WizardFragment previousFragment;
	protected DateSelector endDateSelector;
	protected DateSelector beginDateSelector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.select_interval_fragment, container, false);

		LinearLayout bottomViewContainer = (LinearLayout)v.findViewById(R.id.container);
		
		View beginDateFragmentView = inflater.inflate(R.layout.date_selector_fragment, container, false);
		TextView text = ((TextView)beginDateFragmentView.findViewById(R.id.header));
		text.setText(R.string.begin_date);

		View endDateFragmentView = inflater.inflate(R.layout.date_selector_fragment, container, false);
		TextView text2 = ((TextView)endDateFragmentView.findViewById(R.id.header));
		text2.setText(R.string.end_date);

		beginDateSelector = new DateSelector(beginDateFragmentView, getFragmentManager());
		endDateSelector = new DateSelector(endDateFragmentView, getFragmentManager());

		Calendar c = Calendar.getInstance();
		// Example: in a 30-day month the begin selector shows day 1 and the end selector shows day
		// 30; getActualMaximum also gives the right last day for February in leap years.
		beginDateSelector.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		beginDateSelector.setFragmentManager(getFragmentManager());

		endDateSelector.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH));
		endDateSelector.setFragmentManager(getFragmentManager());

		bottomViewContainer.addView(beginDateFragmentView);
		bottomViewContainer.addView(endDateFragmentView);
		TextView description = (TextView)v.findViewById(R.id.description);
		description.setText(R.string.select_export_interval_for_calendar);
		return v;
	}

	@Override
	public Fragment getNextFragment() {
		Fragment f;
		// A new bundle is built here, while other steps add to their own.
		Bundle args = new Bundle();
		int beginDate = beginDateSelector.toJulianDay();
		int endDate = endDateSelector.toJulianDay();

		// The swap keeps beginDate no later than endDate: for example, 12 and 10 become 10 and 12.
		// Equal dates are swapped too, which changes nothing, so a one-day interval passes
		// through.
		if (beginDate >= endDate) {
			int temp = endDate;
			endDate = beginDate;
			beginDate = temp;
		}

		args.putInt("beginDate", beginDate);
		args.putInt("endDate", endDate);

		Bundle arguments = getArguments();
		// putAll runs after the dates are set, so a beginDate or endDate already in the incoming
		// arguments would replace the ones chosen here.
		args.putAll(arguments);

		f = createNextFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * The step that follows this one; the default is ExtraSettingsFragment.
	 */
	protected Fragment createNextFragment(){
		return new ExtraSettingsFragment();
	}

	@Override
	public Fragment getPrevFragment() {
		return (Fragment) previousFragment;
	}

	@Override
	public void setPrevFragment(WizardFragment prev) {
		previousFragment = prev;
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
		return R.string.select_import_interval;
	}
}
