/*
 * Provides the name-editing tab inside ScheduleEditorActivity. It must be hosted there, because
 * getParent is cast to that class to obtain the shared Scheduler. The text field starts with the
 * scheduler's name. Any edit appends "*" to the header, and OK writes the text into the shared
 * Scheduler and strips the marks.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedule.preferences.ScheduleEditorActivity;

public class NameTabActivity extends Activity {
	static final int EDIT_NAME_REQUEST = 1; // The request code

    private EditText mEditText;
    private Button mButtonOk;
    private TextView mTv;
    private Scheduler mScheduler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		if (prefs.getBoolean("light_theme", false)) {
            setTheme(R.style.Theme_Sherlock_Light);
        } else {
        	setTheme(R.style.Theme_Sherlock);
        }
        super.onCreate(savedInstanceState);
        
        ScheduleEditorActivity main = (ScheduleEditorActivity) getParent();
         
        mScheduler = main.getScheduler();
        
        setContentView(R.layout.simple_editor);

        mEditText = (EditText) findViewById(R.id.simple_edit_text);
        // The initial text is set before the watcher is attached, so it does not mark the header.
        // It also cannot reach mTv, which is still null until the header lookup further down.
        mEditText.setText(mScheduler.getName());
    	mEditText.addTextChangedListener(new TextWatcher() {
        	@Override 
        	public void onTextChanged(CharSequence s, int start, int before, int count) { 
        		// Mark the header as modified
        		String text = mTv.getText().toString();

	    		if ( ! text.endsWith("*") )
	    			mTv.setText(text + "*");	    		
        	} 
        	
        	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { } 
        	@Override public void afterTextChanged(Editable s) { } 
    	});
    	
    	mTv = (TextView) findViewById(R.id.simple_editor_header);
    	mTv.setText(getString(R.string.name_editor_header));

        mButtonOk = (Button) findViewById(R.id.button_editor_OK);
        
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	mScheduler.setName(mEditText.getText().toString());
            	String text = mTv.getText().toString();
        		// replaceAll removes every asterisk in the header, not just the trailing mark.
        		mTv.setText(text.replaceAll("\\*", ""));
            }
         });     
    }
}
