/*
 * Lists named text components and, on a tap, opens an AmbilWarna color picker for the tapped one.
 * The starting color comes from the default SharedPreferences or a fallback table, and OK stores
 * the choice under a key taken from a second string array at the same position.
 */
package com.velrara.shiftschedule;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;

import com.velrara.shiftschedule.ColorSelectDialog.OnColorChangedListener;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextColorActivity extends ListActivity {

	private ArrayAdapter<String> mAdapter;
	String mPrefName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		// set the theme before calling super method
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.getBoolean("light_theme", false)) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else setTheme(R.style.Theme_Sherlock);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_list_view);

		
		String[] text_items = getResources().getStringArray( R.array.text_decor_component_names );
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, text_items);
		setListAdapter(mAdapter);			

		getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showColorDialog(position);					
			}
		});
	}

	private OnColorChangedListener mColorChangedListener = new OnColorChangedListener() {		
		@Override
		public void colorChanged(String key, int color) {
			// do nothing
		}
	};
	
	
	protected void showColorDialog(int position) {
		String[] array = getResources().getStringArray( R.array.text_decor_components );
		// text_decor_component_names (shown) and text_decor_components (keys) must be in the same
		// order, so the position picks the key that matches the tapped name.
		mPrefName = array[position];
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The fallback color is looked up by the same position in a six-entry table, so the lists
		// may hold at most six items; a seventh row would throw ArrayIndexOutOfBoundsException.
		int defaultColor = new int[]{Color.BLACK, 0x88888888, 0xFFAA0000, 0xFF660000, 0xFFFF6600, Color.GREEN}[position];
		int color = mPrefs.getInt(mPrefName, defaultColor);
		
		AmbilWarnaDialog colordialog = new AmbilWarnaDialog(this, color, 
			new AmbilWarnaDialog.OnAmbilWarnaListener () {
				public void onCancel(AmbilWarnaDialog dialog) {
					//do nothing
				}	
				// mPrefName is read when OK is pressed, so it still names the component tapped to
				// open this dialog; commit writes synchronously before the list is refreshed.
				// Cancel leaves the stored color unchanged.
				public void onOk(AmbilWarnaDialog dialog, int color) {

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					Editor editor = prefs.edit();
					editor.putInt(mPrefName, color);
					editor.commit();
										
					mAdapter.notifyDataSetChanged();						
				}
			}
		);
		colordialog.show();
	}
}
