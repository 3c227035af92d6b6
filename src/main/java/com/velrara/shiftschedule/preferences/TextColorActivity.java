/*
 * Lists the text decoration components from a string array and, when one is tapped, opens a color
 * picker seeded with that component's saved color or a built-in default. The chosen color is
 * written to default shared preferences under the matching key. Preferences.updatePreferences is
 * then called so other screens can pick it up. The display names and the preference keys come from
 * two separate array resources and are matched by position.
 */
package com.velrara.shiftschedule.preferences;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.velrara.shiftschedule.R;

public class TextColorActivity extends ListActivity
{
	/**
	 * Key of the component whose dialog is open; it is set before the dialog is shown and read
	 * back by the dialog's listener.
	 */
	String mPrefName ;
	private ArrayAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be set before super.onCreate for it to apply to this activity.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("light_theme", false))
			setTheme(R.style.Theme_AppCompat_Light);
		else
			setTheme(R.style.Theme_AppCompat);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_list_view);
		final String[] names = getResources().getStringArray(R.array.text_decor_component_names);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		setListAdapter(mAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView arg0, View view, int position, long id)
			{
				showColorDialog(position);
			}
		});
		
	}
	
	protected void showColorDialog(int position)
	{
		final String[] prefNames = getResources().getStringArray(R.array.text_decor_components);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults by list position, covering positions 0 to 5 only; position 0 follows the theme,
		// black on light and white on dark.
		final int[] colors = new int[]{sp.getBoolean("light_theme", false)? Color.BLACK : Color.WHITE, 0x88888888, 
				0xffaa0000, 0xff660000, Color.RED, Color.GREEN};
		mPrefName = prefNames[position];
		int defColor = sp.getInt(mPrefName, colors[position]);
		new MyColorPickerDialog(this, defColor, new MyColorPickerDialog.OnColorSelectedListener()
		{
			
			@Override
			public void onColorSelected(int color)
			{
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor e = sp.edit();
				e.putInt(mPrefName, color);
				e.commit();
				Preferences.updatePreferences(TextColorActivity.this);
				// Redraws the list after the stored color changes.
				mAdapter.notifyDataSetChanged();
			}
		}).show();
	}
	
}
