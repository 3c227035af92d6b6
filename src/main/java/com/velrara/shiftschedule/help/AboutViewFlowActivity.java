/*
 * Activity that just displays the about_view_flow layout; all of its content comes from that
 * resource.
 */
package com.velrara.shiftschedule.help;

import android.app.Activity;
import android.os.Bundle;

import com.velrara.shiftschedule.R;

public class AboutViewFlowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view_flow);
	}

}
