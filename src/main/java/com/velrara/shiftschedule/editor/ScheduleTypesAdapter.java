/*
 * Supplies list rows for choosing a schedule type, pairing each name from one string array with
 * the description at the same index in a second array. Each row shows the name, an icon picked by
 * matching the name, and the description. A row tints itself when its position is checked in the
 * parent ListView.
 */
package com.velrara.shiftschedule.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrara.shiftschedule.R;

public class ScheduleTypesAdapter extends BaseAdapter {
	private final Context context;

	/**
	 * Both arrays are read by the same position, so the description array needs at least as many
	 * entries as the types array.
	 */
	private String[] scheduleTypes;
	private String[] typeDescriptions;

	public ScheduleTypesAdapter(Context context) {
		this.context = context;
		scheduleTypes = context.getResources().getStringArray(
				R.array.schedule_types);
		typeDescriptions = context.getResources().getStringArray(
				R.array.schedule_type_descriptions);
	}

	@Override
	public int getCount() {
		return scheduleTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return scheduleTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call. The parent must be a ListView, or the cast below throws
	 * ClassCastException.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.schedule_type_item, null);
		
		TextView name = (TextView) view.findViewById(R.id.type);
		String type = scheduleTypes[position];
		name.setText(type);
		
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setImageResource(getImageResource(type));
		
		TextView description = (TextView) view.findViewById(R.id.type_desctiption);
		description.setText(typeDescriptions[position]);
		
		final ListView listView = (ListView) parent;
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.clearChoices();
				listView.setItemChecked(position, true);
				listView.setSelection(position);
				// invalidateViews makes getView run again for the visible rows, so each row
				// repaints its background from the new checked state.
				listView.invalidateViews();
			}
		});
		
		final int backcolor = 0x0000FFFF;
		final int initialColor;

		if (listView.isItemChecked(position)) {
			// 0x0000FFFF + 0x88000000 = 0x8800FFFF, which is cyan at alpha 0x88 (about half
			// opacity). Unchecked rows are fully transparent.
			initialColor = backcolor + 0x88000000;
		} else {
			initialColor = 0x00000000;
		}

		view.setBackgroundColor(initialColor);
		
		return view;
	}

	// drawable resource ids for the type icons
	private int getImageResource(String type) {
		if (type.equals(context.getString(R.string.periodic_multi_team))) {
			return R.drawable.scheduled;
		} else if (type.equals(context.getString(R.string.non_periodic_multi_team))) {
			return R.drawable.notebook;
		} else {
			return R.drawable.periodic;
		}
		
	}	
}
