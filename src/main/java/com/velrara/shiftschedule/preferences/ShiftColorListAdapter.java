/*
 * Adapts the ShiftType enum constants to rows of shift_color_item, one per constant in declaration
 * order. Each row shows the type's name and its color as a swatch background. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.velrara.shiftschedule.preferences;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Shift;

public class ShiftColorListAdapter extends BaseAdapter {
	private Shift.ShiftType[] mShiftTypes;

	ShiftColorListAdapter() {
		// values() returns a fresh array, so this snapshot of the constants is taken once per
		// adapter.
		mShiftTypes = Shift.ShiftType.values();
	}

	public int getCount() {
		return mShiftTypes.length;
	}

	public Object getItem(int position) {
		return mShiftTypes[position];
	}

	public long getItemId(int position) {
		// Ids are positions, which callers use to index back into the constants.
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated only when there is none to recycle; the tag lets later binds skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shift_color_item, parent, false);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.color = (View) convertView.findViewById(R.id.shift_color_indicator);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		Shift.ShiftType st = mShiftTypes[position];
		holder.name.setText(st.getShiftTypeName());
		// The color is read on every bind, so a setColor followed by notifyDataSetChanged shows
		// the new color.
		holder.color.setBackgroundColor(st.getColor());

		return convertView;
	}

	// Cached subviews for a single list element.
	private static class ViewHolder {
		public TextView name;
		public View color;
	}

}
