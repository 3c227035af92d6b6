package com.velrara.shiftschedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's secondary screens: applies the light or dark theme chosen in the settings.
 */
public class BaseFragmentActivity extends AppCompatActivity {

	private int themeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme has to be set before super.onCreate and setContentView.
		themeId = prefs.getBoolean("light_theme", false)
				? R.style.Theme_AppCompat_Light
				: R.style.Theme_AppCompat;
		setTheme(themeId);
		super.onCreate(savedInstanceState);
	}

	public int getThemeId() {
		return themeId;
	}
}
