/*
 * Shows six color swatches for the alarm screen: background, snooze control and dismiss control,
 * each with a top and a bottom color. Each swatch is bound to a ColorPreference, which loads the
 * stored color and lets the user pick and save a new one. A test button starts BaseAlertActivity.
 */
package com.velrara.shiftschedule.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.alarm.BaseAlertActivity;

public class AlarmColorActivity extends BaseFragmentActivity {

	/**
	 * One ColorPreference per swatch row; the three pairs reuse the same two labels, top and
	 * bottom.
	 */
	ColorPreference bg1;
	ColorPreference bg2;
	ColorPreference snooze1;
	ColorPreference snooze2;
	ColorPreference dismiss1;
	ColorPreference dismiss2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, because each ColorPreference constructor looks up its
		// row view by id.
		setContentView(R.layout.alarm_appearance_activity);

		bg1 = new ColorPreference(this, R.id.bg_color_1, R.string.top_gradirent_color);
		bg2 = new ColorPreference(this, R.id.bg_color_2, R.string.bottom_gradirent_color);
		snooze1 = new ColorPreference(this, R.id.snooze_color_1, R.string.top_gradirent_color);
		snooze2 = new ColorPreference(this, R.id.snooze_color_2, R.string.bottom_gradirent_color);
		dismiss1 = new ColorPreference(this, R.id.dismiss_color_1, R.string.top_gradirent_color);
		dismiss2 = new ColorPreference(this, R.id.dismiss_color_2, R.string.bottom_gradirent_color);

		Button test = (Button) findViewById(R.id.test);
		test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain explicit intent with no extras.
				Intent i = new Intent(AlarmColorActivity.this, BaseAlertActivity.class);
				startActivity(i);
			}
		});
	}
}
