/*
 * Lets the user edit one brigade's name and start date and returns them to the activity that
 * launched it. The launching intent supplies the name and the date as "year", "month" and "day"
 * extras. Pressing OK writes the edited values back into that same intent, returns it with
 * RESULT_OK and closes the screen.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.GregorianCalendar;

public class BrigadeEditorActivity extends Activity {
	
	private Button mButtonOk;
	private DatePicker mDatePicker;
	private EditText mEditor;
	private String mBrigadeName;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is chosen from the "light_theme" preference before setContentView, because the
        // theme has to be set before the layout is inflated or the views would not use it.
        if (settings.getBoolean("light_theme", false)) {
        	this.setTheme(R.style.Theme_Sherlock_Light);
        } else {
        	this.setTheme(R.style.Theme_Sherlock);
        }
		setContentView(R.layout.brigade_editor);
		this.setTitle(R.string.brigade_editor_title);
		Intent intent = this.getIntent();
		// The "name" extra is read through getExtras(), so this line expects the launcher to
		// always pass a bundle.
		mBrigadeName = intent.getExtras().getString("name");	
		GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
    	// Any date part missing from the intent falls back to today's value. MONTH is zero-based,
    	// the same numbering DatePicker uses, so a month index of 2 means March on both sides.
    	int year = intent.getIntExtra("year", cal.get(GregorianCalendar.YEAR));
		int month = intent.getIntExtra("month", cal.get(GregorianCalendar.MONTH));
		int day = intent.getIntExtra("day", cal.get(GregorianCalendar.DATE));
		mEditor = (EditText) findViewById(R.id.edit_brigade);
		mEditor.setText(mBrigadeName);
		mButtonOk = (Button) findViewById(R.id.button_br_editor_OK);
		mDatePicker = (DatePicker) findViewById(R.id.brigade_date_picker);
		// The null listener means date changes are not observed; the picker is only read when OK
		// is pressed.
		mDatePicker.init(year, month, day, null);
		mButtonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result reuses the launching intent, so putExtra overwrites the incoming name
				// and date and the caller reads the edited values back under the same keys.
				Intent intent = BrigadeEditorActivity.this.getIntent();
				intent.putExtra("name", mEditor.getText().toString());
				intent.putExtra("day", mDatePicker.getDayOfMonth());
				intent.putExtra("month", mDatePicker.getMonth());
				intent.putExtra("year", mDatePicker.getYear());
				BrigadeEditorActivity.this.setResult(RESULT_OK, BrigadeEditorActivity.this.getIntent().putExtra("shift_name", mEditor.getText().toString()));
				BrigadeEditorActivity.this.finish();	
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing focus on resume stops the name field from taking focus as soon as the screen is
		// shown.
		mEditor.clearFocus();
	}
	

}
