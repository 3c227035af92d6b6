/*
 * Edits one payment day. It reads the repeat mode, date and count from the launching intent (the
 * date defaults to today and the count to 1) and shows them in a spinner, a date picker and a text
 * field. On OK it writes the values back into that same intent and returns it as RESULT_OK. The
 * spinner lists the display names of every RepeatMode, and the chosen name is mapped back to its
 * enum constant's string.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.PaymentDay;

import java.util.GregorianCalendar;

public class PaymentDayEditorActivity extends BaseFragmentActivity  {
	
	private Button mButtonOk;
	private Spinner mSpinner;
	private EditText mCount;
	private DatePicker mDatePicker; 
	String[] mRepeatModeNames;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_day_editor);
		Intent startedby = getIntent();
		// The launching intent must carry a repeat_mode extra that names a RepeatMode constant.
		PaymentDay.RepeatMode mode = PaymentDay.RepeatMode.valueOf(startedby.getExtras().getString("repeat_mode"));
		GregorianCalendar currentDate = (GregorianCalendar) GregorianCalendar.getInstance();
		
		int year = startedby.getIntExtra("mYear",currentDate.get(GregorianCalendar.YEAR));
		int month = startedby.getIntExtra("mMonth",currentDate.get(GregorianCalendar.MONTH));
		int day = startedby.getIntExtra("day",currentDate.get(GregorianCalendar.DAY_OF_MONTH));
		int count = startedby.getIntExtra("count",1);
		
		mSpinner = (Spinner)findViewById(R.id.pd_editor_spinner);
				
		// mModes is a field initializer, so it is already filled when onCreate runs.
		mRepeatModeNames = new String[mModes.length];
		for (int i = 0; i < mModes.length; i++) {
			String name = mModes[i].getName();
			mRepeatModeNames[i] = name;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, mRepeatModeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		// The current mode is matched by its display name, and the first entry is used if nothing
		// matches.
		mSpinner.setSelection(findActiveSpinnerIndex(mode.getName()));
		mDatePicker = (DatePicker)findViewById(R.id.pd_date_picker);
		mDatePicker.init(year, month, day, null);
		mButtonOk = (Button)findViewById(R.id.pd_editor_button_OK);
		mButtonOk.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				
				// The result reuses the launching intent, so any extras not written here pass back
				// unchanged.
				Intent result = getIntent();
				result.putExtra("day", mDatePicker.getDayOfMonth());
				
				result.putExtra("mMonth",mDatePicker.getMonth());
				result.putExtra("mYear",mDatePicker.getYear());
				String countString = mCount.getText().toString();
				int count;
				try {
					// If the count is empty or not a number, a toast is shown and the activity
					// stays open with no result set.
					count = Integer.parseInt(countString);
				} catch (Exception e) {
					Log.e("PaymentDayEditorActivity", "Incorrect interval" + e.getMessage());
					Toast.makeText(getBaseContext(), "Incorrect interval", Toast.LENGTH_SHORT).show();
					return;
				}
				
				result.putExtra("count", count);
				
				setResult(Activity.RESULT_OK, getIntent().putExtra("repeat_mode", 
						stringValueOfRepeatModeEnumByName(mSpinner.getSelectedItem().toString())));
				finish();					
			}
		});

		// Assigned after the listener is attached, but before any click can arrive, because clicks
		// are handled only after onCreate returns.
		mCount = (EditText)findViewById(R.id.pd_edit_count);
		mCount.setText(""+count);
	}
	
	PaymentDay.RepeatMode[] mModes = PaymentDay.RepeatMode.values();
	private int findActiveSpinnerIndex(String current_status) {
		for (int i = 0; i < mModes.length; i++) {
			if (current_status.equals(mModes[i].getName()))	{
				return i;
			}
		}
		// An unknown name falls back to index 0.
		return 0;
	}
	
	private String stringValueOfRepeatModeEnumByName(String name) {
		// Maps the spinner text back by comparing it with the string resources. A name that
		// matches none of the three returns an empty string.
		if (name.equals(getString(R.string.every_some_days))) {
			return PaymentDay.RepeatMode.EVERY_N_DAYS.toString();
		}
		else if (name.equals(getString(R.string.once_per_some_months))) {
			return PaymentDay.RepeatMode.ONCE_PER_N_MONTH.toString();
		}
		else if (name.equals(getString(R.string.repeat_mode_none))) {
			return PaymentDay.RepeatMode.NONE.toString();
		}
		return "";
	}
}
