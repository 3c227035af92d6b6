/*
 * Shows an error screen whose title and message come from the "title" and "message" intent extras,
 * which ShowExceptionByActivityTask sends.
 */
package com.velrara.shiftschedule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ShowErrorActivity extends BaseFragmentActivity {
	private TextView messageTv;
	private String title;
	private String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_error_activity);
		getParamFromIntent();
		this.setTitle(title);
		initUi();
		
	}

	private void getParamFromIntent() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		message = intent.getStringExtra("message");
	}

	private void initUi() {
		messageTv = (TextView) findViewById(R.id.message);
		// A missing message extra leaves the layout's own text in place.
		if (message != null) {
			messageTv.setText(message);
		}
	}

}
