/*
 * Wizard step where the user picks the export date range, which defaults to the first and last day
 * of the current month. getNextFragment turns both selections into Julian days and orders them. It
 * then merges in the arguments received from the previous step, such as scheduleId, and hands
 * everything to a new SaveCvsFragment.
 */
package com.velrara.shiftschedule.export.csv;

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

public class SelectIntervalForCvsFragment extends Fragment implements WizardFragment {	
	WizardFragment previousFragment;
	protected DateSelector beginDateSelector;
	protected DateSelector endDateSelector;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.select_interval_fragment, container, false);
		LinearLayout fl = (LinearLayout) ret.findViewById(R.id.container);

		View date1view = inflater.inflate(R.layout.date_selector_fragment, container, false);
		((TextView) date1view.findViewById(R.id.header)).setText(R.string.begin_date);
		View date2view = inflater.inflate(R.layout.date_selector_fragment, container, false);
		((TextView) date2view.findViewById(R.id.header)).setText(R.string.end_date);
		beginDateSelector = new DateSelector(date1view, getFragmentManager());
		endDateSelector = new DateSelector(date2view, getFragmentManager());

		Calendar now = Calendar.getInstance();
		beginDateSelector.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		// getActualMaximum gives the month's length, so in a 30-day month the default range ends
		// on day 30.
		endDateSelector.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.getActualMaximum(Calendar.DAY_OF_MONTH));

		fl.addView(date1view);
		fl.addView(date2view);

		TextView descriptionText = (TextView) ret.findViewById(R.id.description);
		descriptionText.setText(R.string.select_export_interval);
		return ret;
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.select_import_interval;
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
	public Fragment getNextFragment() {
		Bundle bundle = new Bundle();
		int beginDate = beginDateSelector.toJulianDay();
		int endDate = endDateSelector.toJulianDay();
		// The bounds are swapped so begin never exceeds end: picking 200 then 190 yields 190 to
		// 200, and equal days stay unchanged.
		if (beginDate >= endDate) {
			int tmp = beginDate;
			beginDate = endDate;
			endDate = tmp;
		}
		bundle.putInt("beginDate", beginDate);
		bundle.putInt("endDate", endDate);
		// putAll runs after the dates are put, so a beginDate or endDate key already in the
		// incoming arguments would override the selected values.
		bundle.putAll(getArguments());
		Fragment next = createNextFragment();
		next.setArguments(bundle);
		return next;
	}

	/**
	 * Subclasses can return a different final step, which receives the same bundle of dates and
	 * arguments.
	 */
	protected Fragment createNextFragment() {
		return new SaveCvsFragment();
	}

	@Override
	public Fragment getPrevFragment() {
		return (Fragment) previousFragment;
	}

	@Override
	public void setPrevFragment(WizardFragment prevFragment) {
		// The fragment is kept only to be returned by getPrevFragment, and it stays null until
		// set.
		previousFragment = prevFragment;
	}
}
