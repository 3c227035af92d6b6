/*
 * Shows the about screen: after the base activity's own setup, it inflates about_view_flow as the
 * whole content view.
 */
package com.velrara.shiftschedule.help;

import android.os.Bundle;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;

public class AboutProgramActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view_flow);
	}
}
