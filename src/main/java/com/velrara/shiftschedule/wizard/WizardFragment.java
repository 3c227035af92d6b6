/*
 * Contract for one wizard step: neighbouring steps, the back link, and string ids for captions and
 * title.
 */
package com.velrara.shiftschedule.wizard;

import androidx.fragment.app.Fragment;

public interface WizardFragment {
	Fragment getNextFragment();
	Fragment getPrevFragment();
	void setPrevFragment(WizardFragment prev);
	int getNextButtonStringId();
	int getPrevButtonStringId();
	int getWindowNameStringId();
}
