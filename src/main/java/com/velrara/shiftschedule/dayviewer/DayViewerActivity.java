/*
 * Pages through single days in a ViewPager of 500 pages, each page a DayViewerFragment for one
 * Julian day. Page 190 (200 - 10) holds mStartDate, which is the date from the intent or today.
 * Page p holds mStartDate plus p - 190 days, so the pages run from 190 days before the start to
 * 309 days after it. mStartDate is static so the static adapter can read it, which means onCreate
 * must set it before the adapter builds any page. A page change rewrites the date header, and the
 * menu jumps to today or to a picked date when that date falls within the pages.
 */
package com.velrara.shiftschedule.dayviewer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedulelib.JulianDayConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DayViewerActivity extends BaseFragmentActivity {
	/**
	 * Shared by all instances and by MyAdapter, and overwritten by each onCreate.
	 */
	private static GregorianCalendar mStartDate;
	private MyAdapter mPagerAdapter;
	private ViewPager mViewPager;
	
	private TextView mCurrentDate;
	private boolean mIsLight;
	private int textColor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_viewer);

		mIsLight = (getThemeId() == R.style.Theme_AppCompat_Light);
		textColor = mIsLight ? Color.BLACK : Color.LTGRAY;
		
		Intent originIntent = getIntent();
		
		GregorianCalendar curCal = (GregorianCalendar) Calendar
				.getInstance();
		int year = curCal.get(Calendar.YEAR);
		int month = curCal.get(Calendar.MONTH);
		int day = curCal.get(Calendar.DAY_OF_MONTH);
		year = originIntent.getIntExtra("mYear", year);
		month = originIntent.getIntExtra("mMonth", month);
		day = originIntent.getIntExtra("day", curCal.get(Calendar.DAY_OF_MONTH));
		Log.d("DayViewerActivity","mYear: " + year);

		mCurrentDate = (TextView) findViewById(R.id.current_date);
		// clear drops the time-of-day fields, so the start sits at midnight and the day offsets
		// below count whole days.
		curCal.clear();
		curCal.set(year, month, day);

		mStartDate = (GregorianCalendar) curCal.clone();
		setDateText(curCal);
		
		mPagerAdapter = new MyAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(200 - 10);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				GregorianCalendar cal = (GregorianCalendar) mStartDate.clone();
				// Reverses the start-page offset: position 195 gives mStartDate plus 5 days, and
				// position 190 gives mStartDate itself.
				cal.add(Calendar.DATE, position - 200 + 10);
				setDateText(cal);
			}
		});
		
	}
	
	private void setDateText(GregorianCalendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
				Locale.getDefault());
		int juDay = JulianDayConverter.julianDayFromCalendar(cal);
		int todayJulian = JulianDayConverter.getTodayJulianDay();

		// Today's date takes the color from Preferences; any other day takes the theme text color
		// chosen in onCreate.
		if (todayJulian == juDay) {
			mCurrentDate.setTextColor(Preferences.prefcToday);
		} else {
			mCurrentDate.setTextColor(textColor);
		}
		
		mCurrentDate.setText(sdf.format(new Date(cal.getTimeInMillis())));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.show_all_schedules, menu);
		menu.findItem(R.id.goto_date).setIcon(
				mIsLight ? R.drawable.menu_calendar_test_1 : R.drawable.menu_calendar);
		menu.findItem(R.id.goto_today).setIcon(
				mIsLight ? R.drawable.menu_today_test_1 : R.drawable.menu_today);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.goto_date:
			showDateDialog();
			break;
		case R.id.goto_today:
			setTodayDate();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void setTodayDate() {
		// getTodayPosition falls outside 0..499 when today is far from mStartDate, and in that
		// case the jump is dropped.
		int position = mPagerAdapter.getTodayPosition();
		if (position >= 0 && position < mPagerAdapter.getCount()) {
			mViewPager.setCurrentItem(position, true);
		}
	}
	
	private void showDateDialog() {
		GregorianCalendar cal = (GregorianCalendar) mStartDate.clone();
		// Opens the dialog on the date of the page now shown.
		cal.add(Calendar.DATE, mViewPager.getCurrentItem() - 200 + 10);
		DatePickerDialog dialog = DatePickerDialog.newInstance((datePickerDialog, year, month, day) -> {
			GregorianCalendar picked = new GregorianCalendar(year, month, day);
			// The picked date's page is its Julian day minus the start's Julian day, plus 190. A
			// date 10 days before the start gives 180, and a date outside the pages is ignored.
			int position = JulianDayConverter.julianDayFromCalendar(picked) + 200 - 10
					- JulianDayConverter.julianDayFromCalendar(mStartDate);
			if (position >= 0 && position < mPagerAdapter.getCount()) {
				mViewPager.setCurrentItem(position, true);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), false);
		dialog.show(getSupportFragmentManager(), "SELECT_DATE");
	}
	
	public static class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			int julianDay = getJulianDayInPosition(position);
			Log.d("DayViewerActivity","julian day in activity: " + julianDay);
			return DayViewerFragment.newInstance(julianDay);
		}

		protected int getJulianDayInPosition(int position) {
			GregorianCalendar calendar = (GregorianCalendar) mStartDate.clone();
			calendar.add(Calendar.DATE, position - 200 + 10);
			return JulianDayConverter.julianDayFromCalendar(calendar);
		}
		
		int getTodayPosition() {
			// Moves the start page by the Julian-day gap between today and mStartDate. With the
			// start 3 days before today, this gives 190 + 3 = 193.
			int currentPosition = 200 - 10;
			int julianDay = getJulianDayInPosition(currentPosition);
			return JulianDayConverter.getTodayJulianDay() + currentPosition - julianDay;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// A fixed page count; together with the 200 - 10 offset it sets the reachable date
			// range.
			return 500;
		}
		
	}

}
