/*
 * Editor form for a new payment day. initChildViews looks up the views after onCreate sets the
 * layout. save reads the form into a PayDayData: the schedule id from the launch intent, the begin
 * date (the "date" extra or today), the end date, repeat mode, interval, money and state. It hands
 * that data to PayDayInsertTask for insertion. Invalid input raises a PayDayException, which save
 * catches and shows as a toast, so nothing is inserted.
 */
package com.velrara.shiftschedule.paydays.inserter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.velrara.shiftschedule.BaseEditorActivity;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.paydays.Money;
import com.velrara.shiftschedule.paydays.PayDayException;
import com.velrara.shiftschedule.uifragments.DateSelector;
import com.velrara.shiftschedule.uifragments.DateSelectorFragment;
import com.velrara.shiftschedulelib.PaymentDay;

import java.util.Calendar;

public class AddPaymentDayActivity extends BaseEditorActivity {

	private DateSelectorFragment beginDateFragment;
	private DateSelectorFragment endDateFragment;
	private EditText nameEditor;
	private EditText descriptionEditor;
	private EditText moneyEditor;
	private EditText stateEditor;
	/**
	 * Read for the "date" and "scheduleId" extras.
	 */
	private Intent launchIntent;
	private Spinner repeatModeSelector;
	private EditText intervalEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchIntent = getIntent();
		initMainActivityView();
		initChildViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initMainActivityView() {
		setContentView(R.layout.add_payment_day_activity);
	}

	@Override
	protected void initChildViews() {
		super.initChildViews();
		initBeginDateFragment();
		initEndDateFragment();
		initNameEditor();
		initDescriptionEditor();
		initMoneyEditor();
		initStateEditor();
		initRepeatModeSelector();
		initIntervalEditor();
	}

	private void initBeginDateFragment() {
		final Calendar calendar = Calendar.getInstance();
		// Today's date is only used when the intent has no "date" extra.
		final int defaultJulianDay = DateSelector.calculateJulianDay(
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		final int date = launchIntent.getIntExtra("date", defaultJulianDay);
		beginDateFragment = (DateSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.begin_date_fragment);
		beginDateFragment.setDate(date);
		beginDateFragment.setHeaderText(R.string.date);
	}

	private void initEndDateFragment() {
		endDateFragment = (DateSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.end_date_fragment);
		endDateFragment.setHeaderText(R.string.repeat_to_date);
	}

	private void initNameEditor() {
		nameEditor = (EditText) findViewById(R.id.name);
	}

	private void initDescriptionEditor() {
		descriptionEditor = (EditText) findViewById(R.id.description);
	}

	private void initMoneyEditor() {
		moneyEditor = (EditText) findViewById(R.id.money);
	}

	private void initStateEditor() {
		stateEditor = (EditText) findViewById(R.id.pay_state);
	}

	private void initRepeatModeSelector() {
		repeatModeSelector = (Spinner) findViewById(R.id.repeat_mode);
		final RepeatModeAdapter adapter = new RepeatModeAdapter(this);
		repeatModeSelector.setAdapter(adapter);
	}

	private void initIntervalEditor() {
		intervalEditor = (EditText) findViewById(R.id.interval);
		// Starts at 1, so a repeating day passes the zero check without the user typing an
		// interval.
		intervalEditor.setText(String.valueOf(1));
	}

	
	/**
	 * A blank or whitespace-only name is rejected with NAME_NOT_SET.
	 */
	private String getName() {
		String name = nameEditor.getText().toString().trim();
		if (name.length() == 0) {
			throw new PayDayException(PayDayException.ErrorCode.NAME_NOT_SET);
		}
		return name;
	}

	@Override
	protected void save() {
		Toast.makeText(this, "Data are saving...", Toast.LENGTH_SHORT).show();
		try {
			final PayDayData data = createPaymentDayData();
			PayDayInsertTask task = new PayDayInsertTask(this);
			// The insertion runs in the task; save returns without waiting for it.
			task.execute(data);
		} catch (PayDayException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private PayDayData createPaymentDayData() {
		PayDayData payDayData = new PayDayData();
		// A missing "scheduleId" extra gives -1.
		long scheduleId = launchIntent.getLongExtra("scheduleId", -1);
		payDayData.setScheduleId(scheduleId);
		// Validation follows the setter order. For example, with a blank name and the interval
		// "abc", the user sees NAME_NOT_SET, because getName runs before getRepeatInterval.
		payDayData.setName(getName());
		payDayData.setDescription(getDescription());
		final int beginDate = beginDateFragment.getJulianDay();
		payDayData.setBeginDate(beginDate);
		payDayData.setEndDate(calculateEndDay(beginDate));
		payDayData.setRepeatMode(getRepeatMode());
		payDayData.setInterval(getRepeatInterval());
		payDayData.setMoney(getMoney());
		payDayData.setState(getState());
		return payDayData;
	}

	private String getState() {
		return stateEditor.getText().toString().trim();
	}

	private Money getMoney() {
		// Any exception from building the Money, not only number format errors, becomes
		// WRONG_MONEY_VALUE.
		try {
			return getMoneyFromUser();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PayDayException(PayDayException.ErrorCode.WRONG_MONEY_VALUE);
		}
	}

	private Money getMoneyFromUser() {
		final String moneyValue = moneyEditor.getText().toString().trim();
		// An empty field uses Money's no-argument constructor instead of parsing text.
		return (moneyValue.length() > 0) ? new Money(moneyValue) : new Money();
	}

	private int getRepeatInterval() {		
		try{
			return getRepeatIntervalFromUser();
		}
		catch(NumberFormatException e) {
			e.printStackTrace();
			throw new PayDayException(PayDayException.ErrorCode.WRONG_REPEAT_INTERVAL);
		}
	}

	private int getRepeatIntervalFromUser() {
		int interval = Integer.valueOf(intervalEditor.getText().toString().trim());
		// Zero is rejected too when the day repeats, because the every-N-days and monthly
		// generators need at least 1.
		final boolean isNotAllowed = (interval < 0 || (interval == 0 && getRepeatMode() != PaymentDay.RepeatMode.NONE));
		// For example, -1 is always rejected. 0 is rejected with EVERY_N_DAYS but accepted with
		// NONE, where NoPepeatInstanceGenerator ignores the interval.
		if (isNotAllowed) {
			throw new PayDayException(PayDayException.ErrorCode.WRONG_REPEAT_INTERVAL);
		}
		return interval;
	}

	private PaymentDay.RepeatMode getRepeatMode() {
		// The spinner position is mapped to a mode by the adapter, so the adapter's item order
		// defines which mode each position means.
		final int itemPosition = repeatModeSelector.getSelectedItemPosition();
		RepeatModeAdapter adapter = (RepeatModeAdapter) repeatModeSelector.getAdapter();
		return adapter.getRepeatMode(itemPosition);
	}

	private int calculateEndDay(int beginDate) {
		// With no end date chosen, the range ends 3650 days after the begin day; e.g. a begin of
		// 2460000 gives an end of 2463650. Leap days are not counted.
		if (endDateFragment.hasDate()) {
			return endDateFragment.getJulianDay();
		}
		else {
			final int tenYears = 365 * 10;
			return beginDate + tenYears;
		}
	}

	private String getDescription() {
		return descriptionEditor.getText().toString().trim();
	}

}
