/*
 * Shows the app's settings screen from the preferences XML resource and keeps several list entries
 * in step with schedule files on storage. The alarm schedule list is filled from the map that
 * Storage returns. The brigade list is rebuilt from the brigade names in the selected schedule
 * file, at creation, after each schedule pick and on every resume. Changing the language, light
 * theme or animation, or an OK result from the color, backup or text size screens, restarts the
 * app: an alarm is armed to relaunch this screen and then the process exits. When the screen
 * stops, it broadcasts a request to set the next schedule alarm and refreshes OneXoneScreenWidget.
 */
package com.velrara.shiftschedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;

import com.velrara.shiftschedule.widgets.OneXoneScreenWidget;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.UserFriendlyException;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class PreferencesActivity extends PreferenceActivity {

	private static final String TAG = "PreferencesActivity";
	private static final boolean DEBUG = false;

	/**
	 * Request code shared by the shift color, backup and text size screens. Any RESULT_OK returned
	 * under it triggers a restart in onActivityResult.
	 */
	private static final int SHIFT_COLOR_ACTIVITY = 1000;
    private ListPreference mAlarmScheduleList;
    private ListPreference mBrigadeList;
	private ListPreference mWidgetBrigadeList;
	private EditTextPreference mSnoozeTime;


    /**
     * Request code for the system ringtone picker. Its result is saved under the alarm_ringtone
     * preference.
     */
    private static final int SELECT_EXTRA_RINGTONE = 1001;
    /**
     * Static, so it outlives a single instance. onCreate reloads it from the alarm_ringtone
     * preference, and an empty string means no ringtone was picked.
     */
    private static String ringtoneUri = "";
	private Handler mHandler = new Handler();
	/**
	 * Relaunches the intent that opened this screen. It is built once in onCreate and fired by
	 * restartApp through AlarmManager.
	 */
	private PendingIntent mPendingIntent;

	/**
	 * Ends the whole process with status 1. restartApp posts it only after arming the relaunch
	 * alarm, so the app comes back.
	 */
	private Runnable mRestartApp = new Runnable() {
		
		@Override
		public void run() {
			System.exit(1);
		}
	};
	
	/**
	 * Stores the picked schedule and shows its display name as the summary. It then rebuilds the
	 * brigade list from the new file, so the offered brigades belong to the selected schedule.
	 */
	Preference.OnPreferenceChangeListener mAlarmScheduleListPrefsChangeListener =	new Preference.OnPreferenceChangeListener() {
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			mAlarmScheduleList.setValue(newValue.toString());
			mAlarmScheduleList.setSummary(mAlarmScheduleList.getEntry());
			updateBrigadeList(mAlarmScheduleList,mBrigadeList);
			return true;
		}
	};

	/**
	 * Maps each schedule's display name (key) to its file name (value). Because TreeMap keeps its
	 * keys sorted, the entries and values extracted in iteration order line up index by index.
	 */
	TreeMap<String, String> mSchedules = new TreeMap<String, String>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Set theme
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The light theme is used only when the preference is on and the API level is above 10.
        // setTheme runs before the layout is inflated, so the theme applies to it.
        if (preferences.getBoolean("light_theme", false) &&
                Build.VERSION.SDK_INT > 10) {
            setTheme(R.style.Theme_Sherlock_Light);
        } else {
            setTheme(R.style.Theme_Sherlock);
        }

		super.onCreate(savedInstanceState);

        setContentView(R.layout.preferences);
		addPreferencesFromResource(R.xml.preferences);
		
		// Without available media the map stays empty and the schedule list gets no entries here.
		// onResume reloads the map without this check.
		if (Storage.checkMediaAvailable()) {
			mSchedules = Storage.getAvailableScheules(this);
		}
		
		mAlarmScheduleList = (ListPreference) findPreference("alarm_list_of_schedules");

		mSnoozeTime = (EditTextPreference) findPreference("snooze_time");
		// Gives the snooze time field a numeric keyboard. EditTextPreference still stores the
		// value as a string.
		mSnoozeTime.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

		// Must run before createBrigadeList, which reads the schedule list's value to choose the
		// file whose brigades are listed.
		ajustSchedulePrefList(mAlarmScheduleList);

		mAlarmScheduleList.setOnPreferenceChangeListener(mAlarmScheduleListPrefsChangeListener);

		createBrigadeList();
		
        PreferenceScreen edit_scheules = (PreferenceScreen)findPreference("setup_schedules");

        Intent intent = new Intent(this, ScheduleListActivity.class);
        edit_scheules.setIntent(intent);
		
		Preference alarm_enabled = (Preference) findPreference("alarm_enabled");

		alarm_enabled.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
			    ((CheckBoxPreference) preference).setChecked((Boolean)newValue);
				// setChecked already stores the new state, so returning false keeps the framework
				// from applying newValue a second time.
				return false;
			}
			
		});


        PreferenceScreen shift_color = (PreferenceScreen) findPreference("shift_color");
        
        shift_color.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
                Intent shift_color_activity = new Intent(getBaseContext(), ShiftColorActivity.class);
                startActivityForResult(shift_color_activity, SHIFT_COLOR_ACTIVITY);
				return true;
			}
		});

        
        PreferenceScreen text_color = (PreferenceScreen) findPreference("text_color");
        
        Intent text_color_intent = new Intent(this, TextColorActivity.class);
        text_color.setIntent(text_color_intent);
        
        ListPreference langListPreference = (ListPreference)findPreference("lang");
        
        // Wraps a copy of the intent that opened this screen, with request code 0 and no flags, so
        // the relaunch after restartApp returns to this screen.
        mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getIntent()), 0);

        langListPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				ListPreference langListPreference = (ListPreference)preference;
				
				// setValue stores the language before restartApp ends the process 200 ms later.
				langListPreference.setValue(newValue.toString());
				
				restartApp();
				
				return true;
			}
		});
        
        CheckBoxPreference showPaymentDaysPreference = (CheckBoxPreference)findPreference("show_payment_days");
        showPaymentDaysPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				((CheckBoxPreference)preference).setChecked( !((CheckBoxPreference)preference).isChecked() );
				// The flipped state equals newValue for a checkbox. Returning true lets the
				// framework apply the same value again.
				return true;
			}
		});
        
        CheckBoxPreference  lightThemePreference = (CheckBoxPreference)findPreference("light_theme");
        
        lightThemePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				((CheckBoxPreference)preference).setChecked( !((CheckBoxPreference)preference).isChecked() );
				// The theme is read in onCreate, so the restart is what makes the new choice
				// visible.
				restartApp();
				return true;
			}
		});

        CheckBoxPreference startWeekFromSunday = (CheckBoxPreference) findPreference("start_week_from_sunday");
        startWeekFromSunday.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				((CheckBoxPreference)preference).setChecked( !((CheckBoxPreference)preference).isChecked() );
				return true;
			}
		});

        ListPreference alarm_screen_appearance = (ListPreference) findPreference("alarm_screen_appearance");
        // Shows the label of the current choice. The listener stores the value itself with
        // setValue and returns false so the framework does not store it again.
        alarm_screen_appearance.setSummary(alarm_screen_appearance.getEntry());
        alarm_screen_appearance.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
                ((ListPreference)preference).setValue(newValue.toString());
                ((ListPreference)preference).setSummary(((ListPreference)preference).getEntry());
				return false;
			}

		});

        ListPreference anim_effect = (ListPreference) findPreference("animation");
        anim_effect.setSummary(anim_effect.getEntry());
        anim_effect.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(((ListPreference)preference).getEntry());
				// Returning true after scheduling the restart lets the framework store the new
				// animation value.
				restartApp();
				return true;
			}
        	
		});

        ListPreference long_click_action = (ListPreference) findPreference("long_click_action");

        // Without the donation flag, the summary shows the donation_required text instead of the
        // chosen action.
        if (Preferences.prefDontationInstalled)
            long_click_action.setSummary(long_click_action.getEntry());
        else
            long_click_action.setSummary(getString(R.string.donation_required));

        long_click_action.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				if (Preferences.prefDontationInstalled) {
					String[] values = getResources().getStringArray(R.array.long_click_actions);
					// newValue is the entry value string, parsed as an index into
					// long_click_actions. An index past the end leaves the summary unchanged, and
					// a non-numeric value would throw NumberFormatException.
					int idx = Integer.parseInt((String)newValue);

					if (idx < values.length)
						preference.setSummary(values[idx]);
				}
				
				return true;

			}
        	
		});
        
        PreferenceScreen backup = (PreferenceScreen)findPreference("backup");
        backup.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
  
				Intent intent = new Intent(getBaseContext(), BackupActivity.class);
				
				// Reuses SHIFT_COLOR_ACTIVITY, so an OK result from the backup screen also
				// restarts the app.
				startActivityForResult(intent, SHIFT_COLOR_ACTIVITY);
				
				return true;
			}
		});
        
                
        // Loaded before the summary is built, because getRingtoneName reads this static field.
        ringtoneUri = preferences.getString("alarm_ringtone", "");
        
        Preference ringtone = findPreference("alarm_ringtone");

        ringtone.setSummary(getRingtoneName());
        
        ringtone.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				
				// Passes the current pick so the picker can preselect it. The picker's default
				// entry points at the system notification sound.
				if (ringtoneUri!=null)
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtoneUri));
				
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
				
				try {
					startActivityForResult(intent, SELECT_EXTRA_RINGTONE);
				} catch (ActivityNotFoundException e) {
					// Reached when no installed app handles the ringtone picker action. The user
					// sees an error dialog instead of a crash.
					UserFriendlyException.createErrorDialog(
							PreferencesActivity.this, 
							e,
							"Can't run ringtome choozer, have you got installed one?", null).show();
				}
				
				return true;
			}
		});

        PreferenceScreen text_size = (PreferenceScreen)findPreference("text_size");
        text_size.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent(getBaseContext(), TextSizeEditor.class);

                // Same request code as the color and backup screens, so an OK result here also
                // restarts the app.
                startActivityForResult(intent, SHIFT_COLOR_ACTIVITY);

                return true;
            }
        });

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reads the schedule map and refills both lists whenever the screen returns, so they
		// match the files on storage at that moment.
		mSchedules = Storage.getAvailableScheules(this);
		ajustSchedulePrefList(mAlarmScheduleList);
		updateBrigadeList(mAlarmScheduleList,mBrigadeList);
	}

	private void createBrigadeList() {
		
		mBrigadeList = (ListPreference) findPreference("alarm_list_of_brigades");
        mBrigadeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Sets the summary and stored value directly, then returns false so the framework
				// does not apply newValue again.
				mBrigadeList.setSummary((CharSequence) newValue);
                mBrigadeList.setValue(newValue.toString());
				return false;
			}
			
		});
		
		updateBrigadeList(mAlarmScheduleList,mBrigadeList);
	}

	@Override
	protected void onStop() {
		super.onStop();	
		// Runs on every stop, not only on finish. The alarm broadcast and widget refresh therefore
		// also happen when another screen covers this one.
		setAlarm();
        OneXoneScreenWidget.updateWidget(this);
	}
	
	private void updateBrigadeList(ListPreference schedule_list_prefs, ListPreference brigade_list_prefs) {

		Scheduler scheduler = new Scheduler();

		String filename = schedule_list_prefs.getValue();
		
		// A schedule list with no value yields an empty brigade list, with no entries and no
		// values.
		if (filename==null) {
			brigade_list_prefs.setEntries(new String[0]);
			brigade_list_prefs.setEntryValues(new String[0]);			
		}
		else {

			// The path is the app storage directory, a separator, then the schedule file name
			// stored as the list value.
			String filepath = Storage.buildStorageName(this) + File.separator + filename;
			
			scheduler.loadFromXml(filepath);
			ArrayList<String> brigade_names = scheduler.getBrigadeNames();

            String[] brigades = new String[brigade_names.size()];
            if (brigades.length>0) {
                brigades = brigade_names.toArray(brigades);
                brigade_list_prefs.setEntries(brigades);
                brigade_list_prefs.setEntryValues(brigades);
                // If the stored brigade is missing from the new file, the first name is selected.
                // For example, switching to a schedule with brigades A and B while C was stored
                // selects A.
                if (!brigade_names.contains(brigade_list_prefs.getValue()))
                    if (brigades.length>0)
                        brigade_list_prefs.setValue(brigade_names.get(0));
                brigade_list_prefs.setSummary(brigade_list_prefs.getEntry());
            }
            else
            {
                // A schedule with no brigades gets a single empty entry. The brigade's value and
                // summary are left as they were.
                brigade_list_prefs.setEntries(new String[]{""} );
                brigade_list_prefs.setEntryValues(new String[]{""});
            }

		}
	}

	private void ajustSchedulePrefList(ListPreference list_preference) {

        String[] values = new String[mSchedules.size()];

        mSchedules.values().toArray(values);
        list_preference.setEntryValues(values);

        String[] entries = new String[mSchedules.size()];

        mSchedules.keySet().toArray(entries);
        list_preference.setEntries(entries);

        // With an empty map both arrays are empty and the value and summary are left untouched.
        if (mSchedules.size()>0) {

            // A null value, or one naming a file no longer in the map, falls back to the first
            // entry in sorted name order.
            if (list_preference.getValue()==null)
                list_preference.setValueIndex(0);
            if (!mSchedules.containsValue(list_preference.getValue()))
                list_preference.setValueIndex(0);
            list_preference.setSummary(list_preference.getEntry());
        }
	}

    private void setAlarm() {

        Intent intent =new Intent("com.velrara.shiftschedule.SET_NEXT_SCHEDULE_ALARM_ACTION");
        // The action string and the show_notification extra set to true are the whole request; no
        // schedule data travels with it.
        intent.putExtra("show_notification", true);
        sendBroadcast(intent);
    }
	
	private void restartApp() {
		
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC fires at wall-clock now plus 1000 ms without waking the device. The process exits at
		// 200 ms, so the relaunch starts in a fresh process.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, mPendingIntent);
		
		mHandler.postDelayed(mRestartApp, 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Preference ring;
		SharedPreferences prefs;

		// Results other than RESULT_OK, such as a cancelled picker, change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SHIFT_COLOR_ACTIVITY:
				restartApp();
				break;
			case SELECT_EXTRA_RINGTONE:
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				
				// A null picked URI, which the picker returns for the silent choice, is stored as
				// an empty string.
				if (uri != null) {
					ringtoneUri = uri.toString();
				} else {
					ringtoneUri = "";
				}
				
				
				ring = findPreference("alarm_ringtone");
				ring.setSummary(getRingtoneName());

				prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// commit writes synchronously, so the ringtone is saved before this method
				// returns.
				prefs.edit().putString("alarm_ringtone", ringtoneUri).commit();

				Log.d(TAG, "ringtoneUri:" + ringtoneUri);
				break;
			}
		}
	}
	
	private String getRingtoneName() {
		
		if (ringtoneUri == null)
			ringtoneUri = "";
		
		Uri rUri = Uri.parse(ringtoneUri);
		
		// getRingtone can return null for a URI it cannot resolve, and the summary is then empty.
		// The Ringtone is used only for its title, and stop is called after reading it.
		Ringtone ringtone = RingtoneManager.getRingtone(this, rUri);

		String ret = "";
		
		if (ringtone!= null) {
			ret = ringtone.getTitle(this);
			ringtone.stop();
		}

		return ret;
	}

}
