/*
 * Backs a two-line list of brigades, showing each brigade's name and date, with a local ArrayList
 * copied from the Scheduler. Every change (delete, replace or insert) edits the local list first.
 * The adapter then pushes a LinkedHashSet built from that list back into the Scheduler and
 * refreshes the view, so the list order becomes the Scheduler's order. Item ids are plain
 * positions.
 */
package com.velrara.shiftschedule.preferences;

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
import java.util.Calendar;
import java.util.LinkedHashSet;

public class BrigadesListAdapter extends BaseAdapter {

	private Context mContext;
	private Scheduler mScheduler;
	private ArrayList mBrigades;

	public BrigadesListAdapter(Context c, Scheduler scheduler) {
		mContext = c;
		mScheduler = scheduler;

		// Copied once at construction, so later changes must go through this adapter's methods to
		// keep the list and the Scheduler in step.
		mBrigades = new ArrayList(mScheduler.getBrigades());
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
		// Because ids are positions, callers can pass an id straight back as an index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = convertView;
	    try {

		    // A new row is inflated only when there is no recycled one; a recycled row is refilled
		    // below.
		    if (convertView == null) {
		        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService("layout_inflater");
		        view = inflater.inflate(android.R.layout.two_line_list_item, parent, false);
		    }

            TextView name = (TextView)view.findViewById(android.R.id.text1);
            name.setText(((Brigade)mBrigades.get(position)).getName());

            TextView date = (TextView)view.findViewById(android.R.id.text2);
            Calendar d = ((Brigade)mBrigades.get(position)).getDate();
            // Prints day/month/year without padding, with the month shifted up from Calendar's
            // zero-based value: Calendar month 2, day 5 shows as 5/3/ followed by the year.
            String text = "" + d.get(Calendar.DATE) + "/" + (d.get(Calendar.MONTH)+1) + "/" + d.get(Calendar.YEAR);
            date.setText(text);
	    }
	    catch (Exception e) {
	        Log.i(BrigadesListAdapter.class.toString(), e.getMessage());
	    }

		return view;
	}

	public void deleteBrigade(int idx) {
		mBrigades.remove(idx);
		// LinkedHashSet keeps the list order; entries that are equal to one another appear only
		// once in the set.
		LinkedHashSet<Brigade> lhs = new LinkedHashSet<Brigade>(mBrigades);
		mScheduler.setBrigades(lhs);
		super.notifyDataSetChanged();
	}

	public void setBrigade(int idx, Brigade brigade) {
		mBrigades.set(idx, brigade);
		LinkedHashSet<Brigade> lhs = new LinkedHashSet<Brigade>(mBrigades);
		mScheduler.setBrigades(lhs);
		super.notifyDataSetChanged();
	}

	public void addBrigade(int idx, Brigade brigade) {
		// idx may equal the size, which appends; otherwise the later items shift right by one.
		mBrigades.add(idx, brigade);
		LinkedHashSet<Brigade> lhs = new LinkedHashSet<Brigade>(mBrigades);
		mScheduler.setBrigades(lhs);
		super.notifyDataSetChanged();
	}
}
