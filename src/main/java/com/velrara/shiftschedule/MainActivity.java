/*
 * Hosts the main month-calendar screen of the shift schedule app, a horizontally paged view where
 * each page is one month built by CalendarViewerFragment. On startup the activity reads
 * preferences, can apply a schedule passed in through an intent, prepares schedule storage on a
 * background task, and then picks the active schedule. Many fields are static so that the static
 * nested dialogs and the pager adapter can read and refresh them: the shown-month anchor, the
 * dialog entry list and the header views. Menu actions reuse these shared fields, and some actions
 * edit or delete shifts of non-periodic schedules, save them to XML and reschedule the next alarm.
 */
package com.velrara.shiftschedule;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.velrara.shiftschedule.alarm.InitAlarm;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.SchedulerFactory;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;

import sheetrock.panda.changelog.ChangeLog;

/**
 * Extends the ActionBarSherlock fragment activity so the action bar and support fragments work on
 * older platform versions.
 */
public class MainActivity extends SherlockFragmentActivity {
	public static final String DONATE_PACKAGE_NAME = "com.velrara.shiftscheduledonate";
	/**
	 * Set in onCreate from the show_donate_menu preference, and read by showFullScreenAd to decide
	 * whether to request another ad.
	 */
	private boolean donationNotInstalled = true;
	MobclixFullScreenAdView fullScreenAdview;
	private static final boolean DEBUG = false; 
	private static final String TAG = "MainActivity";
	/**
	 * Static so that MyAdapter.refreshData can redraw the month titles after the pager jumps to
	 * another month.
	 */
	private static TitlePageIndicator mTitleIndicator;
	/**
	 * Entries shown by ChoozeDialogFragment. Each menu action fills this array just before it
	 * opens the dialog, and the dialog maps the clicked index back through it.
	 */
	public static String[] mEntries;
	public static final int REQ_CHOOZE_SCHEDULE = 1;
	public static final int REQ_CHOOZE_BRIGADE = 2;
	public static final int REQ_CHOOZE_IND_MODE = 3;
	/**
	 * Maps schedule display names to file names. Because it is a TreeMap, its keys come out
	 * sorted, and mEntries copies them in that order, so index `which` in the dialog leads back to
	 * the right file.
	 */
	static TreeMap<String, String> mSchedules = new TreeMap<String, String>();
	static JazzyViewPager mViewPager;
	static MyAdapter mPagerAdapter;
	private static TextView mShiftName;
	private static TextView mBrigadeName;
	private static String[] mMonthNames;
	private static boolean mIsLight = false;
	private static final int ADD_SHIFT_REQUEST = 1000;
	/**
	 * Date whose shift is being edited. It is stored when the shift editor opens and read again in
	 * onActivityResult to find the index of the shift to replace.
	 */
	private static GregorianCalendar editDate;
	/**
	 * Limits the full-screen ad to at most one display per activity instance.
	 */
	private boolean fullScreenAdWasShown = false;

	// date for preselection values in pickers 
	private int startYear;
	private int startMonth;
	private int startDay;
	
	private boolean doNotRestore;
	private ChangeLog cl = null;

	/**
	 * The theme has to be set before super.onCreate and setContentView, or the inflated views
	 * would not pick up the light or dark style.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {	

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (preferences.getBoolean("light_theme", false)) {
			mIsLight = true;
			setTheme(R.style.Theme_Sherlock_Light);
		}
		else {
			setTheme(R.style.Theme_Sherlock);			
		}
		super.onCreate(savedInstanceState);
		cl = new ChangeLog(this);

		// Prepare names for month array
		mMonthNames = getResources().getStringArray(R.array.month_names);
		
		setContentView(R.layout.main_jazzy);
		
		// preselection values in pickers 
		Calendar start_date = GregorianCalendar.getInstance();
		startYear = start_date.get(Calendar.YEAR);
		startMonth = start_date.get(Calendar.MONTH);
		startDay = start_date.get(Calendar.DAY_OF_MONTH);

		// An ACTION_VIEW intent imports a schedule file. The custom RUN_SPECIFIC_SCHEDULE action
		// selects a schedule and team and can also pass a start date.
		Intent intent = getIntent();
		String action = intent.getAction();

		Log.d(TAG, "action: " + action);
		if (action != null) {
			if (action.equals(Intent.ACTION_VIEW)) {
				receiveNewSchedule(intent);
			} else if (action.equals("com.velrara.shiftschedule.RUN_SPECIFIC_SCHEDULE")) {
				// These preferences are written before Preferences.updatePreferences runs further
				// down, so the requested schedule and team are already loaded when the screen
				// first draws.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				String schedule_filename = intent.getStringExtra("schedule_filename");
				// Only a bare file name, or null, is stored. A value such as "dir/x.xml" fails
				// isPlainFileName, and in that case the previously selected schedule stays.
				if (schedule_filename == null || isPlainFileName(schedule_filename)) {
				    editor.putString("list_of_schedules", schedule_filename);
				}
			    editor.putString("curr_brigade_name", intent.getStringExtra("team_name"));
			    editor.commit();
			    
			    // The date extras fall back to today when absent. Month is zero-based, as
			    // Calendar.MONTH is.
			    startYear = intent.getIntExtra("year", startYear);
			    startMonth = intent.getIntExtra("month", startMonth);
			    startDay = intent.getIntExtra("day", startDay);
			    
			    Log.d(TAG, "startMonth" + startMonth);
			    Log.d(TAG, "startDay" + startDay);
			}
		}

		// Once the donate app is detected, show_donate_menu is set to false permanently. Later
		// launches keep ads off even if that app is removed.
		boolean donate_installed = com.velrara.shiftschedulelib.MyUtils.appInstalledOrNot(MainActivity.this, DONATE_PACKAGE_NAME);
		if (donate_installed) {
			preferences.edit().putBoolean("show_donate_menu", false).commit();
		}
		donationNotInstalled = preferences.getBoolean("show_donate_menu", true);

    	// invoke fullscreen ad view
		fullScreenAdview = new MobclixFullScreenAdView(this); 
		if (donationNotInstalled) {
			// 1000*60*60*24*2 is 172,800,000 ms, which is two days and still fits in an int. Ads
			// are requested only after that much time has passed since install. If getInstallDate
			// returns 0, the check passes right away.
			if (System.currentTimeMillis() > getInstallDate() + 1000*60*60*24*2) {
				fullScreenAdview.requestAd();
			}
		}
		
		Preferences.updatePreferences(this);

		// Storage is prepared off the UI thread. Its onPostExecute picks the active schedule and
		// refreshes the pager once the files exist.
		new PrepareStoragelTask(this).execute();
		
		mShiftName = (TextView)findViewById(R.id.shift_name);
		mBrigadeName = (TextView)findViewById(R.id.brigade_name);

		mViewPager = (JazzyViewPager) findViewById(R.id.pager);

		// valueOf throws IllegalArgumentException if the stored animation name is not a
		// TransitionEffect constant.
		JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.valueOf(preferences.getString("animation", "Standard"));
		mViewPager.setTransitionEffect(effect);

		// The adapter is created before the indicator is bound, because
		// TitlePageIndicator.setViewPager needs a pager that already has an adapter.
		mPagerAdapter = new MyAdapter(this, getSupportFragmentManager(), mViewPager);
		mViewPager.setAdapter(mPagerAdapter);

		CalendarViewerFragment.setViewPager(mViewPager);
		
		// Bind the title indicator to the view pager
		mTitleIndicator = (TitlePageIndicator)findViewById(R.id.titles);
		mTitleIndicator.setViewPager(mViewPager);

		// After a configuration change, the selected day, the anchor month and the page position
		// come from the bundle that onSaveInstanceState wrote. Otherwise the start date becomes
		// the anchor month at the middle page.
		if (savedInstanceState != null) {
			mPagerAdapter.restoreSavedState(savedInstanceState);
		} else {
			Calendar calendar = new GregorianCalendar(startYear, startMonth, startDay);
			mPagerAdapter.setDate(calendar, MyAdapter.MIDDLE_POSITION);
		}
		 
		// The change-log dialog appears only on the first run after install or update, as the
		// ChangeLog library reports it.
		if (cl.firstRun()) {
			cl.getLogDialog().show();
		}

	}
	
	/**
	 * Returns true only for a non-empty name with no directory part that is not "." or "..". For
	 * example, "a.xml" passes, while "../a.xml" fails because File.getName gives "a.xml".
	 */
	private static boolean isPlainFileName(String name) {
		return name.length() > 0 && name.equals(new File(name).getName())
				&& !name.equals(".") && !name.equals("..");
	}

	/**
	 * Returns the install time in epoch milliseconds, or 0 if the package lookup fails.
	 */
	@SuppressLint("NewApi")
	public long getInstallDate() {
	   	PackageManager pm = getPackageManager();
		// firstInstallTime exists from API 9 on. Older devices use the last-modified time of the
		// APK file as an approximation instead.
		if (Build.VERSION.SDK_INT >= 9) {
		   	try {
				PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
				return packageInfo.firstInstallTime;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
		   	try {
				ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 0);
				File file = new File(appInfo.sourceDir);
				return file.lastModified();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * When the week starts on Sunday, the header labels are shifted one column. day_2 to day_7 get
	 * names[0..5], and day_1 gets names[6]. Otherwise the layout's labels stay unchanged.
	 */
	private void updateDayNames() {
		if (Preferences.prefStartWeekFromSunday) {
			int start_id = R.id.day_1;
			String[] names = getResources().getStringArray(R.array.day_names);
			// Relies on the ids of day_2 to day_7 following day_1 consecutively, since each view
			// is found at start_id + i + 1.
			for (int i=0; i<6; i++) {
				TextView tv = (TextView)findViewById(start_id + i + 1);
				tv.setText(names[i]);
			}
			TextView tv = (TextView)findViewById(R.id.day_1);
			tv.setText(names[6]);
		}				
	}
	
	/**
	 * Preferences and the scheduler are reloaded on every resume, so changes made in the settings
	 * screen or elsewhere take effect when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Preferences.updatePreferences(this);
		updateScheduler(this);

		// The title and day names are updated only when the loaded schedule has a non-empty name.
		String title = CalendarViewerAdapter.getScheduler().getName();
		if (title != null && !title.equals("")) {
			setTitle(title);
			
			updateDayNames();
		}		
	}

	/**
	 * Writes the in-memory preference values back before the activity can be stopped or killed.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Preferences.commitAll(this);
	}

	/**
	 * Builds the full path by joining the app's storage directory and the selected schedule file
	 * name. It then reloads the scheduler that the calendar pages share and refreshes the header
	 * text.
	 */
	static void updateScheduler(Context context) {
		String storage_name = com.velrara.shiftschedulelib.Storage.buildStorageName(context.getPackageName());
		String scheduler_full_filename = storage_name + File.separator + Preferences.prefScheduleFileName;
		
		CalendarViewerAdapter.reloadScheduler(context, scheduler_full_filename);
		updateWindow();
	}

	/**
	 * The keys written here are the ones MyAdapter.restoreSavedState reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Calendar calendar = CalendarViewerAdapter.getSelectedDate(); 
		outState.putInt("selected_year", calendar.get(Calendar.YEAR));
		outState.putInt("selected_month", calendar.get(Calendar.MONTH));
		outState.putInt("selected_day", calendar.get(Calendar.DATE));

		outState.putInt("position", mViewPager.getCurrentItem());

		// The anchor month has to be saved together with the page position. The position alone
		// means nothing, because each page's month is counted from the anchor.
		outState.putInt("pager_middle_year", MyAdapter.getMiddlePosYear());
		outState.putInt("pager_middle_month", MyAdapter.getMiddlePosMonth());
	};

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		
		MenuItem item = menu.findItem(R.id.select_brigade);
		item.setIcon(mIsLight ? R.drawable.ic_action_select_brigade_light : R.drawable.ic_action_select_brigade);

		item = menu.findItem(R.id.goto_date);
		item.setIcon(mIsLight ? R.drawable.ic_action_goto_date_light : R.drawable.ic_action_goto_date);

		item = menu.findItem(R.id.goto_today);
		item.setIcon(mIsLight ? R.drawable.ic_action_goto_today_light : R.drawable.ic_action_goto_today);

		item = menu.findItem(R.id.select_schedule);
		item.setIcon(mIsLight ? R.drawable.ic_action_select_schedule_light : R.drawable.ic_action_select_schedule);
		
		item = menu.findItem(R.id.month_statistic);
        item.setIcon(mIsLight ? R.drawable.ic_action_stat_light : R.drawable.ic_action_stat);
        
		return true;
	}

	
	/**
	 * Called each time the menu is shown, so visibility and icons follow the current donation
	 * state and schedule type.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		MenuItem item = menu.findItem(R.id.rate);
		item.setVisible(! Preferences.prefDontationInstalled);
		item = menu.findItem(R.id.make_donation);
		item.setVisible(! Preferences.prefDontationInstalled);
		item = menu.findItem(R.id.generate_month_schedule);
		item.setVisible(Preferences.prefDontationInstalled);

		item = menu.findItem(R.id.select_brigade);
		item.setIcon(mIsLight ? R.drawable.ic_action_select_brigade_light : R.drawable.ic_action_select_brigade);

		// With the donate app installed, the select_brigade and goto_today items are reused as
		// "edit shift" and "delete shift" for non-periodic schedules. onOptionsItemSelected
		// branches the same way.
		if (Preferences.prefDontationInstalled) {
			// move all my apps to bottom of menu
			MenuItem all_apps = menu.findItem(R.id.all_my_apps);
			// Removing the item and adding it back with order 100 moves it to the end of the menu.
			menu.removeItem(R.id.all_my_apps);
			menu.add(Menu.NONE, R.id.all_my_apps, 100, all_apps.getTitle());

			if (CalendarViewerAdapter.getScheduler().isUnPeriodic()) {
				item = menu.findItem(R.id.select_brigade);
				item.setIcon(mIsLight ? R.drawable.ic_action_add_shift_light : R.drawable.ic_action_add_shift);
				item = menu.findItem(R.id.goto_today);
				item.setIcon(mIsLight ? R.drawable.ic_action_remove_shift_light : R.drawable.ic_action_remove_shift);
			} else {
				item = menu.findItem(R.id.select_brigade);
				int iconId = mIsLight ? R.drawable.ic_action_select_brigade_light : R.drawable.ic_action_select_brigade;
				item.setIcon(iconId);
				item = menu.findItem(R.id.goto_today);
				item.setIcon(mIsLight ? R.drawable.ic_action_goto_today_light : R.drawable.ic_action_goto_today);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// This is the first day of the month shown on the current page, not the day the user
		// selected. getDateByPosition always returns day 1.
		Calendar selected_date = ((MyAdapter)mViewPager.getAdapter()).getDateByPosition(mViewPager.getCurrentItem()); 
		Scheduler scheduler = CalendarViewerAdapter.getScheduler();

		switch (item.getItemId()) {
		case R.id.goto_date:
			showFullScreenAd();
			DialogFragment newFragment = new DatePickerFragment();
			newFragment.show(getSupportFragmentManager(), "datePicker");
			return true;

		case R.id.goto_today:
			// For a non-periodic schedule this item deletes the selected day's shift after
			// confirmation. Otherwise it jumps to today and makes today's month the new anchor.
			if (scheduler.isUnPeriodic()) {
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.confirm_action))
				.setMessage(R.string.confirm_delete_shift)
				.setPositiveButton(android.R.string.yes, new DeleteShiftListener(this, scheduler))
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
			} else {
				mPagerAdapter.setDate(GregorianCalendar.getInstance(), MyAdapter.MIDDLE_POSITION);
			}
			return true;

		case R.id.select_schedule:
			showFullScreenAd();
			// Re-reads the schedule list each time, so files copied in since startup also appear.
			mSchedules = Storage.getAvailableScheules(this);
			mEntries = new String[mSchedules.size()];
			mSchedules.keySet().toArray(mEntries);

			DialogFragment select_dialog_fragment = ChoozeDialogFragment.newInstance(
					R.string.menu_item_select_schedule, REQ_CHOOZE_SCHEDULE);
			select_dialog_fragment.show(getSupportFragmentManager(), "dialog");
			return true;

		case R.id.select_brigade:
			showFullScreenAd();
			// For a non-periodic schedule this item opens the shift editor on the selected day.
			// For other schedules it lists the teams to choose from.
			if (CalendarViewerAdapter.getScheduler().isUnPeriodic()) {
				// Kept in the static field so onActivityResult knows which day's shift to replace
				// when the editor returns.
				editDate = (GregorianCalendar)CalendarViewerAdapter.getSelectedDate(); 
				if (scheduler.isUnPeriodic()) {
					Shift shift = scheduler.getShift(Preferences.prefBrigadeName, editDate);
					// A shift with an empty name opens no editor, so nothing happens for such a
					// day.
					if (!shift.getName().equals("")) {
						String name = shift.getName();
						String type = shift.getType().toString();
						Boolean alarm_enabled = shift.isAlarmEnabled();
						int alarm_hour = shift.getAlarmHour();
						int alarm_minute = shift.getAlarmMinute();
						Intent intent = new Intent(MainActivity.this, ShiftEditorActivity.class);
						// These extra keys match the ones onActivityResult reads back from the
						// editor's result.
						intent.putExtra("name", name);
						intent.putExtra("shift_short_name", shift.getShortName());
						intent.putExtra("type", type);
						intent.putExtra("alarm_enabled", alarm_enabled);
						intent.putExtra("alarm_hour", alarm_hour);
						intent.putExtra("alarm_minute", alarm_minute);
						intent.putExtra("start_time", shift.getStartTime());
						intent.putExtra("end_time", shift.getEndTime());
						intent.putExtra("day_hours_duration", shift.getDayHoursDuration());
						intent.putExtra("swing_hours_duration", shift.getAfternoonHoursDuration());
						intent.putExtra("night_hours_duration", shift.getNightHoursDuration());
						intent.putExtra("count_hours_mode", shift.getCountHoursMode());						
						startActivityForResult(intent, ADD_SHIFT_REQUEST);
					}
				}
			} else {
				ArrayList<String> brigades = CalendarViewerAdapter.getScheduler().getBrigadeNames();
				mEntries = new String[brigades.size()];
				brigades.toArray(mEntries);

				ChoozeDialogFragment.newInstance(
						R.string.menu_item_select_team, REQ_CHOOZE_BRIGADE)
						.show(getSupportFragmentManager(), "dialog");
			}

			return true;
			
		case R.id.month_statistic:
			showFullScreenAd();
            Intent intent = new Intent(this, MonthStatistic.class);
            int curr_item = mViewPager.getCurrentItem();
            Calendar calendar = ((MyAdapter)mViewPager.getAdapter()).getDateByPosition(curr_item);
            intent.putExtra("year", calendar.get(Calendar.YEAR));
            intent.putExtra("month", calendar.get(Calendar.MONTH));
            startActivity(intent);
            return true;
            
		// The chosen language's index selects the help path at the same index in online_help_path.
		// A shorter path array is caught by the IndexOutOfBoundsException handler.
		case R.id.show_help:
			final String[] help_languages = getResources().getStringArray(R.array.online_help_lang);
			new AlertDialog.Builder(this)
			.setTitle(R.string.lang_dialog_title)
			.setItems(help_languages, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String [] help_paths = getResources().getStringArray(R.array.online_help_path);
					try {
						String path = help_paths[which];

						// help is shown inside this app
						Intent help = new Intent(getBaseContext(), HelpActivity.class);
						help.putExtra("path_suffix", path);
						startActivity(help);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}).create().show();
			break;
			
		// Copies the current team's shifts for the shown month into a new non-periodic schedule
		// with a single team whose start date is day 1 of that month.
		case R.id.generate_month_schedule:
			if (scheduler.isUnPeriodic()) {
				// we don't support this action for UnPeriodic schedule
				break;
			}
			
			int year = selected_date.get(Calendar.YEAR);
			int month = selected_date.get(Calendar.MONTH);
			// Starts on day 1 of the month. The loop below advances one day at a time until the
			// month changes.
			GregorianCalendar cal = new GregorianCalendar(year, month, 1);
			Scheduler gen = new Scheduler();
			Brigade br = new Brigade(getString(R.string.me), year, month, 1);

			gen.addBrigade(br);
			int id = 0;
			
			String[] months = getResources().getStringArray(R.array.month_names);
			gen.setName(cal.get(Calendar.YEAR) + "-" + months[cal.get(Calendar.MONTH)]);
			
			// The shift index counts from 0. A 30-day month, for example, produces shifts 0 to 29,
			// and index i is day i+1 of the month.
			while (cal.get(Calendar.MONTH) == month) {
				Shift shift = scheduler.getShift(Preferences.prefBrigadeName, cal);
				cal.add(Calendar.DAY_OF_MONTH, 1);
				gen.addShift(id++, shift);
			}

			gen.setUnPeriodic(true);
			
			// The file name comes from the generated name "year-monthname". An existing file with
			// that name is left untouched and only a toast is shown.
			String new_file_name = Storage.generateScheduleFilename(this, gen.getName());
			File file = new File(new_file_name);
			if (file.exists()) {
				Toast.makeText(this, getString(R.string.schedule_exists) + ": " + gen.getName(), Toast.LENGTH_LONG).show();
				break; // do nothing, don't overwrite file
			} else {
				gen.saveToXml(file);
				Toast.makeText(this, getString(R.string.schedule_generated) + ": " + gen.getName(), Toast.LENGTH_LONG).show();
				break;
			}							
			
		case R.id.rate:
			startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id=" + getPackageName())));
			return true;

		case R.id.make_donation:
			startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id=" + DONATE_PACKAGE_NAME)));
			return true;

		case R.id.all_my_apps:
			startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
			return true;

		case R.id.select_ind_mode:
			mEntries = getResources().getStringArray(R.array.ind_mode);
			ChoozeDialogFragment.newInstance(
					R.string.ind_mode_title, REQ_CHOOZE_IND_MODE)
					.show(getSupportFragmentManager(), "Select Indication Mode");
			break;
			
		case R.id.show_all_brigades:
			Intent hor_month_viewer_intent = new Intent(this, HorizontalMonthViewer.class);
			hor_month_viewer_intent.putExtra("year", selected_date.get(Calendar.YEAR));
			hor_month_viewer_intent.putExtra("month", selected_date.get(Calendar.MONTH));
			hor_month_viewer_intent.putExtra("day", selected_date.get(Calendar.DATE));
			startActivity(hor_month_viewer_intent);
			return true;

		case R.id.show_all_brigades_day_view:
			// Unlike the other actions, this one uses the day the user selected, not the first day
			// of the shown month.
			selected_date = CalendarViewerAdapter.getSelectedDate();
			Intent day_view_intent = new Intent(this, DayViewerActivity.class);
			day_view_intent.putExtra("year", selected_date.get(Calendar.YEAR));
			day_view_intent.putExtra("month", selected_date.get(Calendar.MONTH));
			day_view_intent.putExtra("day", selected_date.get(Calendar.DATE));
			startActivity(day_view_intent);
			return true;
			
		case R.id.preferences:
			Intent settingsActivity = new Intent(this, PreferencesActivity.class);
			startActivity(settingsActivity);
			return true;
			
		case R.id.about_program:
			startActivity(new Intent(this, AboutProgramActivity.class));
			return true;
		}

		// Cases that end with break also reach this line, so they report the item as not handled.
		return false;
	}

	/**
	 * Static so that dialogs and the adapter can refresh the header. It must not be called before
	 * onCreate has assigned both TextViews.
	 */
	static void updateWindow() {
		String s = CalendarViewerAdapter.getCurrentShiftName();
		mShiftName.setText(s);
		mBrigadeName.setText(Preferences.prefBrigadeName);
	}

	/**
	 * Opens on today's date. Picking a date makes that month the anchor and selects the picked
	 * day.
	 */
	public static class DatePickerFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mPagerAdapter.setDate(year, monthOfYear, dayOfMonth, MyAdapter.MIDDLE_POSITION);
		}
	}

	/**
	 * Decodes the percent-encoded path of the incoming URI and copies the file into the app's
	 * schedule storage under its own name. That file name then becomes the selected schedule.
	 */
	private void receiveNewSchedule(Intent intent) {
		try {
			String path = URLDecoder.decode(intent.getData().getEncodedPath(), "UTF-8");

			File file = new File(path);
			String file_name = file.getName();

			String storage_name = com.velrara.shiftschedulelib.Storage.buildStorageName(this);
			String path_to = storage_name + File.separator + file_name;
			// If the copy fails, a toast is shown and the method returns without changing the
			// selected schedule.
			if (!Storage.copyFile(path, path_to)) {
				String message = "Can't copy file " + path + " to " + path_to;
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				return;
			} else {
				String message = "File " + path + " was copied to " + path_to;
			}

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			 
			SharedPreferences.Editor editor = pref.edit();
		    editor.putString("list_of_schedules", file_name);
		    editor.commit();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Rebuilds the edited shift from the result extras and stores it at the index of editDate.
        // It then saves the schedule and reschedules the next alarm.
        if (requestCode == ADD_SHIFT_REQUEST && resultCode == RESULT_OK) {
			String name = data.getExtras().getString("name");
			String short_name = data.getExtras().getString("shift_short_name");
			String type = data.getExtras().getString("type");
			Boolean alarm_enabled = data.getExtras().getBoolean("alarm_enabled");
			int alarm_hour = data.getExtras().getInt("alarm_hour");
			int alarm_minute = data.getExtras().getInt("alarm_minute");
			int start_time = data.getExtras().getInt("start_time");
			int end_time = data.getExtras().getInt("end_time");
			int day_hours_duration = data.getExtras().getInt("day_hours_duration");
			int swing_hours_duration = data.getExtras().getInt("swing_hours_duration");
			int night_hours_duration = data.getExtras().getInt("night_hours_duration");
			int count_hours_mode = data.getExtras().getInt("count_hours_mode");
			// valueOf throws if the returned type string is not a ShiftType constant name.
			Shift edited_shift = new Shift(name, Shift.ShiftType.valueOf(type), alarm_enabled, 
					alarm_hour, alarm_minute, start_time, end_time, day_hours_duration, swing_hours_duration,
					night_hours_duration, count_hours_mode, short_name);
            
            Scheduler scheduler = CalendarViewerAdapter.getScheduler();
            GregorianCalendar date = scheduler.getBrigadeStartDate(Preferences.prefBrigadeName);
            SimpleDateFormat sdf = new SimpleDateFormat(); 
    		Log.d(TAG, "date: " + sdf.format(new Date(date.getTimeInMillis())));
    		Log.d(TAG, "editDate: " + sdf.format(new Date(editDate.getTimeInMillis())));
            // The shift index is the day count between the team's start date and the edited date,
            // as getDayCountsBetween returns it.
            long pos = com.velrara.shiftschedulelib.MyUtils.getDayCountsBetween(date, editDate);
    		Log.d(TAG, "pos: " + pos);
            scheduler.addShift((int)pos, edited_shift);
            File file = new File(Storage.getScheduleFileName(scheduler.getName(), getPackageName()));
            scheduler.saveToXml(file);
            
            // Refreshing the pager redraws the pages with the changed shift. The alarm broadcast
            // lets the next alarm reflect the change.
            mViewPager.getAdapter().notifyDataSetChanged();
            InitAlarm.sendNextAlarmBroadcast(getApplicationContext());
        }
    }	

	
	/**
	 * Confirm handler for deleting a shift. It re-reads the selected day when the user presses
	 * yes, instead of using the day captured when the dialog opened.
	 */
	private static class DeleteShiftListener implements DialogInterface.OnClickListener {
		Context context = null;
		Scheduler scheduler = null;

		public DeleteShiftListener(Context context, Scheduler scheduler) {
			this.context = context;
			this.scheduler = scheduler;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			editDate = (GregorianCalendar) CalendarViewerAdapter.getSelectedDate(); 
			int idx =  scheduler.getShiftIndex(Preferences.prefBrigadeName, editDate);
			scheduler.deleteShift(idx);
			// Unlike onActivityResult, which uses getScheduleFileName, the file name here comes
			// from the OrThrow variant.
			String filename = Storage.getScheduleFileNameOrThrow(scheduler.getName(), context.getPackageName());
			File file = new File(filename);
			scheduler.saveToXml(file);
			mViewPager.getAdapter().notifyDataSetChanged();
	        InitAlarm.sendNextAlarmBroadcast(context);
		}
	}

	/**
	 * A list dialog whose behaviour depends on the request code in its arguments. It shows
	 * mEntries, which the caller must fill before calling show.
	 */
	public static class ChoozeDialogFragment extends DialogFragment {
		private int mIconId;
		private DialogInterface.OnClickListener mListener;

		/**
		 * Stores the title and request code in the fragment arguments. Arguments survive fragment
		 * recreation, unlike constructor parameters.
		 */
		public static ChoozeDialogFragment newInstance(int title,  int request) {
			ChoozeDialogFragment frag = new ChoozeDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			args.putInt("request", request);
			frag.setArguments(args);
			return frag;
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int title = getArguments().getInt("title");
			int request = getArguments().getInt("request");

			switch (request) {
			case REQ_CHOOZE_SCHEDULE:
				mIconId = mIsLight ? R.drawable.ic_action_select_schedule_light : R.drawable.ic_action_select_schedule;
				mListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The clicked index is looked up in mEntries and mapped to a file name
							// through mSchedules. Any exception on the way is caught and logged.
							String key = mEntries[which];

							Preferences.prefScheduleFileName = mSchedules.get(key);
							Preferences.commitAll(getActivity());

							// Reloads the scheduler before the title and menu are refreshed,
							// because both read from the newly loaded schedule.
							updateScheduler(getActivity());
							getActivity().setTitle(CalendarViewerAdapter.getScheduler().getName());
							
							mPagerAdapter.notifyDataSetChanged();

							((SherlockFragmentActivity)getActivity()).supportInvalidateOptionsMenu(); // for updating icons in menu
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				break;

			case REQ_CHOOZE_BRIGADE:
				mIconId = mIsLight ? R.drawable.ic_action_select_brigade_light : R.drawable.ic_action_select_brigade;
				mListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String key = mEntries[which];

						// Only the in-memory team name and the stored preference change. Redrawing
						// the pager and header then shows the new team's shifts.
						Preferences.prefBrigadeName = key;
						Preferences.commitAll(getActivity());

						mPagerAdapter.notifyDataSetChanged();

						updateWindow();
					}
				};
				break;

			// The clicked index itself becomes the indication mode. This case sets no icon, so
			// mIconId keeps its default of 0.
			case REQ_CHOOZE_IND_MODE:
				mListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Preferences.prefIndMode = which;
						mViewPager.getAdapter().notifyDataSetChanged();
					}
				};
				break;
			}

			return new AlertDialog.Builder(getActivity())
			.setIcon(mIconId)
			.setTitle(title)
			.setNegativeButton(android.R.string.cancel, null)
			.setItems(mEntries, mListener)
			.create();
		}
	}

	/**
	 * Simulates an endless month pager. Page MIDDLE_POSITION shows the anchor month, and every
	 * other page is offset from it by whole months.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		private static final String TAG = "MyAdapter";
		/**
		 * The anchor month is static, so it is shared by every adapter instance and survives
		 * recreating the adapter. It changes only in setDate and restoreSavedState.
		 */
		private static int mMiddleFragmentYear;
		private static int mMiddleFragmentMonth;

		// should be very high value to simulate endless pager
		public static int FULL_COUNT = 10000; 
		/**
		 * With FULL_COUNT of 10000 the middle is page 5000. That leaves about 416 years of months
		 * in each direction.
		 */
		private static final int MIDDLE_POSITION = FULL_COUNT/2;

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new anchor
		 * month or changed shifts appear on the existing positions.
		 */
		@Override
		public int getItemPosition(Object object) {
		    return POSITION_NONE;
		}
		
		public static int getMiddlePosMonth() {
			return mMiddleFragmentMonth;
		}

		public static int getMiddlePosYear() {
			return mMiddleFragmentYear;
		}

		/**
		 * Uses the current month as the anchor until setDate or restoreSavedState replaces it.
		 */
		public MyAdapter(Context context, FragmentManager fm, ViewPager pager) {
			super(fm);

			GregorianCalendar middle_fragment_date = (GregorianCalendar) GregorianCalendar.getInstance();
			mMiddleFragmentYear = middle_fragment_date.get(Calendar.YEAR);
			mMiddleFragmentMonth = middle_fragment_date.get(Calendar.MONTH);
		}

		@Override
		public int getCount() {
			return FULL_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			GregorianCalendar cal = (GregorianCalendar) getDateByPosition(position);

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);

			return CalendarViewerFragment.newInstance(position, year, month);
		}

		/** {@inheritDoc} */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		/** {@inheritDoc} */
		@Override
		public CharSequence getPageTitle(int position) {
			// mMonthNames is indexed by the zero-based Calendar.MONTH, so the month_names array
			// must list the months in calendar order.
			Calendar calendar = getDateByPosition(position);
			String month_name = mMonthNames[calendar.get(Calendar.MONTH)] + ", " + calendar.get(Calendar.YEAR);
			return month_name;
		}

		/**
		 * Counts months from the anchor. For example, with the anchor at month 10 (November) of
		 * some year, page 5003 adds 3 months and gives February of the following year, day 1.
		 */
		public Calendar getDateByPosition(int position) {
			GregorianCalendar cal = new GregorianCalendar(mMiddleFragmentYear, mMiddleFragmentMonth, 1);
			cal.add(Calendar.MONTH, position - MIDDLE_POSITION);
			return cal;
		}

		/**
		 * Restores the selected day and the anchor month before refreshData moves to the saved
		 * position. Without the anchor, the position would map to the wrong month.
		 */
		public void restoreSavedState(Bundle savedInstanceState) {

			CalendarViewerAdapter.setSelectedDate(new GregorianCalendar(savedInstanceState.getInt("selected_year"), 
					savedInstanceState.getInt("selected_month"), 
					savedInstanceState.getInt("selected_day")));

			mMiddleFragmentYear = savedInstanceState.getInt("pager_middle_year");
			mMiddleFragmentMonth = savedInstanceState.getInt("pager_middle_month");

			int position = savedInstanceState.getInt("position");

			refreshData(position);
		}

		/**
		 * Sets the selected day and makes its month the anchor. Callers pass MIDDLE_POSITION, so
		 * the chosen month is shown on the middle page.
		 */
		public void setDate(int year, int month, int day, int position) {
			CalendarViewerAdapter.setSelectedDate(new GregorianCalendar(year, month, day));

			mMiddleFragmentYear = year;
			mMiddleFragmentMonth = month;

			refreshData(position);
		}

		public void setDate(Calendar calendar, int position) {			
			setDate(calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DATE), position);
		}
		
		/**
		 * Notifies the adapter before moving to the position, so the pages are rebuilt against the
		 * new anchor month.
		 */
		private void refreshData(int position) {
			notifyDataSetChanged();
			mViewPager.setCurrentItem(position);

			// Pages are looked up by a view tag equal to their position. A page not yet created
			// returns null and is skipped, because it will draw fresh data when it is built.
			View v = mViewPager.findViewWithTag(position);
			if (v != null) {
				GridView gv = (GridView) v.findViewById(R.id.calendar_viewer);
				((CalendarViewerAdapter)gv.getAdapter()).notifyDataSetChanged();
			}

			mTitleIndicator.notifyDataSetChanged();

			updateWindow();
		}
		
		/**
		 * Registers each page object with its position in JazzyViewPager, which the pager needs to
		 * run its transition effects.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			mViewPager.setObjectForPosition(obj, position);

			return obj;
		}
		
	}

	/**
	 * Shows an ad that has already loaded, at most once per activity. Otherwise it requests a new
	 * ad under the same donation and two-day rule used in onCreate.
	 */
	private void showFullScreenAd() {
		if (fullScreenAdview.hasAd() && !fullScreenAdWasShown) {
			fullScreenAdview.displayRequestedAd();
			fullScreenAdWasShown = true;
		} else {
	    	// invoke fullscreen ad view
			if (donationNotInstalled) {
				if (System.currentTimeMillis() > getInstallDate() + 1000*60*60*24*2) {
					fullScreenAdview.requestAd();
				}
			}
		}
	}

	/**
	 * Prepares schedule storage from the app assets in the background. Back on the UI thread it
	 * picks the schedule to load.
	 */
	private class PrepareStoragelTask extends AsyncTask<Void, Void, Boolean> {
		
		Context context = null;
		
		public PrepareStoragelTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected Boolean doInBackground(Void... args) {
			return SchedulerFactory.prepareStorage(context, getAssets());				
		}

		@Override
		protected void onPreExecute() {			
		}

		/**
		 * Runs only if prepareStorage reported success. Otherwise the pager keeps whatever
		 * scheduler was already loaded.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
	            mSchedules = Storage.getAvailableScheules(context);
	            try {
	            	// If the stored file is not among the available schedules, the first name in
	            	// sorted order is chosen. With an empty map firstKey throws
	            	// NoSuchElementException, which the catch below handles.
	            	if (! mSchedules.containsValue(Preferences.prefScheduleFileName)) {
	            		Preferences.prefScheduleFileName = mSchedules.get(mSchedules.firstKey());
	            		Preferences.commitAll(context);
	            	}
					updateScheduler(context);
					((MainActivity)context).setTitle(CalendarViewerAdapter.getScheduler().getName());
					
					mPagerAdapter.notifyDataSetChanged();

					((SherlockFragmentActivity)context).supportInvalidateOptionsMenu(); // for updating icons in menu
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when the block above threw, so the pages are still redrawn.
				mViewPager.getAdapter().notifyDataSetChanged();
			}
		} // end onPostExecute
		
	} // end PrepareStoragelTask
	
}
