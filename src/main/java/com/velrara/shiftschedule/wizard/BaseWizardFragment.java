/*
 * Default wizard step: it is the last one, with no next step and a finish caption. It remembers
 * the previous step, which must be a Fragment, and leaves the title to subclasses.
 */
package com.velrara.shiftschedule.wizard;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;

public abstract class BaseWizardFragment extends Fragment implements WizardFragment {
	private Fragment prev;

	@Override
	public Fragment getPrevFragment() {
		return prev;
	}


	@Override
	public void setPrevFragment(WizardFragment prev) {
		this.prev = (Fragment) prev;
	}
	
	
	@Override
	public int getNextButtonStringId() {
		return R.string.finish;
	}

	
	@Override
	public Fragment getNextFragment() {
		return null;
	}
	
	
	@Override
	public int getPrevButtonStringId() {
		return R.string.back;
	}
}
