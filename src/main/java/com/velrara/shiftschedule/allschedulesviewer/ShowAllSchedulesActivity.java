/*
 * Shows one month of all schedules, with the month and year in a header and the list held in an
 * AllSchedulesListFragment. The starting month comes from the launching intent, falling back to
 * today. setDate is the one path for changing the month: it rewrites the header and swaps in a new
 * fragment, but only when the year or month differs from the current one. The menu items for today
 * and for a picked date both go through setDate, and the home item returns to
 * CalendarViewerActivity.
 */
package com.velrara.shiftschedule.allschedulesviewer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;
import com.velrara.shiftschedule.mainpage.calendar.CalendarCursorAdapter;

import java.util.Calendar;

public class ShowAllSchedulesActivity extends BaseFragmentActivity {
	/**
	 * Calendar-style year and 0-based month of the shown page; both are 0 until the first setDate.
	 */
	private int mCurrentYear;
	private int mCurrentMonth;
	/**
	 * Team id handed to every fragment; it is -1 when the intent has no team_id extra.
	 */
	private long teamId;
	private boolean mIsLight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_all_schedules_view);
		mIsLight = (getThemeId() == R.style.Theme_AppCompat_Light);
		
		Intent intent = getIntent();
		Calendar calendar = Calendar.getInstance();
		int defYear = calendar.get(Calendar.YEAR);
		int defMonth = calendar.get(Calendar.MONTH);
		int year = intent.getIntExtra("year", defYear);
		int month = intent.getIntExtra("month", defMonth);
		teamId = intent.getLongExtra("team_id", -1);
		// The mYear and mMonth extras take priority over year and month, which themselves default
		// to the current date. Because the fields start at 0, this first setDate does nothing only
		// when both values are 0.
		setDate(intent.getIntExtra("mYear", year), intent.getIntExtra("mMonth", month));
		
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
	}
	
	private void setDate(int year, int month) {
		// Returning early stops a re-pick of the same month from rebuilding the fragment.
		if (year == mCurrentYear && month == mCurrentMonth) return;
		mCurrentYear = year;
		mCurrentMonth = month;
		setMonthNameText();
		replaceFragment();
	}
	
	private void replaceFragment() {
		Bundle args = new Bundle();
		args.putInt("year", mCurrentYear);
		args.putInt("month", mCurrentMonth);
		args.putLong("team_id", teamId);
		Fragment fragment = AllSchedulesListFragment.getInstance(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container, fragment);
		transaction.commit();
	}
	
	private void setMonthNameText() {
		String[] monthsNames = getResources().getStringArray(R.array.month_names);
		// month_names is indexed by the 0-based month, so month 0 shows the array's first entry,
		// then a comma and the year.
		String text = monthsNames[mCurrentMonth]+ ", " + mCurrentYear;
		TextView tv = (TextView) findViewById(R.id.month_name);
		tv.setText(text);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.show_all_schedules, menu);
		
		menu.findItem(R.id.goto_date).setIcon(
				mIsLight ? R.drawable.menu_calendar_test_1 : R.drawable.menu_calendar);
		menu.findItem(R.id.goto_today).setIcon(
				mIsLight ? R.drawable.menu_today_test_1 : R.drawable.menu_today);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			startHomeActivity();
			break;
		case R.id.goto_date:
			showGoToDateDialog();
			break;
		case R.id.goto_today:
			goToToday();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void startHomeActivity() {
		Intent i = new Intent(this, CalendarViewerActivity.class);
		// CLEAR_TOP closes the activities above an existing CalendarViewerActivity in the task
		// instead of stacking a new one on top.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	private void goToToday() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		CalendarCursorAdapter.setTodayDate();
		setDate(year, month);
	}
	
	private void showGoToDateDialog() {
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				setDate(year, month);
			}
		};

		// The dialog opens on day 1 of the shown month, and only the picked year and month are
		// used.
		DatePickerDialog dpDialog = new DatePickerDialog(this, dateSetListener,
				mCurrentYear, mCurrentMonth, 1);
		dpDialog.show();
	}
}
