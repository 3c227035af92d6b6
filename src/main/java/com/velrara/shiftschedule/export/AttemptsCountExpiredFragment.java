/*
 * Wizard page shown when export attempts have run out, with a button that starts a key purchase
 * through BuyKey. It has no next page, and its next button reads "finish". Back leads to whichever
 * page was recorded by setPrevFragment.
 */
package com.velrara.shiftschedule.export;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.BuyKey;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.wizard.WizardFragment;

public class AttemptsCountExpiredFragment extends Fragment implements WizardFragment {

    /**
     * Set by setPrevFragment through a cast, so the WizardFragment passed in must also be a
     * Fragment or a ClassCastException is thrown.
     */
    Fragment prevFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.attempts_count_expired, null);

        View.OnClickListener listener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // getActivity is read at click time, not when the view is created.
                BuyKey.buy(getActivity());
            }
        };
        view.findViewById(R.id.buy_key).setOnClickListener(listener);
        return view;
    }

    @Override
    public Fragment getPrevFragment() {
        return prevFragment;
    }

    @Override
    public void setPrevFragment(WizardFragment prevFragment) {
        this.prevFragment = (Fragment) prevFragment;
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
        return R.string.donation_required;
    }
}
