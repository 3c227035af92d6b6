/*
 * Lists every shift type with its color and lets the user pick a new color in a color picker
 * dialog. Tapping a row stores that type in mSt and opens the picker with its current color. On OK
 * the color is set on the enum constant, written to the default shared preferences, the list is
 * redrawn, and RESULT_OK is set for the caller; cancelling changes nothing.
 */
package com.velrara.shiftschedule;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.velrara.shiftschedulelib.Shift;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ShiftColorActivity extends ListActivity {

	private ShiftColorListAdapter mAdapter;
	/**
	 * Shift type whose picker is open; the OK callback reads it back to know which type to change.
	 */
	Shift.ShiftType mSt;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean use_light_theme = prefs.getBoolean("light_theme", false);
		if (use_light_theme) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else {
			setTheme(R.style.Theme_Sherlock);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_list_view);
		mAdapter = new ShiftColorListAdapter(this);
		setListAdapter(mAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showColorDialog(position);
			}
		});
	}

	protected void showColorDialog(int position) {
		mSt = (Shift.ShiftType) mAdapter.getItem(position);
		int color = mSt.getColor();

		AmbilWarnaDialog colordialog = new AmbilWarnaDialog(this, color,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						mSt.setColor(color);
						// persist the chosen color as "<shift type>_color"
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = prefs.edit();
						// The key is the constant's name plus "_color", so a constant named NIGHT
						// would be stored under NIGHT_color.
						String pref_name = mSt.name() + "_color";
						editor.putInt(pref_name, mSt.getColor());
						editor.commit();
						// Rows read the color from the enum constant, so a redraw is enough to
						// show the new swatch.
						mAdapter.notifyDataSetChanged();
						setResult(RESULT_OK);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						// nothing to do.
					}
				});
		colordialog.show();
	}

}
