/*
 * Adapts a Scheduler's shifts to a list view, one row per shift, with the row background taken
 * from the shift type's color. The row count and items are read live from the Scheduler. Each
 * mutator edits the Scheduler first, then calls notifyDataSetChanged so the list rebinds its rows.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;

import java.util.Formatter;

public class ShiftListAdapter extends BaseAdapter {
    private Context mContext;
    private Scheduler mScheduler;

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

    /**
     * The position doubles as the id, so a shift's id changes whenever a shift before it is
     * inserted or deleted.
     */
    public long getItemId(int position) {
        return position;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
        try {
            // Recycled rows are reused as they are, so every text field below is set on each bind,
            // even to an empty string, to keep stale text from showing.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.shift_list_item, parent, false);
            }

            TextView shift_name = (TextView) v.findViewById(R.id.text1);
            
            Shift sh = mScheduler.getShift(position);
            String name = sh.getName();
            String short_name = sh.getShortName();
            // For example, name "Morning" with short name "M" shows as "Morning (M)"; an empty
            // short name leaves the name alone.
            if (short_name.length() > 0)
            	name += " ("+short_name+")";
            shift_name.setText(name);
			int contrast_color = CalendarViewerAdapter.getContrastColor(sh.getType().getColor());
            v.setBackgroundColor(sh.getType().getColor());
            shift_name.setTextColor(contrast_color);

            TextView text2 = (TextView) v.findViewById(R.id.text2);
            text2.setTextColor(contrast_color);
            Shift shift = mScheduler.getShift(position);
            Formatter f = new Formatter();
            f.format("%02d:%02d", shift.getAlarmHour(), shift.getAlarmMinute());
            // The alarm text is formatted for every row, but it is shown only when the alarm is
            // enabled; otherwise the line is cleared.
            if (shift.isAlarmEnabled())
            	text2.setText(mContext.getString(R.string.alarm)+": "+f.toString());
            else 
            	text2.setText("");

            TextView shift_time = (TextView) v.findViewById(R.id.text3);
            shift_time.setTextColor(contrast_color);
            int start_time =shift.getStartTime();
            int end_time = shift.getEndTime();
            // A start and end of both 0 means no time is set. Otherwise both are shown as a range,
            // so 480 and 1020 give "08:00-17:00".
            if (start_time == 0 && end_time == 0)
            	shift_time.setText("");
            else {
            	String format_string = String.format("%02d:%02d-%02d:%02d", 
            			start_time/60, start_time%60,
            			end_time/60, end_time%60);
                shift_time.setText(format_string);
            }
            
            TextView shift_duration = (TextView) v.findViewById(R.id.text4);
            shift_duration.setTextColor(contrast_color);
            int duration = shift.getDuration();
            // A duration of 0 shows nothing; otherwise it is shown after the localized label as
            // HH:MM, with count mode 1 adding a trailing " >".
            if (duration != 0) {
            	String format_string = mContext.getResources().getString(R.string.duration);
            	format_string += String.format(" %02d:%02d", 	duration/60, duration%60);
            	if (shift.getCountHoursMode() == 1)
            		format_string += " >";
                shift_duration.setText(format_string);
            }
            else {
            	shift_duration.setText("");
            }
        } catch (Exception e) {
        	Log.i(ShiftListAdapter.class.toString(), e.getMessage());
        }

        return v;
    }
    
    public void deleteShift(int position) {
    	// Each mutator changes the Scheduler before notifying, so the rebind reads the updated
    	// data.
    	mScheduler.deleteShift(position);
        notifyDataSetChanged();
    }

    public void setShift(int position, Shift shift) {
    	mScheduler.setShift(position, shift);
    	notifyDataSetChanged();
    }

    public void addShift(int id, Shift sh) {
    	mScheduler.addShift(id, sh);
    	notifyDataSetChanged();
    }

    public void addShift(Shift sh) {
    	mScheduler.addShift(sh);
    	notifyDataSetChanged();
    }

}
