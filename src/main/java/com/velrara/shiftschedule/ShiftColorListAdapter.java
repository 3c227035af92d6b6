/*
 * Backs the shift color list with one row per ShiftType constant, in declaration order, each
 * showing the type's name and a swatch painted with its current color. getView reads the color
 * from the constant on every call, so after setColor a notifyDataSetChanged redraws the list with
 * the new color.
 */
package com.velrara.shiftschedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrara.shiftschedulelib.Shift;

public class ShiftColorListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Snapshot of ShiftType.values() taken once; a list position indexes into it and doubles as
	 * the item id.
	 */
	private Shift.ShiftType[] mShiftTypes;
	
	public ShiftColorListAdapter(Context context) {
		mContext = context;
		mShiftTypes = Shift.ShiftType.values();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mShiftTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return mShiftTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their ViewHolder in the tag, so child views are looked up only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shift_color_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.color = (View) convertView.findViewById(R.id.shift_color_indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Shift.ShiftType st = mShiftTypes[position];
		holder.name.setText(st.getShiftTypeName());
		holder.color.setBackgroundColor(st.getColor());
		return convertView;
	}

	private static class ViewHolder {
		public TextView name;
		public View color;
	}
}
