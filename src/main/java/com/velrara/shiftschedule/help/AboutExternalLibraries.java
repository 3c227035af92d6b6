/*
 * Activity that only shows the about_view_flow layout and has no logic of its own.
 */
package com.velrara.shiftschedule.help;

import android.app.Activity;
import android.os.Bundle;

import com.velrara.shiftschedule.R;

public class AboutExternalLibraries extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view_flow);
	}
}
