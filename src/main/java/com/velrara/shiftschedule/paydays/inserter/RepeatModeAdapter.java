/*
 * Fills a spinner with the display name of each RepeatMode constant in declaration order. Because
 * getRepeatMode indexes the same modes array, a selected position maps back to its mode.
 */
package com.velrara.shiftschedule.paydays.inserter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velrara.shiftschedulelib.PaymentDay;

public class RepeatModeAdapter extends ArrayAdapter<String> {

	private PaymentDay.RepeatMode[] modes = PaymentDay.RepeatMode.values();

	public RepeatModeAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item)  ;
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		initData();
	}

	private void initData() {
		
		for (int i = 0; i < modes.length; i++) {
			add(modes[i].getName());
		}

	}

	/**
	 * position must be in 0..modes.length-1, else ArrayIndexOutOfBoundsException.
	 */
	public PaymentDay.RepeatMode getRepeatMode(int position) {
		return modes[position];
	}

}
