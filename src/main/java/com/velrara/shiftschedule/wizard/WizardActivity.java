/*
 * Hosts a multi-step wizard in one container view, showing one WizardFragment at a time. Next asks
 * the current step for its successor, links it back to the current step and swaps it in, while
 * Back swaps in the recorded predecessor. A null step in either direction finishes the activity.
 * Each swap also refreshes the action bar title and both button captions from the new step.
 * Subclasses supply only the first step.
 */
package com.velrara.shiftschedule.wizard;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;

public abstract class WizardActivity extends BaseFragmentActivity  {
    private WizardFragment currentFragment;
    private Button nextButton;
    private Button backButton;

    /**
     * Field initializers run before onCreate, so the listeners already exist when the buttons are
     * looked up there.
     */
    private View.OnClickListener nextListener = initNextButtonListener();
    private View.OnClickListener backListener = initBackButtonListener();

    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_editor_wizard_activity);
		initNextButton();
		initBackButton();		
	}

	
	@Override
    protected void onResume() {
		super.onResume();
		// Only the first resume builds the start step, so returning to the activity keeps the
		// wizard on its current step.
		if (currentFragment == null) {
	        setCurrentFragment((WizardFragment)createStartFragment());
		}
	}


	private void setCurrentFragment(WizardFragment fragment) {
		// Null arrives when Back is pressed on the first step or when createStartFragment returns
		// null.
		if (fragment == null) {
			finish();
		} else {
			currentFragment = fragment;
	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
	        transaction.replace(R.id.container, (Fragment) currentFragment);
	        transaction.commit();
	        updateWindowHeader();
	        updateButtonCaptions();
		}
	}


	private void updateButtonCaptions() {
		nextButton.setText(currentFragment.getNextButtonStringId());
		backButton.setText(currentFragment.getPrevButtonStringId());
	}


	private void updateWindowHeader() {
		getSupportActionBar().setTitle(currentFragment.getWindowNameStringId());
	}

	
	private void initNextButton() {
    	nextButton = (Button)findViewById(R.id.next_button);
    	nextButton.setOnClickListener(nextListener);
	}

	
	private void initBackButton() {
    	backButton = (Button)findViewById(R.id.prev_button);
    	backButton.setOnClickListener(backListener);
	}

	
	private OnClickListener initNextButtonListener() {
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				next();
			}
		};
	}


	private OnClickListener initBackButtonListener() {
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				back();
			}
		};
	}

	protected abstract Fragment createStartFragment();

	
	public void next() {
		WizardFragment fragment = (WizardFragment) currentFragment.getNextFragment();
		if (fragment != null) {
			fragment.setPrevFragment(currentFragment);
			setCurrentFragment(fragment);
		} else {
			finish();
		}
	}

	
	private void back() {
        setCurrentFragment((WizardFragment) currentFragment.getPrevFragment());
	}

}
