/*
 * Base activity that gives subclasses an action bar with a gradient background and an
 * indeterminate progress spinner, which starts hidden.
 */
package com.velrara.shiftschedule.editor;

import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrara.shiftschedule.R;

public class BaseFragmentActivity extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// A window feature has to be requested before any content view is set, so subclasses call
    	// setContentView after super.onCreate.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

    	getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient));
    	setSupportProgressBarIndeterminateVisibility(false);


	}


}
