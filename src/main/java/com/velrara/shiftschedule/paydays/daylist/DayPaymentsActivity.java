/*
 * Shows the payment days of one Julian day. It reads the day from the launch intent's "date"
 * extra, falling back to today, and displays it as text. It then hosts a FragmentOfDayPayments
 * whose arguments are the same extras, so the fragment's loader sees "date" and "schedule_id".
 * Tapping a row opens PayDayViewActivity with the row id, passing the "allow_edit" flag through.
 * The intent is kept in a field because the fragment setup and the click handler both read it
 * after onCreate.
 */
package com.velrara.shiftschedule.paydays.daylist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velrara.shiftschedule.BaseFragmentActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.paydays.PayDayViewActivity;
import com.velrara.shiftschedulelib.JulianDayConverter;

public class DayPaymentsActivity extends BaseFragmentActivity {

	private Intent launchIntent;
	private TextView date;
	private int julianDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchIntent = getIntent();
		// The today fallback only affects the date header; the fragment reads "date" from the raw
		// extras and does not see this default.
		julianDay = launchIntent.getIntExtra("date", JulianDayConverter.getTodayJulianDay());
		initMainActivityView();
		initChildViews();
	}

	private void initMainActivityView() {
		setContentView(R.layout.payment_day_activity);
	}

	private void initChildViews() {
		initDateView();
		initPaymentDaysListFragment();
	}

	private void initPaymentDaysListFragment() {
		final Bundle extra = launchIntent.getExtras();
		// The whole extras bundle becomes the fragment's arguments, so any "date" or "schedule_id"
		// extra given to this activity reaches the loader.
		replaceFragment(createPaymentDaysListFragment(extra));
	}
	
	private FragmentOfDayPayments createPaymentDaysListFragment(final Bundle args) {
		final FragmentOfDayPayments fragment = FragmentOfDayPayments.newInstance(args);
		fragment.setOnItemClickListener(createPaymentDaysItemClickListener());
		// The load listener below ignores the row count.
		fragment.setOnLoadFinishedListener(createPaymentDaysLoadFinishedListener());
		return fragment;
	}
	
	private FragmentOfDayPayments.OnLoadFinishedListener createPaymentDaysLoadFinishedListener() {
		return new FragmentOfDayPayments.OnLoadFinishedListener() {
			@Override
			public void onLoadFinished(int itemsCount) {
			}
		};
	}

	private AdapterView.OnItemClickListener createPaymentDaysItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View itemView, int position,
					long id) {
				// The id is the CursorAdapter row id, taken from the cursor's _id column.
				startPayDayViewActivity(id);
			}
		};
	}

	protected void startPayDayViewActivity(long id) {
		final Intent intent = new Intent(this, PayDayViewActivity.class);
		// A caller that does not grant editing gets false, and that value is forwarded unchanged.
		final boolean allowEdit = launchIntent.getBooleanExtra("allow_edit", false);
		intent.putExtra("allow_edit", allowEdit);
		intent.putExtra("pay_day_id", id);
		startActivity(intent);
	}

	private void replaceFragment(final Fragment newFragment) {
		final FragmentTransaction transaction =
				getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in content_frame; commit schedules the change
		// rather than running it at once.
		transaction.replace(R.id.content_frame, newFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();
	}

	private void initDateView() {
		date = (TextView)findViewById(R.id.date);
		updateDateText();
	}

	private void updateDateText() {
		final String dateText = JulianDayConverter.asString(julianDay);
		date.setText(dateText);
	}

}
