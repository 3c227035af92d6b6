/*
 * Edits one payment day and returns it to the caller. The intent must carry "repeat_mode" as the
 * name of a PaymentDay.RepeatMode constant: missing extras or an unknown name make valueOf or
 * getString fail. Year, month, day and count are optional and default to today and 1. The spinner,
 * date picker and count field show these values. OK writes them back into the same intent, returns
 * RESULT_OK and finishes.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.velrara.shiftschedulelib.PaymentDay;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PaymentDayEditorActivity extends Activity {

    private static final String TAG = "PaymentDayEditorActivity";
    private static final boolean DEBUG = false;
	
    private Button mButtonOk;
    private DatePicker mDatePicker;
    private EditText mCount;
    private Spinner mSpinner;
    
    PaymentDay.RepeatMode [] mModes = PaymentDay.RepeatMode.values();
    String [] mRepeatModeNames;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		if (prefs.getBoolean("light_theme", false)) {
            setTheme(R.style.Theme_Sherlock_Light);
        } else {
        	setTheme(R.style.Theme_Sherlock);
        }
		
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.payment_day_editor);
	    	    
	    Intent intent = getIntent(); 
	    Bundle bundle = intent.getExtras();
	    String repeat_mode = bundle.getString("repeat_mode");
	    PaymentDay.RepeatMode mode = PaymentDay.RepeatMode.valueOf(repeat_mode);
		GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();

	    
		int year 	= intent.getIntExtra("year",  cal.get(Calendar.YEAR));
		int month 	= intent.getIntExtra("month", cal.get(Calendar.MONTH));
		int day 	= intent.getIntExtra("day", cal.get(Calendar.DAY_OF_MONTH));
		int count 	= intent.getIntExtra("count", 1);
	    
		mSpinner = (Spinner) findViewById(R.id.pd_editor_spinner);
		
        // Create an array
		mRepeatModeNames = new String[mModes.length];

		// Names are stored in values() order, so spinner position i always matches mModes[i].
		for (int i = 0; i < mModes.length; i ++) {
			PaymentDay.RepeatMode repeatMode = mModes[i];
			String typeName = repeatMode.getName();
		
			mRepeatModeNames[i] = typeName; 
		}
		
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, mRepeatModeNames);
       
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        mSpinner.setAdapter(adapter);
        // Falls back to position 0 when no mode's name matches.
        mSpinner.setSelection(findActiveSpinnerIndex(mode.getName()));
		
	    mDatePicker = (DatePicker) findViewById(R.id.pd_date_picker);
	    // Month is zero-based here, as with Calendar.MONTH.
	    mDatePicker.init(year, month, day, null);

	    mButtonOk = (Button) findViewById(R.id.pd_editor_button_OK);
	    
	    mButtonOk.setOnClickListener(new View.OnClickListener() {
	        
	    	public void onClick(View v) {
	    		// Reuses the launching intent as the result, so any extras the caller sent remain
	    		// unless overwritten below.
	    		Intent result = getIntent();
	    		
	    		// Day of month
	    		result.putExtra("day", mDatePicker.getDayOfMonth());
	    		// month
	    		result.putExtra("month", mDatePicker.getMonth());
	    		// year    		
	    		result.putExtra("year", mDatePicker.getYear());
	    		// count 
	    		String count = mCount.getText().toString();
	    		int int_count;
	    		
	    		// Empty or non-numeric text shows a toast and returns, leaving the screen open
	    		// with no result set. Zero and negative numbers parse and are accepted.
	    		try{
	    			int_count = Integer.parseInt(count);
	    		}catch ( Exception e) {
	    			Log.e(TAG,"Incorrect interval" + e.getMessage());
	    			Toast.makeText(getBaseContext(), "Incorrect interval", Toast.LENGTH_SHORT).show();
	    			
	    			return;
	    		}
	    		
	    		result.putExtra("count", int_count);

	    		// Converts the selected display name back to an enum constant name. Only the two
	    		// resource strings are recognised; any other selection sends an empty repeat_mode.
	    		PaymentDayEditorActivity.this.setResult(RESULT_OK, 
	    				getIntent().putExtra("repeat_mode", 
	    						stringValueOfRepeatModeEnumByName(mSpinner.getSelectedItem().toString())));
	    		
	    		finish();
	    	}
	     });
	    
	    // Assigned after the click listener is created but before any click can happen, so onClick
	    // sees the field set.
	    mCount = (EditText) findViewById(R.id.pd_edit_count);
	    mCount.setText("" + count);
	}

	/**
	 * Linear search by display name over mModes; returns 0 if none match.
	 */
	private int findActiveSpinnerIndex(String name) {
		for (int i =0; i < mModes.length; i++) {
			if ( name.equals(mModes[i].getName()))
				return i;
		}
		return 0;
	}

	private String stringValueOfRepeatModeEnumByName(String mode) {
		if ( mode.equals(getString(R.string.every_some_days)) )
			return PaymentDay.RepeatMode.EVERY_N_DAYS.toString();
		if ( mode.equals(getString(R.string.once_per_some_months)) )
			return PaymentDay.RepeatMode.ONCE_PER_N_MONTH.toString();
		
		return "";
	}
}
