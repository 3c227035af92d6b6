/*
 * Edits one payment day passed in through the launching intent: a repeat mode, a date and a repeat
 * count. The intent's extras prefill a spinner of repeat mode names, a date picker and a count
 * field. On OK the values are written back into that same intent, which is returned as the result.
 * A count that does not parse as an int keeps the screen open and shows a toast.
 */
package com.velrara.shiftschedule.preferences;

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

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PaymentDayEditorActivity extends BaseFragmentActivity {

	private EditText mCount;

	private Spinner mSpinner;
	private DatePicker mDatePicker;
	private Button mButtonOk;
	/**
	 * The spinner entries follow this enum order, so a spinner index maps to the mModes entry at
	 * the same index.
	 */
	PaymentDay.RepeatMode[] mModes = PaymentDay.RepeatMode.values();
	String[] mRepeatModeNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_day_editor);

		Intent i = getIntent();

		// repeat_mode is required: a missing extra, or a name that is not a RepeatMode constant,
		// makes this line throw.
		PaymentDay.RepeatMode mode = PaymentDay.RepeatMode.valueOf(i.getExtras().getString("repeat_mode"));
		GregorianCalendar c = (GregorianCalendar) GregorianCalendar.getInstance();
		// The date fields default to today; the month is zero-based, as DatePicker expects.
		int y = i.getIntExtra("mYear", c.get(Calendar.YEAR));
		int m = i.getIntExtra("mMonth", c.get(Calendar.MONTH));
		int d = i.getIntExtra("day", c.get(Calendar.DAY_OF_MONTH));
		// count defaults to 1.
		int interv = i.getIntExtra("count", 1);

		mSpinner = (Spinner) findViewById(R.id.pd_editor_spinner);
		mRepeatModeNames = new String[mModes.length];
		for (int j = 0; j < mModes.length; j++) {
			String str = mModes[j].getName();
			mRepeatModeNames[j] = str;
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, mRepeatModeNames);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spinnerArrayAdapter);
		// set active
		mSpinner.setSelection(findActiveSpinnerIndex(mode.getName()));

		mDatePicker = (DatePicker) findViewById(R.id.pd_date_picker);
		// There is no date change listener; the picker is read only when OK is pressed.
		mDatePicker.init(y, m, d, null);

		mButtonOk = (Button) findViewById(R.id.pd_editor_button_OK);
		mButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getIntent returns the launching intent, so the extras put here and in setResult
				// below all end up in one intent.
				Intent i = getIntent();
				i.putExtra("day", mDatePicker.getDayOfMonth());
				i.putExtra("mMonth", mDatePicker.getMonth());
				i.putExtra("mYear", mDatePicker.getYear());

				// mCount is assigned later in onCreate, but this code runs only on a click, after
				// onCreate has finished.
				String sInterv = mCount.getText().toString();

				int intervalValue;

				try {
					// Only text that is not an integer or is out of int range is rejected; for
					// example, "3" gives 3.
					intervalValue = Integer.parseInt(sInterv);
				} catch (Exception e) {
					Log.e("PaymentDayEditorActivity", "Incorrect interval" + e.getMessage());
					Toast.makeText(getBaseContext(), "Incorrect interval", Toast.LENGTH_SHORT).show();
					return;
				}

				i.putExtra("count", intervalValue);
				// The displayed name is turned back into the enum constant name, which valueOf in
				// onCreate can read the next time the editor opens.
				setResult(RESULT_OK, getIntent().putExtra("repeat_mode", stringValueOfRepeatModeEnumByName(mSpinner.getSelectedItem().toString())));
				finish();
			}
		});

		mCount = (EditText) findViewById(R.id.pd_edit_count);
		mCount.setText(interv + "");
	}

	/**
	 * Maps a display string to its RepeatMode constant name by comparing it with the three string
	 * resources; returns an empty string when none match.
	 */
	private String stringValueOfRepeatModeEnumByName(String name) {
		if (name.equals(getString(R.string.every_some_days)))
			return PaymentDay.RepeatMode.EVERY_N_DAYS.toString();

		if (name.equals(getString(R.string.once_per_some_months)))
			return PaymentDay.RepeatMode.ONCE_PER_N_MONTH.toString();

		if (name.equals(getString(R.string.repeat_mode_none)))
			return PaymentDay.RepeatMode.NONE.toString();

		return "";
	}

	private int findActiveSpinnerIndex(String mode) {
		for (int idx = 0; idx < mModes.length; idx++) {
			if (mode.equals(mModes[idx].getName()))
				return idx;
		}
		// Falls back to the first mode.
		return 0;
	}
}
