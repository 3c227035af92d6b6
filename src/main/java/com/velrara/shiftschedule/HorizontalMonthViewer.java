/*
 * Shows the month of the intent's date as horizontal tables, one for each stored schedule. Each
 * table has a row per brigade and a column per day, coloured by shift type. onCreate sets the
 * theme, reads the date (today by default) into the static mCalendar, sets the month title and
 * turns on a progress spinner. It then posts createLayoutsRunnable to a main-thread handler with a
 * one-second delay. The runnable builds each table through createHoriazontalViewer, appends it to
 * mContainer and then hides the spinner.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TreeMap;

public class HorizontalMonthViewer extends SherlockFragmentActivity {

	/**
	 * Static, so all instances share it and each onCreate overwrites it.
	 */
	private static GregorianCalendar mCalendar = null;
	private TreeMap<String, String> mSchedules;
	private LayoutInflater mInflater;
	private static final String TAG = "HorizontalMonthViewer";
	private static final boolean DEBUG = true;
	Handler handler;
	LinearLayout mContainer;
	LinearLayout mHorizontalSchedueViewer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("light_theme", false)) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else {
			setTheme(R.style.Theme_Sherlock);
		}

		// Window features must be requested before super.onCreate and setContentView, or the
		// request fails.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.day_viewer_container);

		context = this;

		mContainer = (LinearLayout) findViewById(R.id.container);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSchedules = Storage.getAvailableScheules(this);

		mCalendar = ((GregorianCalendar) GregorianCalendar.getInstance());

		Intent data = getIntent();

		int year = data.getIntExtra("year", mCalendar.get(Calendar.YEAR));
		int month = data.getIntExtra("month", mCalendar.get(Calendar.MONTH));
		int day = data
				.getIntExtra("day", mCalendar.get(Calendar.DAY_OF_MONTH));

		mCalendar.clear();
		mCalendar.set(year, month, day);

		String[] month_names = getResources().getStringArray(
				R.array.month_names);
		// month is zero-based and indexes month_names directly, so 0 picks the array's first
		// entry.
		String text = String.format("%s, %d", month_names[month], year);

		((TextView) findViewById(R.id.date)).setText(text);

		handler = new Handler();

		setSupportProgressBarIndeterminateVisibility(true);

		// The delay lets the screen and spinner draw first; the tables are still built on the main
		// thread when the runnable runs.
		handler.postDelayed(createLayoutsRunnable, 1000);

	}

	Runnable createLayoutsRunnable = new Runnable() {

		@Override
		public void run() {
			// Iterates in sorted key order and passes the stored file name, not the display name,
			// to the builder.
			for (String key : mSchedules.keySet()) {
				LinearLayout layout = HorizontalMonthViewer
						.this.createHoriazontalViewer(mSchedules.get(key),
						mCalendar);
				mContainer.addView(layout);
				mContainer.invalidate();
			}
			setSupportProgressBarIndeterminateVisibility(false);
		}
	};
	Context context;

	/**
	 * Builds a table for the given file name in doInBackground and appends it to mContainer in
	 * onPostExecute, which runs on the main thread.
	 */
	private class CreateLayoutTask extends
			AsyncTask<Void, Void, LinearLayout> {
		String name;
		Context context;

		public CreateLayoutTask(Context context, String name) {
			super();
			this.context = context;
			this.name = name;
		}

		@Override
		protected LinearLayout doInBackground(Void... arg) {
			return HorizontalMonthViewer.this.createHoriazontalViewer(name,
					mCalendar);
		}

		@Override
		protected void onPostExecute(LinearLayout layout) {
			mContainer.addView(layout);
			mContainer.invalidate();
		}

		@Override
		protected void onPreExecute() {
			((SherlockFragmentActivity) context)
					.setSupportProgressBarIndeterminateVisibility(true);
		}
	}

	private LinearLayout createHoriazontalViewer(String name,
			GregorianCalendar monthStart) {

		Scheduler scheduler = new Scheduler();

		scheduler.loadFromXml(Storage.buildStorageName(this) + File.separator
				+ name);

		LinearLayout ret = (LinearLayout) mInflater.inflate(
				R.layout.shedule_horizontal_viewer, null);

		((TextView) ret.findViewById(R.id.textView1)).setText(scheduler
				.getName());

		// This first, empty cell sits above the brigade names, in line with the day-number header
		// at the top of each day column.
		FrameLayout text_layout = (FrameLayout) mInflater.inflate(
				R.layout.simple_text_view, null);
		TextView text = (TextView) text_layout.findViewById(R.id.text);

		ArrayList<String> all_brigades = scheduler.getBrigadeNames();

		LinearLayout brigades = (LinearLayout) ret
				.findViewById(R.id.brigade_names);

		brigades.addView(text_layout);
		// 0x55000000 is ARGB black at about one-third opacity (0x55 of 0xFF), which shades the
		// name column.
		brigades.setBackgroundColor(0x55000000);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (String str : all_brigades) {

			FrameLayout layout = (FrameLayout) mInflater.inflate(
					R.layout.simple_text_view, null);
			layout.setLayoutParams(layoutParams);

			text = (TextView) layout.findViewById(R.id.text);
			text.setText(str);
			// measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
			// width; 10 pixels are added, so a 60-pixel name gives a 70-pixel minimum.
			text.measure(0, 0);
			layout.setMinimumWidth(text.getMeasuredWidth() + 10);

			brigades.addView(layout);
		}

		// This empty view is for place between brigade names and month
		View spacer = new View(this);
		// Measured after all name cells are added, so the spacer matches the width of the whole
		// brigade-name column.
		brigades.measure(0, 0);
		spacer.setMinimumWidth(brigades.getMeasuredWidth());

		// Works on a clone moved to day 1; add steps past the month's end, and the loop stops when
		// the month number changes, so a 30-day month yields 30 day columns.
		Calendar calendar = (Calendar) monthStart.clone();
		calendar.setLenient(true);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		int month = calendar.get(Calendar.MONTH);
		LinearLayout month_layout = (LinearLayout) ret
				.findViewById(R.id.month);

		month_layout.addView(spacer);

		while (calendar.get(Calendar.MONTH) == month) {

			LinearLayout day = new LinearLayout(this);
			day.setOrientation(LinearLayout.VERTICAL);

			FrameLayout dayHeaderLayout = (FrameLayout) mInflater.inflate(
					R.layout.simple_text_view, null);

			text = (TextView) dayHeaderLayout.findViewById(R.id.text);
			text.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
			text.setGravity(Gravity.CENTER);

			int dow = calendar.get(Calendar.DAY_OF_WEEK);

			// Weekend day numbers take the weekend colour from Preferences.
			if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY)
				text.setTextColor(Preferences.prefcActiveweekend);

			day.addView(dayHeaderLayout);

			for (String brigade : all_brigades) {
				FrameLayout cellLayout = (FrameLayout) mInflater.inflate(
						R.layout.simple_text_view, null);
				TextView cellText = (TextView) cellLayout
						.findViewById(R.id.text);

				// Passes the loop calendar itself, cast back to GregorianCalendar; the cast holds
				// because it is a clone of a GregorianCalendar.
				Shift sh = scheduler.getShift(brigade,
						(GregorianCalendar) calendar);
				((FrameLayout) cellText.getParent()).setBackgroundColor(sh
						.getType().getColor());
				layoutParams.setMargins(1, 1, 1, 1);
				((FrameLayout) cellText.getParent())
						.setLayoutParams(layoutParams);

				// Weekend cells also get a patterned drawable behind the text, over the shift
				// colour of the frame.
				if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY)
					cellText.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.background_repeat));

				cellText.setText(sh.getShortName());
				// The text colour comes from getContrastColor applied to the same shift colour as
				// the cell background, so the short name contrasts with the cell.
				cellText.setTextColor(CalendarViewerAdapter
						.getContrastColor(sh.getType().getColor()));

				day.addView(cellLayout);
			}

			month_layout.addView(day);

			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		return ret;
	}
}
