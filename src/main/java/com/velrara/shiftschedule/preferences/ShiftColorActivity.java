/*
 * Lists every shift type with its current color. Tapping a row opens MyColorPickerDialog seeded
 * with that type's color. The chosen color is set on the type and stored in the default
 * SharedPreferences under "<name>_color". The list is then redrawn, and RESULT_OK is set after any
 * pick.
 */
package com.velrara.shiftschedule.preferences;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.Shift;

public class ShiftColorActivity extends ListActivity {
	private ShiftColorListAdapter mAdapter;
	/**
	 * Holds the type of the last tapped row; the listener writes to whichever type is stored here
	 * when a color is chosen.
	 */
	Shift.ShiftType mSt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean mUseLightTheme = prefs.getBoolean("light_theme", false);
		if (mUseLightTheme) {
			setTheme(R.style.Theme_AppCompat_Light);
		} else {
			setTheme(R.style.Theme_AppCompat);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ad_list_view);
		mAdapter = new ShiftColorListAdapter();
		setListAdapter(mAdapter);
		getListView().setOnItemClickListener((parent, view, pos, id) -> showColorDialog(pos));

	}

	protected void showColorDialog(int pos) {
		// The position maps straight into the ShiftType.values() order that the adapter exposes.
		mSt = (Shift.ShiftType) mAdapter.getItem(pos);
		int color = mSt.getColor();
		MyColorPickerDialog mShiftColorDialog = new MyColorPickerDialog(this, color, new ColorChangedListener());
		mShiftColorDialog.show();
	}

	private final class ColorChangedListener implements MyColorPickerDialog.OnColorSelectedListener {
		public void onColorSelected(int color) {
			mSt.setColor(color);
			SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			// The key is the enum constant name plus "_color", so a constant NIGHT is stored as
			// "NIGHT_color".
			e.putInt(mSt.name() + "_color", mSt.getColor());
			e.apply();

			// Redrawing makes getView read the new color from the enum constant.
			mAdapter.notifyDataSetChanged();
			setResult(RESULT_OK);
		}
	}

}
