/*
 * Lets the user edit one shift's name, short name, type, alarm, start and end times, hour-counting
 * mode and three durations, then hands them back to the caller. A caller builds the launch intent
 * with createLaunchIntentFromShift; onCreate reads those extras, fills the views, and the OK
 * button writes the edited values into the same intent as the result, which getShiftFromIntent
 * turns back into a Shift. Each time value is edited in a TimePickerDialog identified by a string
 * resource id, and three switch helpers map that id to the field it reads or writes. The counting
 * mode is held as an index into a resource array and converted to and from its stored value only
 * when reading or writing extras and saved state.
 */
package com.velrara.shiftschedule.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.ContrastColor;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.help.WebHelpActivity;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Shift.ShiftType;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener;

import java.util.Locale;

public class ShiftEditorActivity extends BaseFragmentActivity {
    ArrayAdapter mAdapter;
    private EditText mShiftName, mShortName;
    private CheckBox mAlarmEnabled;
    /**
     * These fields are static so setAllTimeValues and the picker callbacks share them;
     * a second editor instance would overwrite the first's values. The alarm keeps hour and minute
     * apart, while start, end and the three durations are minutes since midnight.
     */
    private static int mAlarmHour;
    private static int mAlarmMinute;


    private static int mStartTime;
    private static int mEndTime;

    private static int mDayHoursDuration;
    private static int mSwingHoursDuration;
    private static int mNightHoursDuration;
    /** @see Shift#getCountHoursMode()*/
    private static int mCountHoursModeIdx;
    private TextView mCountMonthTimeModeTv;
    private Button mButtonOk;
    private  Spinner mSpinner;
    private TextView mAlarmTime;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mDayTimeDurationTv;
    private TextView mSwingTimeDurationTv;
    private TextView mNightTimeDurationTv;

    public static TypeHolder[] holder;
    private LinearLayout countHoursMode;
    private String[] countHoursModeValues; // cached array

    /**
     * Enum constants in declaration order; makeArray builds holder in the same order, so a spinner
     * position equals the constant's ordinal.
     */
    Shift.ShiftType[] mTypes = Shift.ShiftType.values();
    String[] mShiftTypeNames;

    public int textColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the layout is
        // inflated with the default theme.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean lightTheme = sp.getBoolean("light_theme", false);

        setTheme(lightTheme ? R.style.Theme_AppCompat_Light : R.style.Theme_AppCompat);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shift_editor);

        countHoursModeValues = getResources().getStringArray(R.array.count_mode_entry_values);
        
        setTitle(R.string.shift_editor_title);
        textColor = Preferences.prefcActivemonth;

        Intent i = getIntent();

        String name =  i.getStringExtra("name");
        String shortName = i.getStringExtra("shift_short_name");
        ShiftType type = ShiftType.UNDEFINED_SHIFT;
        if(i.hasExtra("type")) {
            type = ShiftType.valueOf(i.getStringExtra("type"));
        }
        boolean alarm_enabled = i.getBooleanExtra("alarm_enabled", false);

        // Time fields come from saved state when the activity is recreated, so picker changes
        // survive a configuration change; the name, short name, type and alarm flag are always
        // read from the launch intent.
        Bundle times = savedInstanceState != null ? savedInstanceState : i.getExtras();
        if (times == null) times = new Bundle();
        // With no stored value the alarm defaults to 08:00 and every other time to 0.
        mAlarmHour = times.getInt("alarm_hour", 8);
        mAlarmMinute = times.getInt("alarm_minute", 0);
        mStartTime = times.getInt("start_time", 0);
        mEndTime = times.getInt("end_time", 0);

        mDayHoursDuration = times.getInt("day_hours_duration", 0);
        mSwingHoursDuration = times.getInt("swing_hours_duration", 0);
        mNightHoursDuration = times.getInt("night_hours_duration", 0);
        int countHoursModeVal = times.getInt("count_hours_mode", 0);
        
        // The stored mode is a value, not a position; it is mapped to an index in
        // countHoursModeValues, falling back to index 0 when no entry matches.
        mCountHoursModeIdx = getCountHoursModeIdx(countHoursModeVal);
        
        mShiftName = (EditText) findViewById(R.id.shift_editor_edit_text);
        mShiftName.setText(name);

        mShortName = (EditText) findViewById(R.id.shift_editor_short_name);
        mShortName.setText(shortName);

        mShiftTypeNames = new String[mTypes.length];
        for(int j = 0; j < mTypes.length; j++) {
            String name1 = mTypes[j].getShiftTypeName();
            mShiftTypeNames[j] = name1;
        }
        // Rebuilt on every onCreate and assigned to the static field that the adapter and the OK
        // button index by spinner position.
        holder = TypeHolder.makeArray();

        mSpinner = (Spinner) findViewById(R.id.shift_editor_spinner);


        mAdapter = new ArrayAdapter(ShiftEditorActivity.this.getBaseContext(), android.R.layout.simple_spinner_item, holder) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return prepareView(position, convertView, parent);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return prepareView(position, convertView, parent);
            }

            // super.getView shows TypeHolder.toString, the type's display name; the row is then
            // painted in the type's color with a text color chosen from that background by
            // ContrastColor.getBwColor.
            private View prepareView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                int bg = holder[position].getType().getColor();
                v.setBackgroundColor(bg);
                ((TextView)v).setTextColor(ContrastColor.getBwColor(bg));
                v.setPadding(5,10,5,10);

                return v;
            }
        };
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);

        // Position 0 is selected when the type is not found.
        int selectionIndex = findActiveSpinnerIndex(type);
        mSpinner.setSelection(selectionIndex);

        mButtonOk = (Button) findViewById(R.id.shift_editor_button_OK);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The launching intent is reused as the result, so its extras are overwritten with
                // the edited values; the counting mode index is turned back into its stored value,
                // matching what onCreate and getShiftFromIntent read.
                setResult(Activity.RESULT_OK,
                        getIntent()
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
                                .putExtra("count_hours_mode", Integer.parseInt(countHoursModeValues[mCountHoursModeIdx]))
                                .putExtra("shift_short_name", mShortName.getText().toString())
                );
                finish();
            }
        });

        // Assigned after the OK listener is registered; this holds because the listener only reads
        // it when clicked, after onCreate has finished.
        mAlarmEnabled = (CheckBox) findViewById(R.id.shift_editor_enable_alarm);
        mAlarmEnabled.setChecked(alarm_enabled);

        String lang = Locale.getDefault().toString();
        if(lang.contains("ru") || lang.contains("uk"))
            ;

        mAlarmTime = (TextView)findViewById(R.id.alarm_time_summary);
        mStartTimeTv = (TextView)findViewById(R.id.start_time_summary);

        mEndTimeTv = (TextView)findViewById(R.id.end_time_summary);
        mCountMonthTimeModeTv = (TextView)findViewById(R.id.count_month_time_mode);
        mDayTimeDurationTv = (TextView)findViewById(R.id.day_time_duration_summary);
        mSwingTimeDurationTv = (TextView)findViewById(R.id.swing_time_duration_summary);
        mNightTimeDurationTv = (TextView)findViewById(R.id.night_time_duration_summary);

        // Needs every summary TextView found above, since it writes all six of them.
        setAllTimeValues();

        ((LinearLayout)findViewById(R.id.alarm_time)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string resource id doubles as the key the picker callback switches on and,
                // through getString, as the fragment tag.
                TimePickerDialog frag = createTimePickerDialog(R.string.shift_editor_alarm_time);

                frag.show(getSupportFragmentManager(), getString(R.string.shift_editor_alarm_time));
            }
        });


        ((LinearLayout)findViewById(R.id.start_time)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog frag = createTimePickerDialog(R.string.start_time);
                frag.show(getSupportFragmentManager(), getString(R.string.start_time));
            }
        });

        findViewById(R.id.end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog frag = createTimePickerDialog(R.string.end_time);
                frag.show(getSupportFragmentManager(), getString(R.string.end_time));
            }
        });

        mDayTimeDurationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog frag = createTimePickerDialog(R.string.day_time_duration);
                frag.show(getSupportFragmentManager(), getString(R.string.day_time_duration));
            }
        });

        mSwingTimeDurationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog frag = createTimePickerDialog(R.string.swing_time_duration);
                frag.show(getSupportFragmentManager(), getString(R.string.swing_time_duration));
            }
        });

        mNightTimeDurationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog frag = createTimePickerDialog(R.string.night_time_duration);
                frag.show(getSupportFragmentManager(), getString(R.string.night_time_duration));
            }
        });
        
        String[] entries = getResources().getStringArray(R.array.count_mode);
        // The label for the current mode is chosen by index, so this array must stay in the same
        // order as count_mode_entry_values.
        mCountMonthTimeModeTv.setText(entries[mCountHoursModeIdx]);
        
        countHoursMode = (LinearLayout) findViewById(R.id.count_mode);
        countHoursMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] entries = getResources().getStringArray(R.array.count_mode);
                new AlertDialog.Builder(ShiftEditorActivity.this)
                        .setTitle(R.string.count_month_time_mode)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doNegativeClick();
                            }
                        })
                        .setItems(entries, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the index changes here; it becomes a stored value when the
                                // result or the saved state is written.
                                mCountHoursModeIdx = which;
                                mCountMonthTimeModeTv.setText(entries[which]);
                                showDurationsIfRequired();
                            }
                        }).create().show();
            }
        });

        showDurationsIfRequired();
    }

    /**
     * Linear search comparing val with each entry parsed as an integer. For example, if val equals
     * the third entry, the result is 2; with no match, 0.
     */
    private int getCountHoursModeIdx(int val) {
        int ret = 0;
        
        for (int i = 0; i < countHoursModeValues.length; i++) {
            if (val == Integer.valueOf(countHoursModeValues[i])) {
                ret = i;
                break;
            }
        }
        
        return ret;
    }

    private void showDurationsIfRequired() {
        // Compares indexes, not stored values, so reordering the count_mode arrays changes which
        // modes show the duration rows.
        if (mCountHoursModeIdx == 3 ||
                mCountHoursModeIdx == 2) {
            showDurations(View.VISIBLE);
        } else {
            showDurations(View.GONE);
        }
    }

    private void setAllTimeValues() {
        // Format as a 24-hour "HH:mm" string
        final Locale l = Locale.US;

        String mAlarmTimeValue = String.format(l, "%02d:%02d", mAlarmHour, mAlarmMinute);
        mAlarmTime.setText(mAlarmTimeValue);

        // Minutes are split into hours and minutes, for example 510 becomes 8 and 30, shown as
        // "08:30".
        String mStartTimeValue = String.format(l, "%02d:%02d", mStartTime / 60, mStartTime % 60);
        mStartTimeTv.setText(mStartTimeValue);

        String mEndTimeValue = String.format(l, "%02d:%02d", mEndTime / 60, mEndTime % 60);
        mEndTimeTv.setText(mEndTimeValue);

        String mDayTimeDurationValue = String.format(l, "%02d:%02d", mDayHoursDuration / 60, mDayHoursDuration % 60);
        mDayTimeDurationTv.setText(mDayTimeDurationValue);

        String mSwingTimeDurationValue = String.format(l, "%02d:%02d", mSwingHoursDuration / 60, mSwingHoursDuration % 60);
        mSwingTimeDurationTv.setText(mSwingTimeDurationValue);

        String mNightTimeDurationValue = String.format(l, "%02d:%02d", mNightHoursDuration / 60, mNightHoursDuration % 60);
        mNightTimeDurationTv.setText(mNightTimeDurationValue);
    }

    /**
     * Saves the counting mode in its value form and the times under the same keys onCreate reads,
     * so a recreated editor restores the picker edits.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("alarm_hour", mAlarmHour);
        outState.putInt("alarm_minute", mAlarmMinute);
        outState.putInt("start_time", mStartTime);
        outState.putInt("end_time", mEndTime);
        outState.putInt("day_hours_duration", mDayHoursDuration);
        outState.putInt("swing_hours_duration", mSwingHoursDuration);
        outState.putInt("night_hours_duration", mNightHoursDuration);
        outState.putInt("count_hours_mode", Integer.parseInt(countHoursModeValues[mCountHoursModeIdx]));
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Keeps the name field from holding input focus when the screen comes back.
        mShiftName.clearFocus();
    }

    private int findActiveSpinnerIndex(ShiftType type) {
        int result = 0;
        for(int i = 0; i < holder.length; i++) {
            if(holder[i].getType() == type) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Wraps a ShiftType so the adapter's default label is the type's display name, taken from
     * toString.
     */
    private static class TypeHolder {
        ShiftType type;
        public TypeHolder(ShiftType t) {
            setType(t);
        }
        @Override
        public String toString() {
            return type.getShiftTypeName();
        }

        /**
         * One holder per enum constant, in the order ShiftType.values returns.
         */
        public static TypeHolder[] makeArray() {
            ShiftType[] values = ShiftType.values();
            Log.d("ShiftEditorActivity", "values.lenght: " + values.length);
            TypeHolder[] holders = new TypeHolder[values.length];
            for(int i = 0; i < values.length; i++) {
                holders[i] = new TypeHolder(values[i]);
            }
            return holders;
        }

        public void setType(ShiftType type) {
            this.type = type;
        }

        public ShiftType getType() {
            return type;
        }
    }

    /**
     * Toggles both the duration summaries and their labels, so the whole duration section appears
     * or disappears together.
     */
    private void showDurations(int visible) {
        mDayTimeDurationTv.setVisibility(visible);
        mSwingTimeDurationTv.setVisibility(visible);
        mNightTimeDurationTv.setVisibility(visible);
        
        findViewById(R.id.day_time_dur_label).setVisibility(visible);
        findViewById(R.id.swing_time_dur_label).setVisibility(visible);
        findViewById(R.id.night_time_dur_label).setVisibility(visible);
    }

    /**
     * Reads the keys the OK button writes. A missing int extra reads as 0, and ShiftType.valueOf
     * throws IllegalArgumentException when the type string names no constant.
     */
    public static Shift getShiftFromIntent(Intent data) {
        return new Shift(
                data.getExtras().getString("name"),
                ShiftType.valueOf(data.getExtras().getString("type")),
                data.getExtras().getBoolean("alarm_enabled"),
                data.getExtras().getInt("alarm_hour"),
                data.getExtras().getInt("alarm_minute"),
                data.getExtras().getInt("start_time"),
                data.getExtras().getInt("end_time"),
                data.getExtras().getInt("day_hours_duration"),
                data.getExtras().getInt("swing_hours_duration"),
                data.getExtras().getInt("night_hours_duration"),
                data.getExtras().getInt("count_hours_mode"),
                data.getExtras().getString("shift_short_name")
        );
    }

    /**
     * Writes the keys onCreate reads; count_hours_mode is passed as the shift's stored value,
     * which onCreate converts to an index.
     */
    public static Intent createLaunchIntentFromShift(Context ctx, Shift s) {
        Intent i = new Intent(ctx, ShiftEditorActivity.class)
                .putExtra("name", s.getName())
                .putExtra("shift_short_name", s.getShortName())
                .putExtra("type", s.getType().toString())
                .putExtra("alarm_enabled", s.isAlarmEnabled())
                .putExtra("alarm_hour", s.getAlarmHour())
                .putExtra("alarm_minute", s.getAlarmMinute())
                .putExtra("start_time", s.getStartTime())
                .putExtra("end_time", s.getEndTime())
                .putExtra("day_hours_duration", s.getDayHoursDuration())
                .putExtra("swing_hours_duration", s.getSwingHoursDuration())
                .putExtra("night_hours_duration", s.getNightHoursDuration())
                .putExtra("count_hours_mode", s.getCountHoursMode())
                ;
        return i;
    }
    
    /**
     * The dialog opens at the current value of the field selected by tagId.
     */
    public TimePickerDialog createTimePickerDialog(final int tagId) {
    	int h = getDialogHoursByTagId(tagId);
    	int m = getDialogMinutesByTagId(tagId);
    
    	TimePickerDialog tpd = TimePickerDialog.newInstance(getDialogCallbackByDialogTagId(tagId), h, m, true, false);

    	return tpd;
    }

	/**
	 * Returns the hour part for the field named by tagId: the alarm hour directly, otherwise
	 * minutes divided by 60, for example an end time of 1050 gives 17. Unknown ids give 0.
	 */
	private int getDialogHoursByTagId(final int tagId) {
		int ret = 0;

    	switch (tagId) {
    	case R.string.shift_editor_alarm_time:
    		ret = mAlarmHour;
    		break;
    	case R.string.start_time:
    		ret = mStartTime/60;
    		break;
    	case R.string.end_time:
    		ret = mEndTime/60;
    		break;
    	case R.string.day_time_duration:
    		ret = mDayHoursDuration/60;
    		break;
    	case R.string.swing_time_duration:
    		ret = mSwingHoursDuration/60;
    		break;
    	case R.string.night_time_duration:
    		ret = mNightHoursDuration/60;
    		break;
    	default:
    		break;
    	}

		return ret;
	}

	/**
	 * Minute counterpart of getDialogHoursByTagId: 1050 gives 30. Unknown ids give 0.
	 */
	private int getDialogMinutesByTagId(final int tagId) {
		int ret = 0;

    	switch (tagId) {
    	case R.string.shift_editor_alarm_time:
    		ret = mAlarmMinute;
    		break;
    	case R.string.start_time:
    		ret = mStartTime%60;
    		break;
    	case R.string.end_time:
    		ret = mEndTime%60;
    		break;
    	case R.string.day_time_duration:
    		ret = mDayHoursDuration%60;
    		break;
    	case R.string.swing_time_duration:
    		ret = mSwingHoursDuration%60;
    		break;
    	case R.string.night_time_duration:
    		ret = mNightHoursDuration%60;
    		break;
    	default:
    		break;
    	}
    	
		return ret;
	}

	/**
	 * The listener captures tagId, so each dialog writes only the field it was opened for.
	 */
	private OnTimeSetListener getDialogCallbackByDialogTagId(final int tagId) {
		OnTimeSetListener ret = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		    	// Packs the picked time into minutes, for example 17:30 becomes 1050; a duration
		    	// is therefore entered as an hour-of-day and minute pair.
		    	int value = hourOfDay*60+minute;
		    	switch (tagId) {
		    	case R.string.shift_editor_alarm_time:
		    		// The alarm is the one value kept as separate hour and minute, so it ignores
		    		// the packed value.
		    		mAlarmHour = hourOfDay;
		    		mAlarmMinute = minute;
		    		break;
		    	case R.string.start_time:
		    		mStartTime = value;
		    		break;
		    	case R.string.end_time:
		    		mEndTime = value;
		    		break;
		    	case R.string.day_time_duration:
		    		mDayHoursDuration = value;
		    		break;
		    	case R.string.swing_time_duration:
		    		mSwingHoursDuration = value;
		    		break;
		    	case R.string.night_time_duration:
		    		mNightHoursDuration = value;
		    		break;
		    	default:
		    		break;
		    	}

		    	// Refreshes every summary, not just the one that changed.
		    	setAllTimeValues();				
			}
		};
		
		return ret;
	}

	/**
	 * Does nothing here; the count mode dialog calls it on cancel, and a subclass can override it.
	 */
	protected void doNegativeClick() {
	}

	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.stat, menu);
		
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		
		final int itemId = item.getItemId();
		// Only the help item is handled; any other item returns false.
		switch (itemId) {
		case R.id.help:
			startHelpActivity();
			return true;
		}
		
		return false;
	}

	private void startHelpActivity() {
		// Opens the fixed help page by passing its URI as the intent data of WebHelpActivity.
		Uri uri = Uri.parse("http://schedule-help.example/create-new-schedule/edit-shifts-by-example/");
		Intent i = new Intent(this, WebHelpActivity.class);
		i.setData(uri);
		startActivity(i);
	}
}
