/*
 * Feeds an ExpandableListView for one Julian day. Each group is a schedule, shown by its name, and
 * each child is one of that schedule's teams, shown with its shift on that day and the shift
 * type's color. Entries arrive through setEntries, which refreshes the list; before that, or after
 * null is passed, every count is 0.
 */
package com.velrara.shiftschedule.dayviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedule.scheduleview.TeamViewEntry;
import com.velrara.shiftschedulelib.Shift;

import java.util.List;

public class DayViewerAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Holds ScheduleViewEntry objects; null means nothing has been loaded.
	 */
	List entries;
	LayoutInflater inflater;
	
	int groupLayoutId = R.layout.day_viewer_item;
	int childLayoutId = R.layout.shift_color_item_2;
	private int julianDay;
	
	public DayViewerAdapter(Context context, int julianDay) {
		this.julianDay = julianDay;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getGroupCount() {
		if (entries == null) return 0;
		return entries.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		if (entries == null) return 0;
		// A group's child count is its team count, so child positions index straight into
		// getTeamEntries.
		return ((ScheduleViewEntry) entries.get(groupPosition)).getTeamCount();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		if (entries == null) return 0;
		return entries.get(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (entries == null) return null;
		return getTeamViewEntry(groupPosition, childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		if (entries == null) return -1;
		// Group ids are schedule ids, and child ids are team ids.
		return ((ScheduleViewEntry) entries.get(groupPosition)).getScheduleId();
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		if (entries == null) return -1;
		return getTeamViewEntry(groupPosition, childPosition).getTeamId();
	}
	
	private TeamViewEntry getTeamViewEntry(int groupPosition, int childPosition) {
		if (entries == null) return null;
		return (TeamViewEntry) ((ScheduleViewEntry) entries.get(groupPosition)).getTeamEntries().get(childPosition);
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = newGroupView(isExpanded, parent);
		} else {
			v = convertView;
		}
		// The cast to TextView requires the root of day_viewer_item to be a TextView.
		ScheduleViewEntry entry = (ScheduleViewEntry) entries.get(groupPosition);
		String text = entry.getScheduleName();
		((TextView) v).setText(text);
		return v;
	}
	
	public View newGroupView(boolean isExpanded, ViewGroup parent) {
		return inflater.inflate(groupLayoutId, parent, false);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Inflates a new row on each call; the shift is looked up for the adapter's fixed
		// julianDay.
		View v = inflater.inflate(R.layout.shift_color_item_2, parent, false);
		String brigade = getTeamViewEntry(groupPosition, childPosition).getTeamName();
		Shift shift = getTeamViewEntry(groupPosition, childPosition).getShift(julianDay);
		Shift.ShiftType type = shift.getType();
		((TextView) v.findViewById(R.id.brigade_name)).setText(brigade);
		((TextView) v.findViewById(R.id.shift_name)).setText(shift.getName());
		v.findViewById(R.id.shift_color_indicator).setBackgroundColor(type.getColor());
		return v;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Team rows cannot be selected.
		return false;
	}
	
	public void setEntries(List entries) {
		this.entries = entries;
		this.notifyDataSetChanged();
	}
}
