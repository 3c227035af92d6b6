/*
 * Presents the shifts of a Scheduler as list rows and forwards edits to that Scheduler. The
 * adapter keeps no list of its own: count and items are read from the Scheduler on each call. Each
 * mutator changes the Scheduler, then calls notifyDataSetChanged so the list redraws. Each row is
 * tinted with its shift type's color, and its four text fields use a contrasting color from
 * ContrastColor.
 */
package com.velrara.shiftschedule.preferences;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrara.shiftschedule.ContrastColor;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;

import java.util.Formatter;

public class ShiftListAdapter extends BaseAdapter {

	private Scheduler mScheduler;
	private Context   mContext;
	
	public ShiftListAdapter(Context context, Scheduler scheduler) {
		mContext = context;
		mScheduler = scheduler;
	}

	public int getCount() {
		return mScheduler.getShiftCount();
	}

	public Object getItem(int position) {
		return mScheduler.getShift(position);
	}

	public long getItemId(int position) {
		// Ids equal positions, so callers pass them straight back as Scheduler indexes.
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {		
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.simple_list_item_4, parent, false);
			}
			
			TextView tv = (TextView)convertView.findViewById(R.id.top_left);
			String sname = mScheduler.getShift(position).getName();
			String ssname = mScheduler.getShift(position).getShortName();		
			// With name "Day" and short name "D" the text is "Day (D)"; an empty short name gives
			// just "Day".
			tv.setText(ssname.length() > 0?sname+" ("+ssname+")":sname);
	
			// One contrast color is computed from the row background and applied to all four text
			// fields so they stay readable.
			int bwColor = ContrastColor.getBwColor(mScheduler.getShift(position).getType().getColor());
			convertView.setBackgroundColor(mScheduler.getShift(position).getType().getColor());
			tv.setTextColor(bwColor);
	
			tv = (TextView)convertView.findViewById(R.id.bottom_left);
			tv.setTextColor(bwColor);
			Shift sh = mScheduler.getShift(position);
			Formatter formatter = new Formatter();
			// Hour 7 and minute 5 format as "07:05". The string is built even when the alarm is
			// off, but it is shown only when the alarm is enabled.
			formatter.format("%02d:%02d",sh.getAlarmHour(),sh.getAlarmMinute());
			if (sh.isAlarmEnabled())
				tv.setText(mContext.getString(R.string.alarm)+": "+formatter.toString());
			else
				tv.setText("");
			formatter.close();

			tv = (TextView)convertView.findViewById(R.id.top_right);
			tv.setTextColor(bwColor);
			sh = mScheduler.getShift(position);
			int start = sh.getStartTime();
			int end   = sh.getEndTime();
			// Times are split as minutes, so 480 and 1200 show "08:00-20:00"; start and end both 0
			// count as no time and leave the field blank.
			if (start == 0 && end == 0)
				tv.setText("");
			else
				tv.setText(String.format("%02d:%02d-%02d:%02d", start / 60, start % 60, end / 60, end % 60));

			tv = (TextView)convertView.findViewById(R.id.bottom_right);
			tv.setTextColor(bwColor);
			int duration = sh.getDuration();
			if (duration != 0) {
				// A duration of 750 gives " 12:30"; " >" is appended when the count-hours mode is
				// 1, and a zero duration leaves the field blank.
				String durText = mContext.getResources().getString(R.string.duration)+String.format(" %02d:%02d", duration / 60, duration % 60);
				if (sh.getCountHoursMode() == 1) {
					durText += " >";
				}
				tv.setText(durText);
			}
			else {
				tv.setText("");
			}
		}
		catch (Exception e) {
			// Any exception while binding is logged at info level, and the partly filled view is
			// still returned.
			Log.i(ShiftListAdapter.class.toString(), e.getMessage());
		}
		return convertView;
	}

	/**
	 * The id is a position index into the Scheduler.
	 */
	public void deleteShift(int id) {
		mScheduler.deleteShift(id);
		this.notifyDataSetChanged();
	}
	
	public void setShift(int id, Shift newShift) {
		mScheduler.setShift(id, newShift);
		this.notifyDataSetChanged();		
	}
	
	public void addShift(int where, Shift ns) {
		mScheduler.addShift(where, ns);
		this.notifyDataSetChanged();
	}
	
	public void addShift(Shift ns) {
		mScheduler.addShift(ns);
		this.notifyDataSetChanged();
	}
}
