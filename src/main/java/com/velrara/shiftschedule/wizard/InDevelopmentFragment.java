/*
 * Placeholder wizard step that shows the development layout under the in-development title. It is
 * always the last step, so Next finishes the wizard, while Back returns to the step recorded
 * through setPrevFragment.
 */
package com.velrara.shiftschedule.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;

public class InDevelopmentFragment extends Fragment implements WizardFragment {
	WizardFragment prev;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.development, null);
        return view;
    }

	
	@Override
	public Fragment getPrevFragment() {
		// The cast assumes the recorded step is a Fragment; null stays null, which makes the
		// wizard finish on Back.
		return (Fragment)prev;
	}


	@Override
	public void setPrevFragment(WizardFragment prev) {
		this.prev = prev;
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


	@Override
	public int getWindowNameStringId() {
		return R.string.in_development;
	}

 
 
}
