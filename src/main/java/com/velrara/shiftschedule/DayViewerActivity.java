/*
 * Shows a swipeable per-day view of shift schedules. onCreate takes year, month and day from the
 * launching intent, using today when they are absent, and stores that day in a static start date.
 * It then opens a ViewPager of 500 day fragments at page 190. The date header and every fragment
 * work out their day as the start date plus (page − 190) days, so the fragments depend on onCreate
 * having set the start date, which they read through getStartDate.
 */
package com.velrara.shiftschedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DayViewerActivity extends FragmentActivity {

	private MyAdapter mPagerAdapter;
	private TextView mCurrentDate;
	private ViewPager mViewPager;
	/**
	 * Static, so every instance and the fragments share it; each onCreate replaces it.
	 */
	private static GregorianCalendar mStartDate = null;
	/**
	 * Page index that shows the start date itself; page 192, for example, shows the start date
	 * plus two days.
	 */
	public static final int START_POINT = 190;

	private static final String TAG = "DayViewerActivity";
	private static final boolean DEBUG = true;

	public DayViewerActivity() {
	}

	public GregorianCalendar getStartDate() {
		return mStartDate;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView so that the layout is inflated
		// with it.
		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("light_theme", false)) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else {
			setTheme(R.style.Theme_Sherlock);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_viewer);

		Intent data = getIntent();

		GregorianCalendar calendar = ((GregorianCalendar) GregorianCalendar
				.getInstance());

		// Calendar months are zero-based, so callers pass the month in that form; each missing
		// extra falls back to the matching field of the current date.
		int year = data.getIntExtra("year", calendar.get(Calendar.YEAR));
		int month = data.getIntExtra("month", calendar.get(Calendar.MONTH));
		int day = data.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));

		if (DEBUG)
			Log.d(TAG, "year: " + year);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		mCurrentDate = (TextView) findViewById(R.id.current_date);

		// clear() drops the time of day and other fields, so the stored start date is midnight of
		// the chosen day; the clone keeps it apart from the local calendar.
		calendar.clear();
		calendar.set(year, month, day);
		mStartDate = (GregorianCalendar) calendar.clone();
		mCurrentDate.setText(sdf.format(new Date(calendar.getTimeInMillis())));

		mPagerAdapter = new MyAdapter(getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);
		// Opening at START_POINT leaves 190 days before the start date and 309 days after it,
		// because the adapter reports 500 pages.
		mViewPager.setCurrentItem(START_POINT);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int num) {
				// Works on a clone so the shared start date is never shifted; num − START_POINT
				// may be negative, and Calendar.add carries across month and year ends.
				GregorianCalendar calendar = (GregorianCalendar) mStartDate
						.clone();
				calendar.add(Calendar.DAY_OF_MONTH, num - START_POINT);

				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				mCurrentDate.setText(sdf.format(new Date(calendar
						.getTimeInMillis())));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public static class MyAdapter extends FragmentStatePagerAdapter {

		private static final int FULL_COUNT = 500;
		int mEmpId;

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return FULL_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// Only the page index is passed; the fragment computes its own date from it and the
			// shared start date.
			Fragment f = DayViewerFragment.newInstance(position);
			return f;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			DayViewerFragment f = (DayViewerFragment) object;
			super.destroyItem(container, position, object);
		}
	}
}
