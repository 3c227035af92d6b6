/*
 * Edits one shift's settings taken from the launching Intent's extras, and on OK returns them as
 * RESULT_OK extras on that same Intent. The time values live in static fields shared with the two
 * nested dialog fragments. TimePickerFragment seeds its picker from those fields, writes the
 * picked value back and calls setAllTimeValues to refresh the static summary TextViews.
 * ChoozeDialogFragment writes the chosen count mode and its label. Values load from the Intent
 * first, then any saved instance state overrides them, and onSaveInstanceState writes the same
 * keys back so edits survive recreation.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrara.shiftschedulelib.Shift;

import java.util.Locale;

public class ShiftEditorActivity extends SherlockFragmentActivity {
	private final static String TAG = "ShiftEditorActivity"; 
	private final static boolean DEBUG = false;
	private EditText mShiftName;
	private EditText mShortName;
	private Button mButtonOk;
	private Spinner  mSpinner;
	ArrayAdapter<TypeHolder> mAdapter;
    private CheckBox mAlarmEnabled;
    /**
     * These views are static so the static nested fragments can update them without an activity
     * reference; they are usable only after onCreate has assigned them with findViewById.
     */
    private static TextView mEndTimeTv;
    private static TextView mStartTimeTv;
    private static TextView mAlarmTime;
    private static TextView mDayTimeDurationTv;
    private static TextView mSwingTimeDurationTv;
    private static TextView mNightTimeDurationTv;
    private CheckBox mCountAutomaticallyCb;

    /**
     * The alarm is stored as a separate hour and minute, while the start and end times are minutes
     * since midnight, so 510 means 08:30.
     */
    private static int mAlarmHour;
    private static int mAlarmMinute;
    private static int mEndTime;
    private static int mStartTime;
    /**
     * Durations are in minutes. All three being zero is how "count automatically" is represented,
     * both when the screen loads and in the result.
     */
    private static int mDayHoursDuration;
    private static int mNightHoursDuration;
    private static int mSwingHoursDuration;
    
	/**
	 * Holds one entry per Shift.ShiftType constant in declaration order, so a spinner position
	 * indexes straight into it.
	 */
	public static TypeHolder[] holder;
	
    /**
     * These request codes tell the shared TimePickerFragment which static value to seed from and
     * overwrite. The count-mode chooser uses its own code, declared further down.
     */
    private static final int SET_ALARM_TIME_REQUEST = 1000;
    private static final int SET_START_TIME_REQUEST = 1001;
    private static final int SET_END_TIME_REQUEST = 1002;
    private static final int SET_DAY_TIME_REQUEST = 1003;
    private static final int SET_SWING_TIME_REQUEST = 1004;
    private static final int SET_NIGHT_TIME_REQUEST = 1005;

    public int textColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(DEBUG) Log.d(TAG, "onCreate");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme must be applied before super.onCreate and setContentView, or the inflated
		// views won't pick it up.
		if (sp.getBoolean("light_theme", false))
			setTheme(R.style.Theme_Sherlock_Light);
		else 
			setTheme(R.style.Theme_Sherlock);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shift_editor);
		setTitle(R.string.shift_editor_title);
		textColor = Preferences.prefcActivemonth;
		
		Intent intent = getIntent();
		// The Intent must carry extras with a "type" string naming a Shift.ShiftType constant.
		// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
		// when the key is missing.
		String shift_name = intent.getExtras().getString("name");
        String shift_short_name = intent.getExtras().getString("shift_short_name");
		Shift.ShiftType type = Shift.ShiftType.valueOf(intent.getExtras().getString("type"));
		Boolean is_alarm_enabled = intent.getBooleanExtra("alarm_enabled", false);
		// A missing alarm defaults to 08:00, and every other time defaults to 0.
		mAlarmHour = intent.getIntExtra("alarm_hour", 8);
		mAlarmMinute = intent.getIntExtra("alarm_minute", 0);

		mStartTime = intent.getIntExtra("start_time", 0);
		mEndTime = intent.getIntExtra("end_time", 0);
		mDayHoursDuration = intent.getIntExtra("day_hours_duration", 0);
		mSwingHoursDuration = intent.getIntExtra("swing_hours_duration", 0);
		mNightHoursDuration = intent.getIntExtra("night_hours_duration", 0);
		// Saved state wins over the Intent so picker edits survive rotation. Each getInt falls
		// back to the Intent value when its key is absent.
		if (savedInstanceState != null) {
			mAlarmHour = savedInstanceState.getInt("alarm_hour", mAlarmHour);
			mAlarmMinute = savedInstanceState.getInt("alarm_minute", mAlarmMinute);
			mStartTime = savedInstanceState.getInt("start_time", mStartTime);
			mEndTime = savedInstanceState.getInt("end_time", mEndTime);
			mDayHoursDuration = savedInstanceState.getInt("day_hours_duration", mDayHoursDuration);
			mSwingHoursDuration = savedInstanceState.getInt("swing_hours_duration", mSwingHoursDuration);
			mNightHoursDuration = savedInstanceState.getInt("night_hours_duration", mNightHoursDuration);
		}
		mCountHoursMode = intent.getIntExtra("count_hours_mode", 0);
		if (savedInstanceState != null) mCountHoursMode = savedInstanceState.getInt("count_hours_mode", mCountHoursMode);
		
		if(DEBUG) Log.d(TAG, "params="+shift_name+","+type+","+is_alarm_enabled+","+mAlarmHour+","+mAlarmMinute+","+mStartTime+","+mEndTime+","+mDayHoursDuration+","+mSwingHoursDuration+","+mNightHoursDuration+","+mCountHoursMode);
		
		mShiftName = (EditText) findViewById(R.id.shift_editor_edit_text);
		mShiftName.setText(shift_name);
		
		mShortName = (EditText) findViewById(R.id.shift_editor_short_name);
		mShortName.setText(shift_short_name);
		
        // Fills mShiftTypeNames with each ShiftType's display name, in the same order as mTypes.
        mShiftTypeNames = new String[mTypes.length];
        for (int i=0; i< mTypes.length; i++) {
        	String typeName = mTypes[i].getShiftTypeName();
        	mShiftTypeNames[i] = typeName;
        } 

		 holder = TypeHolder.makeArray();
		 mSpinner = (Spinner) findViewById(R.id.shift_editor_spinner);
		 // Each row, in both the closed spinner and the dropdown, is painted in its shift type's
		 // color, with a text color from CalendarViewerAdapter.getContrastColor so it stays
		 // readable.
		 mAdapter = new ArrayAdapter<TypeHolder>(getBaseContext(), android.R.layout.simple_spinner_item, holder) {
			 @Override
			 public View getDropDownView (int position, View convertView, ViewGroup parent) {
				 return prepareView(position, convertView, parent);
			 } 

			 @Override
			 public View getView(int position, View convertView, ViewGroup parent) {
				 View v = prepareView(position, convertView, parent);
				 return v; 
			 } 

			 private View prepareView(int position, View convertView, ViewGroup parent) {
				 // Both getView and getDropDownView route through super.getView, so both inflate
				 // simple_spinner_item, a TextView, which is why the cast below holds.
				 View v = super.getView(position, convertView, parent);
				 int color = holder[position].getType().getColor();
				 v.setBackgroundColor(color);
				 int contrast_color = CalendarViewerAdapter.getContrastColor(color);
				 ((TextView)v).setTextColor(contrast_color);
				 v.setPadding(5, 10, 5, 10);

				 return v;
			 }
		 };
		 mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 mSpinner.setAdapter(mAdapter);
		 // A type with no matching holder falls back to position 0.
		 mSpinner.setSelection(findActiveSpinnerIndex(type));

		 
		 mButtonOk = (Button) findViewById(R.id.shift_editor_button_OK);
		 mButtonOk.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // Checking "count automatically" discards any manual durations, so the result
				 // carries zeros, and onCreate reads zeros back as automatic the next time.
				 if (mCountAutomaticallyCb.isChecked()) {
					 mDayHoursDuration = 0;
					 mSwingHoursDuration = 0;
					 mNightHoursDuration = 0;
				 }
				 // The incoming Intent is reused and these keys are overwritten on it. Any other
				 // extras the caller set go back unchanged, so the caller can still read them.
				 ShiftEditorActivity.this.setResult(Activity.RESULT_OK, ShiftEditorActivity.this.getIntent()
						 .putExtra("name", mShiftName.getText().toString())
						 .putExtra("type", holder[mSpinner.getSelectedItemPosition()].getType().toString())
						 .putExtra("alarm_enabled", mAlarmEnabled.isChecked())
						 .putExtra("alarm_hour", mAlarmHour)
						 .putExtra("alarm_minute", mAlarmMinute)
						 .putExtra("start_time", mStartTime)
						 .putExtra("end_time", mEndTime)
						 .putExtra("day_hours_duration", mDayHoursDuration)
						 .putExtra("swing_hours_duration", mSwingHoursDuration)
						 .putExtra("night_hours_duration", mNightHoursDuration)
						 .putExtra("count_hours_mode", mCountHoursMode)
						 .putExtra("shift_short_name",mShortName.getText().toString())
						 );
				 if(DEBUG) {
					 Log.d(TAG, "onClick:OK, mAlarmHour="+mAlarmHour+", mAlarmMinute="+mAlarmMinute);
				 }
				 ShiftEditorActivity.this.finish();
			 }
		 });
		 
	     mAlarmEnabled = (CheckBox) findViewById(R.id.shift_editor_enable_alarm);
	     mAlarmEnabled.setChecked(is_alarm_enabled);
	     
	     String loc = Locale.getDefault().toString();
	     boolean doRound = false;
	     if(loc.contains("ru") || loc.contains("uk") )
	     	doRound = true; 	     	
	     	
	     mAlarmTime = (TextView) findViewById(R.id.alarm_time_summary);
	     mStartTimeTv = (TextView) findViewById(R.id.start_time_summary);
		 mEndTimeTv = (TextView) findViewById(R.id.end_time_summary);
		 mCountMonthTimeModeTv = (TextView) findViewById(R.id.count_month_time_mode);
		 mDayTimeDurationTv = (TextView) findViewById(R.id.day_time_duration_summary);
		 mSwingTimeDurationTv = (TextView) findViewById(R.id.swing_time_duration_summary);
		 mNightTimeDurationTv = (TextView) findViewById(R.id.night_time_duration_summary);
		 
		 // The listener is attached before setChecked below, so a state change there already calls
		 // showDurations. The explicit call afterwards covers the case where the box stays
		 // unchecked and no change fires.
		 mCountAutomaticallyCb = (CheckBox) findViewById(R.id.count_automatically);
		 mCountAutomaticallyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showDurations(isChecked);
			}
		});
		 
		 // For example, durations 0, 0, 0 check the box and hide the duration rows, while 480, 0,
		 // 0 leave it unchecked and show all three rows.
		 boolean countAutomatically = (mDayHoursDuration == 0 && mSwingHoursDuration == 0 && mNightHoursDuration == 0);
		 if(DEBUG) 
			 Log.d(TAG, "mDayHoursDuration="+mDayHoursDuration+", mSwingHoursDuration="+mSwingHoursDuration+", mNightHoursDuration="+mNightHoursDuration);
		 mCountAutomaticallyCb.setChecked(countAutomatically);
		 showDurations(mCountAutomaticallyCb.isChecked());
		 
		 // This needs every summary TextView found above, since it writes into each one.
		 setAllTimeValues();
		
		 LinearLayout alarm_time = (LinearLayout) findViewById(R.id.alarm_time);
		 alarm_time.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // Every picker uses the same fragment tag, "dialog"; only the request code
				 // decides which value gets edited.
				 DialogFragment select_dialog_fragment = TimePickerFragment.newInstance(R.string.shift_editor_alarm_time, SET_ALARM_TIME_REQUEST);
				 select_dialog_fragment.show(getSupportFragmentManager(), "dialog");
			 }
		 });

		 LinearLayout start_time = (LinearLayout) findViewById(R.id.start_time);
		 start_time.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 DialogFragment select_dialog_fragment = TimePickerFragment.newInstance(R.string.start_time, SET_START_TIME_REQUEST);
				 select_dialog_fragment.show(getSupportFragmentManager(), "dialog");
			 }
		 });

		 findViewById(R.id.end_time).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 DialogFragment select_dialog_fragment = TimePickerFragment.newInstance(R.string.end_time, SET_END_TIME_REQUEST);
				 select_dialog_fragment.show(getSupportFragmentManager(), "dialog");
			 }
		 });
		 
		 mDayTimeDurationTv.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 DialogFragment select_dialog_fragment = TimePickerFragment.newInstance(R.string.day_time_duration, SET_DAY_TIME_REQUEST);
				 select_dialog_fragment.show(getSupportFragmentManager(), "dialog");
			 }
		 });
		 
		 mSwingTimeDurationTv.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 DialogFragment select_dialog_fragment = TimePickerFragment.newInstance(R.string.swing_time_duration, SET_SWING_TIME_REQUEST);
				 select_dialog_fragment.show(getSupportFragmentManager(), "dialog");
			 }
		 });
		 
		 mNightTimeDurationTv.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 DialogFragment select_dialog_fragment = TimePickerFragment.newInstance(R.string.night_time_duration, SET_NIGHT_TIME_REQUEST);
				 select_dialog_fragment.show(getSupportFragmentManager(), "dialog");
			 }
		 });
		 
		 String[] modes = getResources().getStringArray(R.array.count_mode); 
		 // mCountHoursMode must be a valid index into the count_mode array, or this line throws
		 // ArrayIndexOutOfBoundsException.
		 mCountMonthTimeModeTv.setText(modes[mCountHoursMode]);
		 
		 findViewById(R.id.count_mode).setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // mEntries is static and must be filled before the chooser is created, because
				 // ChoozeDialogFragment reads it both for the list items and for the label of the
				 // picked mode.
				 mEntries = getResources().getStringArray(R.array.count_mode);
				 DialogFragment dialog = ChoozeDialogFragment.newInstance(R.string.count_month_time_mode, REQ_CHOOZE_COUNT_MODE);
				 dialog.show(getSupportFragmentManager(), "dialog");
			 }});

    }

	protected void doPositiveClick() {
	}
	
	protected void doNegativeClick() {
	} 
	
	/**
	 * Formats each value as zero-padded HH:MM using Locale.US so the digits stay ASCII.
	 * Minute-based values are split with /60 and %60, so 1335 becomes "22:15".
	 */
	private static void setAllTimeValues() {
		 String timeString;
		 timeString = String.format(Locale.US, "%02d:%02d", mAlarmHour, mAlarmMinute);
		 mAlarmTime.setText(timeString);
		 timeString = String.format(Locale.US, "%02d:%02d", mStartTime/60, mStartTime%60);
		 mStartTimeTv.setText(timeString);
		 timeString = String.format(Locale.US, "%02d:%02d", mEndTime/60, mEndTime%60);
		 mEndTimeTv.setText(timeString);
		 timeString = String.format(Locale.US, "%02d:%02d", mDayHoursDuration/60, mDayHoursDuration%60);
		 mDayTimeDurationTv.setText(timeString);
		 timeString = String.format(Locale.US, "%02d:%02d", mSwingHoursDuration/60, mSwingHoursDuration%60);
		 mSwingTimeDurationTv.setText(timeString);
		 timeString = String.format(Locale.US, "%02d:%02d", mNightHoursDuration/60, mNightHoursDuration%60);
		 mNightTimeDurationTv.setText(timeString);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match the ones onCreate reads back from savedInstanceState.
		super.onSaveInstanceState(outState);
		outState.putInt("alarm_hour", mAlarmHour);
		outState.putInt("alarm_minute", mAlarmMinute);
		outState.putInt("start_time", mStartTime);
		outState.putInt("end_time", mEndTime);
		outState.putInt("day_hours_duration", mDayHoursDuration);
		outState.putInt("swing_hours_duration", mSwingHoursDuration);
		outState.putInt("night_hours_duration", mNightHoursDuration);
		outState.putInt("count_hours_mode", mCountHoursMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShiftName.clearFocus();
	}
	

	/**
	 * Wraps a ShiftType so the ArrayAdapter, which displays toString(), shows the type's display
	 * name rather than the enum constant name.
	 */
	private static class TypeHolder{
		public TypeHolder(Shift.ShiftType shiftType){
			setType(shiftType);
		}
		public String toString(){
			return type.getShiftTypeName();
		}
		/**
		 * Builds one holder per ShiftType constant in values() order. findActiveSpinnerIndex and
		 * the OK handler both rely on this order to map positions to types.
		 */
		public static TypeHolder[] makeArray(){
			Shift.ShiftType[] values = Shift.ShiftType.values();
			Log.d(TAG, "values.lenght: "+values.length);
			TypeHolder[] ret = new TypeHolder[values.length];
			for(int i = 0; i < values.length; i++)
				ret[i]=new TypeHolder(values[i]);
			return ret;
		}
		public void setType(Shift.ShiftType shiftType) {
			type = shiftType;
		}
		public Shift.ShiftType getType() {
			return type;
		}

		Shift.ShiftType type;
	}

    Shift.ShiftType[] mTypes = Shift.ShiftType.values();
    String mShiftTypeNames[];

	/**
	 * A linear search by reference, which is exact for enum constants. It returns the first
	 * matching position, or 0 if none matches.
	 */
	private int findActiveSpinnerIndex(Shift.ShiftType type) {
		for (int i=0;i<holder.length;i++) {
			if (holder[i].getType() == type)
				return i;
		}
		return 0;
	}
	
	/**
	 * When isChecked is true, the duration values and their labels are hidden with GONE so they
	 * take no space; when false, they are shown.
	 */
	private void showDurations(boolean isChecked) {
		int visibility = isChecked? View.GONE : View.VISIBLE; 
        mDayTimeDurationTv.setVisibility(visibility);
        mSwingTimeDurationTv.setVisibility(visibility);
        mNightTimeDurationTv.setVisibility(visibility);
        findViewById(R.id.day_time_dur_label).setVisibility(visibility);
        findViewById(R.id.swing_time_dur_label).setVisibility(visibility);
        findViewById(R.id.night_time_dur_label).setVisibility(visibility);		
	}
	
    /**
     * One picker serves all six time values; the "request" argument picks which static field it
     * reads from and writes to.
     */
    public static class TimePickerFragment extends DialogFragment 
    							implements TimePickerDialog.OnTimeSetListener {
        private int mRequest;
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		if(DEBUG) Log.d(TAG, "onCreateDialog");

    		// These arguments come from newInstance and are kept by the fragment framework across
    		// recreation, so the request code survives rotation.
    		int title = getArguments().getInt("title");
    		mRequest = getArguments().getInt("request");
     		int hours = 0;
    		int minutes = 0;
    		
    		// Minute-based values are split back into hours and minutes. An unrecognised request
    		// leaves the picker at 00:00.
    		switch (mRequest) {
    		case SET_ALARM_TIME_REQUEST:
        		hours = mAlarmHour;
        		minutes = mAlarmMinute;
        		break;
    		case SET_START_TIME_REQUEST:
        		hours = mStartTime/60;
        		minutes = mStartTime%60;
        		break;
    		case SET_END_TIME_REQUEST:
        		hours = mEndTime/60;
        		minutes = mEndTime%60;
        		break;
    		case SET_DAY_TIME_REQUEST:
        		hours = mDayHoursDuration/60;
        		minutes = mDayHoursDuration%60;
        		break;
    		case SET_SWING_TIME_REQUEST:
        		hours = mSwingHoursDuration/60;
        		minutes = mSwingHoursDuration%60;
        		break;
    		case SET_NIGHT_TIME_REQUEST:
        		hours = mNightHoursDuration/60;
        		minutes = mNightHoursDuration%60;
        		break;
        	}
    		
    		if(DEBUG) Log.d(TAG, "hours="+hours+", minutes="+minutes+", mRequestCode="+mRequest);

    		// Passing true selects 24-hour mode, matching the HH:MM summaries.
    		TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hours, minutes, true);
    		dialog.setTitle(title);
    		return dialog;
    	}

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if(DEBUG) Log.d(TAG, "onTimeSet: hours="+hourOfDay+", minutes="+minute+", mRequest="+mRequest);
			// The picker returns an hour from 0 to 23 and a minute from 0 to 59, so stored values
			// range from 0 to 1439, durations included. For example, 7:45 becomes 465.
			int minutes_of_day = hourOfDay*60+minute;
			switch (mRequest) {
			case SET_ALARM_TIME_REQUEST:
				mAlarmHour = hourOfDay;
				mAlarmMinute = minute;
				break;
			case SET_START_TIME_REQUEST:
				mStartTime = minutes_of_day;
				break;
			case SET_END_TIME_REQUEST:
				mEndTime = minutes_of_day;
				break;
			case SET_DAY_TIME_REQUEST:
				mDayHoursDuration = minutes_of_day;
				break;
			case SET_SWING_TIME_REQUEST:
				mSwingHoursDuration = minutes_of_day;
				break;
			case SET_NIGHT_TIME_REQUEST:
				mNightHoursDuration = minutes_of_day;
				break;
			}	
			// Every summary is redrawn, not just the changed one, which keeps the code simple
			// since each text is derived from the statics.
			setAllTimeValues();
		}
		
		 public static TimePickerFragment newInstance(int title, int request) {
			 TimePickerFragment frag = new TimePickerFragment();
			 Bundle args = new Bundle();
			 args.putInt("title", title);
			 args.putInt("request", request);
			 frag.setArguments(args);
			 return frag;
		 }

     }  //TimePickerFragment
	
    protected static final int REQ_CHOOZE_COUNT_MODE = 2000;
    /**
     * Index of the selected entry in R.array.count_mode. It is restored from the Intent and saved
     * state, and returned on OK.
     */
    static int mCountHoursMode;
    static TextView mCountMonthTimeModeTv;
	public static CharSequence[] mEntries;

	/**
	 * Shows a list of mEntries under a title. Only REQ_CHOOZE_COUNT_MODE gets an item listener;
	 * for any other request, mListener stays unset.
	 */
	public static class ChoozeDialogFragment extends DialogFragment {
		private int mIconId;
		private DialogInterface.OnClickListener mListener;
		public static ChoozeDialogFragment newInstance(int title, int request) {
			ChoozeDialogFragment frag = new ChoozeDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			args.putInt("request", request);
			frag.setArguments(args);
			return frag;
		}
		@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog dialog;
			int title = getArguments().getInt("title");
			int request = getArguments().getInt("request");
			switch (request) {
			case REQ_CHOOZE_COUNT_MODE:
				// Tapping an item stores its index and updates the label from mEntries; an
				// AlertDialog item list closes by itself after the tap.
				mListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCountHoursMode = which;
						mCountMonthTimeModeTv.setText(mEntries[mCountHoursMode]);
					}
				};
				break;
			}

			dialog = new AlertDialog.Builder(getActivity())
			.setIcon(mIconId)
			.setTitle(title)
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							((ShiftEditorActivity)getActivity()).doNegativeClick();
						}
					}
					)
			.setItems(mEntries, mListener)
			.create();
			return dialog;
		}
	}
	
} //ShiftEditorActivity
