package com.velrara.shiftschedulewidgets.loaders;

import android.widget.Adapter;

public class AdapterHelper
{
	/**
	 * Position of the row with this id, or 0 (the first row) when no row has it.
	 */
	public static int getPositionById(Adapter adapter, long id)
	{
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (adapter.getItemId(i) == id)
			{
				return i;
			}
		}
		return 0;
	}
}
