/*
 * Reuses the CSV interval picker unchanged, except that the step after it is SaveXmlFragment.
 */
package com.velrara.shiftschedule.export.xml;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.export.csv.SelectIntervalForCvsFragment;

public class SelectIntervalForXmlFragment extends SelectIntervalForCvsFragment {
	public Fragment createNextFragment() {
		SaveXmlFragment result = new SaveXmlFragment();
		return result;
	}
}
