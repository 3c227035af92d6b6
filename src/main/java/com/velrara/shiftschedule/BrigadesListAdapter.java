/*
 * Adapts the scheduler's brigades to a two-line list, with the name on the first line and the
 * start date on the second. It works on its own ArrayList copy of the brigades. Each mutator
 * changes that list, replaces the scheduler's brigades with an ordered set built from it, and then
 * refreshes attached views. List positions double as item ids, so callers address brigades by
 * position.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;

public class BrigadesListAdapter extends BaseAdapter {
	
	private Context mContext;
	private Scheduler mScheduler;
	/**
	 * This list is the working copy. Its order is what the user sees and what gets pushed to the
	 * scheduler.
	 */
	private ArrayList<Brigade> mBrigades;

	public BrigadesListAdapter(Context context, Scheduler scheduler) {
		mContext = context;
		mScheduler = scheduler;
		// The copy is taken once, so brigades changed in the scheduler by other code are not seen
		// here until a new adapter is built.
		mBrigades = new ArrayList<Brigade>(mScheduler.getBrigadesAsList());
	}

	@Override
	public int getCount() {
		return mBrigades.size();		
	}

	@Override
	public Object getItem(int position) {
		return mBrigades.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returning the position as the id lets activities pass click and context-menu ids
		// straight back into the position-based methods.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view == null) {
				// A recycled convertView is reused, and a new row is inflated only when none is
				// supplied.
				view = (( LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(android.R.layout.two_line_list_item, parent, false);		
			}
			TextView brigade_name = (TextView) view.findViewById(android.R.id.text1);
			brigade_name.setText(mBrigades.get(position).getName());
			TextView brigade_start_date = (TextView) view.findViewById(android.R.id.text2);
			GregorianCalendar cal = mBrigades.get(position).getDate();
			// MONTH is zero-based, so 1 is added for display; for example, stored month 0 with day
			// 7 in year Y is shown as "7/1/Y".
			brigade_start_date.setText(new StringBuilder().append(cal.get(GregorianCalendar.DATE)).append("/").append(cal.get(GregorianCalendar.MONTH)+1).append("/").append(cal.get(GregorianCalendar.YEAR)).toString());
			} catch (Exception e) {
				// An exception while filling the row is only logged, and the row is still
				// returned, possibly with stale or empty text.
				Log.i(BrigadesListAdapter.class.toString(), e.getMessage());
			}
			return view;
	}

	public void deleteBrigade(int position) {
		mBrigades.remove(position);
		// The LinkedHashSet keeps list order but holds equal elements only once, so the scheduler
		// can receive fewer brigades than the list holds.
		mScheduler.setBrigades(new LinkedHashSet<Brigade>(mBrigades));
		notifyDataSetChanged();		
	}

	public void setBrigade(int id, Brigade brigade) {
		mBrigades.set(id, brigade);
		mScheduler.setBrigades(new LinkedHashSet<Brigade>(mBrigades));
		notifyDataSetChanged();
	}

	public void addBrigade(int id, Brigade brigade) {
		mBrigades.add(id, brigade);
		mScheduler.setBrigades(new LinkedHashSet<Brigade>(mBrigades));
		notifyDataSetChanged();
	}

}
