package com.velrara.shiftschedulewidgets.loaders;

import android.content.Context;
import android.widget.SimpleCursorAdapter;

/**
 * Spinner adapter over a schedules or teams cursor: shows the "name" column, the row id is _id.
 */
public class MySpinnerAdapter extends SimpleCursorAdapter
{
	public MySpinnerAdapter(Context context)
	{
		super(context, android.R.layout.simple_spinner_item, null,
				new String[] { "name" }, new int[] { android.R.id.text1 }, 0);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
