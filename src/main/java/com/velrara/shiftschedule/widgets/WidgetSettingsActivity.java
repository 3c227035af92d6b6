/*
 * Configuration screen for a home-screen widget: it loads all schedules into one spinner and, for
 * the chosen schedule, its teams into a second spinner, both through the support LoaderManager.
 * Loader 0 queries the schedules sorted by name. When it finishes it starts loader 1 for the first
 * schedule's teams, and picking another schedule restarts loader 1 with that schedule's id.
 * Pressing OK stores the selected team id in default shared preferences under a key built from the
 * widget id, pushes a first RemoteViews to the widget, returns RESULT_OK and calls the subclass's
 * updateWidget(). Subclasses supply the widget layout and the refresh.
 */
package com.velrara.shiftschedule.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.Spinner;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedulelib.db.UriCreator;

public abstract class WidgetSettingsActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private Spinner mScheduleSelector; 
	private SimpleCursorAdapter mSchedulesAdapter;
	private Spinner mTeamSelector;
	private SimpleCursorAdapter mTeamsAdapter;
	/**
	 * Widget being configured; stays 0 when the launching intent has no extras, and is
	 * INVALID_APPWIDGET_ID when the extras lack the id.
	 */
	private int mAppWidgetId;
	/**
	 * Set from assignLayoutId() at the start of onCreate and read when building the RemoteViews on
	 * OK.
	 */
	protected int mLayoutId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must run before anything reads mLayoutId, because it asks the subclass's
	    // assignLayoutId() for the value.
	    setLayoutId();
	    
	    // Android requires requestWindowFeature before setContentView, otherwise it throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.widget_settings);
	    // Cancelled is the default result, so leaving the screen any way other than OK reports a
	    // cancelled configuration to the widget host.
	    setResult(RESULT_CANCELED);
  
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	        mAppWidgetId = extras.getInt(
	        		android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, 
	        		AppWidgetManager.INVALID_APPWIDGET_ID);
	    }
	    
	    // Starts with no cursor; onLoadFinished swaps one in. Each row's name column is shown in
	    // text1.
	    mSchedulesAdapter = new SimpleCursorAdapter(this, 
	    		android.R.layout.simple_spinner_item, 
	    		null,
	    		new String[] { "name" }, 
	    		new int[] {android.R.id.text1},
	    		CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
	    
	    mScheduleSelector = (Spinner)findViewById(R.id.schedule_selector);
	    mScheduleSelector.setAdapter(mSchedulesAdapter);
	    mSchedulesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // Each new schedule choice reloads the team list for it; id is the row's _id supplied by
	    // the cursor adapter.
	    mScheduleSelector.setOnItemSelectedListener(new OnItemSelectedListener () {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				Bundle args = new Bundle();
				args.putLong("schedule_id", id); 
				// restartLoader, unlike initLoader, drops the previous team query so the new
				// schedule_id takes effect.
				getSupportLoaderManager().restartLoader(1, args, WidgetSettingsActivity.this);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
	    	
	    });
	    
	    Button okButton = (Button)findViewById(R.id.ok_button);
	    okButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	setResultAndExit();
	        }
	    });
	    
	    mTeamsAdapter = new SimpleCursorAdapter(this, 
	    		android.R.layout.simple_spinner_item, 
	    		null,
	    		new String[] { "name" }, 
	    		new int[] {android.R.id.text1},
	    		CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

	    mTeamSelector = (Spinner)findViewById(R.id.brigade_selector);
	    mTeamSelector.setAdapter(mTeamsAdapter);
	    mTeamsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    
	    // Schedules are loaded first; the team loader is started from onLoadFinished only once a
	    // schedule id is known.
	    getSupportLoaderManager().initLoader(0, null, this);
	}
	
	
	private void setResultAndExit () {
    	// Push widget update to surface
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        final RemoteViews views = new RemoteViews(getPackageName(), getLayoutId());
        appWidgetManager.updateAppWidget(mAppWidgetId, views);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        
       	SharedPreferences.Editor sharedPrefEditor = 
       			PreferenceManager.getDefaultSharedPreferences(this).edit();
       	// Example: widget id 7 with team row 12 selected stores 12 under "7_widget_team_id"; with
       	// no team selected the spinner reports AdapterView.INVALID_ROW_ID.
       	sharedPrefEditor.putLong(String.valueOf(mAppWidgetId) + "_widget_team_id", mTeamSelector.getSelectedItemId());
       	// commit() writes synchronously, so the value is stored before updateWidget() runs.
       	sharedPrefEditor.commit();
        updateWidget();
        finish();		
	}
	
	abstract public void updateWidget();

	abstract public int assignLayoutId();
	
	public int getLayoutId() {
		return mLayoutId;
	}
	
	public void setLayoutId() {
		mLayoutId = assignLayoutId();
	}


	@Override
	protected void onResume() {
		// Requeries schedules on each resume, so changes made while the screen was hidden are
		// picked up.
		getSupportLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}


	// /////// LoaderCalbacks ////////////////

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> cursorLoader = null;

		// Id 0 is all schedules sorted by name, and id 1 is the teams whose schedule_id equals the
		// schedule_id in args, sorted by name. Any other id yields null.
		switch (id) {
		case 0:
			cursorLoader = new CursorLoader(this, UriCreator.schedulesTableUri(), null, null, null,
					"name");
			break;
		case 1:
			String[] selectionArgs;
			selectionArgs = new String[1];
			// args must be non-null here; the id comes from the Bundle built by the spinner
			// listener or by onLoadFinished.
			selectionArgs[0] = String.valueOf(args.getLong("schedule_id"));

		    cursorLoader = new CursorLoader (this, 
		    		UriCreator.teamsTableUri(), 
		    		null, 
		    		"schedule_id = ? ", 
		    		selectionArgs, "name");
			
			
			
			break;
		default:
			break;
		}

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case 0:
			mSchedulesAdapter.swapCursor(data);
			// -1 is kept when there are no schedules, so the team query then matches schedule_id =
			// -1.
			long id = -1L;
			if ((data != null) && (data.moveToFirst())) {
				int columnNumber = data.getColumnIndex("_id");
				id = data.getLong(columnNumber);
			}
			
			Bundle args = new Bundle();
			args.putLong("schedule_id", id); 
			// initLoader reuses an existing loader 1 and its arguments instead of rerunning the
			// query with this id.
			getSupportLoaderManager().initLoader(1, args, this);

			break;
	    case 1:
	    	mTeamsAdapter.swapCursor(data);
	    	break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}


}
