/*
 * Edits one string: the launching Intent supplies the "name" text and a "header" label, and the OK
 * button returns the edited text under the same "name" key with RESULT_OK, then finishes.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SimpleEditorActivity extends Activity {
	
	Button mButtonOk;
	EditText mEditor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		

		// set the theme before calling super method
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.getBoolean("light_theme", false)) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else setTheme(R.style.Theme_Sherlock);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.simple_editor);
		
		Intent intent = getIntent();
		// The Intent must carry extras; with none, getExtras returns null and this line throws.
		String text_to_edit = intent.getExtras().getString("name");
		String header = intent.getExtras().getString("header");
		
		TextView tv = (TextView) findViewById(R.id.simple_editor_header);
		tv.setText(header);
		
		// initialize name
		mEditor = (EditText) findViewById(R.id.simple_edit_text);
		mEditor.setText(text_to_edit);

		mButtonOk = (Button) findViewById(R.id.button_editor_OK);
		mButtonOk.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The reply is the launching Intent itself with "name" overwritten, so the caller
				// also gets back the header and any other extras it sent. Leaving with Back sets
				// no result, which arrives as RESULT_CANCELED.
				setResult(RESULT_OK, 
						getIntent()
						.putExtra("name", mEditor.getText().toString()));
				finish();
			}
		});	
	}
	
}
