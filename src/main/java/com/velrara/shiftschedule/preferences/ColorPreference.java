/*
 * Binds one color swatch row in an activity's layout to an int color in the default shared
 * preferences, keyed by the row view's tag. The constructor reads the stored color, or light gray
 * if there is none, and paints the swatch. A tap opens MyColorPickerDialog; the chosen color
 * repaints the swatch and is committed under the same key.
 */
package com.velrara.shiftschedule.preferences;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrara.shiftschedule.R;

public class ColorPreference {

	/**
	 * Static, so it is fetched once from the first activity and shared by every instance.
	 */
	private static SharedPreferences prefs;
	private String key;
	private View colorView;
	private int color;

	private FragmentActivity activity;

	public ColorPreference(FragmentActivity act, int viewId, int labelId) {
		activity = act;
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		}
		initLayout(viewId, labelId);
	}

	private void updateColorView() {
		colorView.setBackgroundColor(color);
	}

	private void initLayout(int viewId, int labelId) {
		// The row must already be in the content view, so setContentView has to run before this
		// constructor.
		View view = activity.findViewById(viewId);
		// The row's tag is the preference key; rows with the same tag share one stored color.
		key = (String) view.getTag();
		view.setOnClickListener(selectColorListener);
		colorView = (View) view.findViewById(R.id.color);
		color = prefs.getInt(key, Color.LTGRAY);
		updateColorView();
		String label = activity.getString(labelId);
		TextView tv = (TextView) view.findViewById(R.id.color_text);
		tv.setText(label);
	}

	private View.OnClickListener selectColorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyColorPickerDialog dialog = new MyColorPickerDialog(activity, color, new MyColorPickerDialog.OnColorSelectedListener() {

				@Override
				public void onColorSelected(int selectedColor) {
					color = selectedColor;
					updateColorView();
					// commit writes synchronously before it returns.
					prefs.edit().putInt(key, selectedColor).commit();
				}
			});
			dialog.show();
		}
	};
}
