/*
 * Wizard step that picks the import interval with two date selectors, one for the begin day and
 * one for the end day. By default they span the first to the last day of the current month.
 * getNextFragment orders the two Julian days and writes them into the existing arguments bundle as
 * beginDate and endDate. It then passes that same bundle, with any keys already in it, to
 * SaveIndividualScheduleFragment.
 */
package com.velrara.shiftschedule.editor.individual;

import android.os.Bundle;
import android.util.Log;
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

/**
 * Fragment interface:
 * Fill arguments 'beginDate' and 'endDate' on getNextFragment() method
 *
 */
public class SelectIntervalFragment extends Fragment implements WizardFragment {
	protected DateSelector beginDateSelector;
	protected DateSelector endDateSelector;
	WizardFragment previousFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.select_interval_fragment, container, false);

    	LinearLayout ll = (LinearLayout)view.findViewById(R.id.container);
    	
    	// Both selectors use the same layout; only the header text tells them apart.
    	View beginDateSelectorLayout = inflater.inflate(R.layout.date_selector_fragment, container, false);
    	((TextView)beginDateSelectorLayout.findViewById(R.id.header)).setText(R.string.begin_date);
    	View endDateSelectorLayout = inflater.inflate(R.layout.date_selector_fragment, container, false);
    	((TextView)endDateSelectorLayout.findViewById(R.id.header)).setText(R.string.end_date);
    	
    	beginDateSelector = new DateSelector(beginDateSelectorLayout, getFragmentManager());
    	endDateSelector = new DateSelector(endDateSelectorLayout, getFragmentManager());
    	
    	Calendar now = Calendar.getInstance();
    	beginDateSelector.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
    	// getActualMaximum gives the real month length, for example 28 for February in a non-leap
    	// year, so the end is the month's last day.
    	endDateSelector.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.getActualMaximum(Calendar.DAY_OF_MONTH));
    	
    	ll.addView(beginDateSelectorLayout);
    	ll.addView(endDateSelectorLayout);

    	
    	return view;
    }
    
    @Override
    public Fragment getNextFragment() {
        // Reuses the incoming arguments, so keys set by earlier steps, such as teamId, reach the
        // save fragment.
        Bundle args = getArguments();
    	int begin = beginDateSelector.toJulianDay();
    	int end = endDateSelector.toJulianDay();
    	// Swaps when begin is after end; for example begin 2460010 and end 2460000 become 2460000
    	// and 2460010. Equal days stay unchanged.
    	if (begin < end) {
    		// correct
    	} else {
    		// interchange
    		int temp = begin;
    		begin = end;
    		end = temp;
    	}
        args.putInt("beginDate", begin); //$NON-NLS-1$
        args.putInt("endDate", end); //$NON-NLS-1$
        Log.d("SelectIntervalFragment", "begin: " + begin); //$NON-NLS-1$ //$NON-NLS-2$
        Log.d("SelectIntervalFragment", "end: " + end); //$NON-NLS-1$ //$NON-NLS-2$
        
        Fragment nextFragment = new SaveIndividualScheduleFragment();
        nextFragment.setArguments(args);
        return nextFragment;
    }
    
	@Override
	public Fragment getPrevFragment() {
		return (Fragment) previousFragment;
	}

	@Override
	public void setPrevFragment(WizardFragment previousFragment) {
		this.previousFragment = previousFragment;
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
