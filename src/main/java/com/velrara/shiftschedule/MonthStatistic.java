/*
 * Builds a one-month statistics screen for one brigade's schedule. It loads the schedule from XML
 * in app storage and takes year and month from the launching intent, defaulting to the current
 * ones. calculateShiftsAndHours walks every day of that month, and processShift and processHours
 * add into the counter fields. Only after that do the processShiftsTextView and
 * processHoursTextView calls read those fields, hiding every row whose value is zero. An ad banner
 * is appended to the main layout when MyUtils.withoutDonation returns true.
 */
package com.velrara.shiftschedule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthStatistic extends SherlockFragmentActivity {
	private static final String TAG = "MonthStatistic";
	private static final boolean DEBUG = true;	 
	
	/**
	 * Hour counters hold minutes, not hours: processHoursTextView splits them with /60 and %60.
	 */
	private int mTotalHours;
    private int mDayHours;
    private int mAfternoonHours;
    private int mNightHours;
    private int mTotalShifts;
    private int mDayShifts;
    private int mSwingShifts;
    private int mDiurnalShifts;
    private int mNightShifts;
    private int mMorningShifts;
    private int mUser1Shifts;
    private int mUser2Shifts;
    private int mUser3Shifts;
    
    private LinearLayout mContent;
    
    private Scheduler mScheduler = new Scheduler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The theme is chosen before super.onCreate and setContentView so the inflated views use
		// it.
		if (prefs.getBoolean("light_theme", false)) {
            setTheme(R.style.Theme_Sherlock_Light);
        } else {
        	setTheme(R.style.Theme_Sherlock);
        }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_statistic);
		 
        String scheduler_full_filename = Storage.buildStorageName(getPackageName()) + File.separator + Preferences.prefScheduleFileName;

		mScheduler.loadFromXml(scheduler_full_filename);

        Intent intent = getIntent();
		
		Calendar calendar = GregorianCalendar.getInstance();
		
		// month is the zero-based Calendar month; it also indexes month_names, so that array must
		// list the months in Calendar order.
		int year = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
		int month = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		// Setting the first day gives calculateShiftsAndHours its starting point; it steps back
		// one day from here.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		
		String [] month_names = getResources().getStringArray(R.array.month_names);
		String text = String.format("%s, %d", 
				month_names[month],
				year);
		
		TextView date = (TextView) findViewById(R.id.date);
		date.setText(text);
		
		setTitle(mScheduler.getName() + ", " + Preferences.prefBrigadeName);
		
		// Must run before the process*TextView calls below, which only read the counters this
		// fills.
		calculateShiftsAndHours(calendar);
		
		// Shifts
		processShiftsTextView(R.id.day_shifts, mDayShifts);
		processShiftsTextView(R.id.swing_shifts, mSwingShifts);
		processShiftsTextView(R.id.night_shifts, mNightShifts);
		processShiftsTextView(R.id.diurnal_shifts, mDiurnalShifts);
		processShiftsTextView(R.id.morning_shifts, mMorningShifts);
		processShiftsTextView(R.id.user_shifts_1, mUser1Shifts);
		processShiftsTextView(R.id.user_shifts_2, mUser2Shifts);
		processShiftsTextView(R.id.user_shifts_3, mUser3Shifts);
		processShiftsTextView(R.id.total_shifts, mTotalShifts);
		
		// Hours		
		TextView day_hours_tv = (TextView)findViewById(R.id.day_hours);
		TextView afternoon_hours_tv = (TextView)findViewById(R.id.afternoon_hours);
		TextView night_hours_tv = (TextView)findViewById(R.id.night_hours);
		TextView total_hours = (TextView)findViewById(R.id.total_hours);
		
		processHoursTextView(R.id.day_hours_layout, day_hours_tv, mDayHours);
		processHoursTextView(R.id.afternoon_hours_layout, afternoon_hours_tv, mAfternoonHours);
		processHoursTextView(R.id.night_hours_layout, night_hours_tv, mNightHours);
		processHoursTextView(R.id.total_hours_layout, total_hours, mTotalHours);
		
		TextView shifts_with_hours_not_found = (TextView) findViewById(R.id.shift_with_hours_not_found); 
		// Shown only when no counted shift contributed any minutes.
		shifts_with_hours_not_found.setVisibility( mTotalHours == 0 ? View.VISIBLE : View.GONE);
		
		//Ad layout
    	mContent = (LinearLayout) findViewById(R.id.main_layout);
        
        // Add ad banner if without donation
        if (MyUtils.withoutDonation(this)) {
	        MobclixAdView av = new MobclixMMABannerXLAdView(this);
	        av.addMobclixAdViewListener(new MobclixAdViewListener() {
	            @Override
	            public String keywords() {
	                return null;
	            }
	            @Override
	            public String query() {
	                return null;
	            }
	            @Override
	            public void onSuccessfulLoad(MobclixAdView view) {
	            	if (DEBUG) Log.d(TAG, "onSuccessfulLoad()");
	            }
	            @Override
	            public void onFailedLoad(MobclixAdView view, int errorId) {
	            	if (DEBUG) Log.d(TAG, "onFailedLoad()");
	            }
	            @Override
	            public void onCustomAdTouchThrough(MobclixAdView view, String string) {
	                if (DEBUG) Log.d(TAG, "onCustomAdTouchThrough()");
	            }
	            @Override
	            public boolean onOpenAllocationLoad(MobclixAdView view, int openId) {
	            	if (DEBUG) Log.d(TAG, "onOpenAllocationLoad()");
	                return false;
	            }
	            @Override
	            public void onAdClick(MobclixAdView view) {
	            	if (DEBUG) Log.d(TAG, "onAdClick()");
	            }
	        });
	        
	        mContent.addView(av);
        }
	}
	
	/**
	 * A zero count hides the parent LinearLayout, so the label next to the number disappears too.
	 * The text is still set, but the row stays hidden.
	 */
	private void processShiftsTextView(int id, int shifts) {
		TextView tv = (TextView) findViewById(id);
		int visibility = (shifts == 0 ? View.GONE : View.VISIBLE);
		
		LinearLayout ll = (LinearLayout) tv.getParent();
		ll.setVisibility(visibility);
		
		tv.setText("" + shifts);
	}
	
	/**
	 * Formats minutes as HH:MM, e.g. 510 gives 510/60=8 and 510%60=30, shown as "08:30". Zero
	 * hides the whole row by its layout id. A nonzero value never makes the row visible again; it
	 * relies on the layout's own visibility.
	 */
	private void processHoursTextView(int layout_id, TextView day_hours_tv, int time) {
		if (time != 0) {
			String tmp_text = String.format("%02d:%02d", time / 60, time % 60);
			day_hours_tv.setText("" + tmp_text);
		} else {				
			findViewById(layout_id).setVisibility(View.GONE);					
		}
	}

	/**
	 * Starts one day before the first of the month to learn yesterday's shift. A mode-1 shift is
	 * credited to the day after it starts, so one starting on the previous month's last day counts
	 * here. One starting on this month's last day is never reached. Mode-0 shifts count on their
	 * own day. For a 31-day month the loop covers days 1 through 31 and stops when the next add
	 * reaches month+1.
	 */
	private void calculateShiftsAndHours(Calendar calendar) {
		calendar.setLenient(true);
		calendar.add(Calendar.DAY_OF_MONTH, -1);	
		
		Shift yesterday_shift = mScheduler.getShift(Preferences.prefBrigadeName, (GregorianCalendar) calendar);
		// Steps back to the first day of the month; current_month is read after this step, so it
		// is the target month.
		calendar.add(Calendar.DAY_OF_MONTH, 1);					
		int current_month = calendar.get(Calendar.MONTH);
		while ( calendar.get(Calendar.MONTH) == current_month ) {
			// Mode 1: the shift is counted on the day after it starts
			if (yesterday_shift.getCountHoursMode() == 1) {
				processShift(yesterday_shift);
				processHours(yesterday_shift);
			} 
			
			Shift today_shift = mScheduler.getShift(Preferences.prefBrigadeName, (GregorianCalendar) calendar);
			
			// Mode 0: the shift is counted on the day it starts
			if (today_shift.getCountHoursMode() == 0) {
				processShift(today_shift);
				processHours(today_shift);
			}
			
			yesterday_shift = today_shift;
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		// Sums only the typed counters, so shifts that processShift ignores do not enter the
		// total.
		mTotalShifts = mDayShifts + mSwingShifts + mNightShifts + mDiurnalShifts + mMorningShifts + mUser1Shifts + mUser2Shifts + mUser3Shifts;
	}

	/**
	 * Total minutes come from getDuration, not from adding the three parts, so they need not equal
	 * their sum.
	 */
	private void processHours(Shift shift) {
		mDayHours		+= shift.getDayHoursDuration();
		mAfternoonHours	+= shift.getAfternoonHoursDuration();
		mNightHours		+= shift.getNightHoursDuration();
	    mTotalHours		+= shift.getDuration();
	}

	/**
	 * Each shift type raises exactly one counter; types not listed fall to default and are not
	 * counted.
	 */
	private void processShift(Shift shift) {
		switch (shift.getType()) {
	    case DAY_SHIFT:
	    	mDayShifts++;
	        break;
	    case SWING_SHIFT:
	    	mSwingShifts++;
	        break;
	    case NIGHT_SHIFT:
	    	mNightShifts++;
	        break;
	    case DIURNAL_SHIFT:
	    	mDiurnalShifts++;
	        break;
	    case MORNIGN_SHIFT:
	    	mMorningShifts++;
	        break;
	    case USER_SHIFT_1:
	    	mUser1Shifts++;
	        break;
	    case USER_SHIFT_2:
	    	mUser2Shifts++;
	        break;
	    case USER_SHIFT_3:
	    	mUser3Shifts++;
	        break;
	    default:
	    	break;
	    }
	}
}
