/*
 * Configuration screen for the two-team week widget. It gives two schedule spinners, each with its
 * own team spinner, plus a caption checkbox. Loaders 0 and 2 fill the two schedule spinners. When
 * each finishes, it starts loader 1 or 3 with its first schedule's id, so the team spinners fill
 * before the user picks anything. Choosing a schedule restarts the matching team loader. OK stores
 * the selected team row ids and the caption flag under keys prefixed with the widget id, then
 * sends an update broadcast so WeekWidget redraws from them.
 */
package com.velrara.shiftschedule.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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

public class WeekWidgetSettingsActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Read from the launching intent's extras; when there are none it stays at the int default 0.
	 */
	private int mAppWidgetId;
	private Spinner mScheduleSelector1;
	private Spinner mScheduleSelector2;
	private Spinner mTeamSelector1;
	private Spinner mTeamSelector2;
	private SimpleCursorAdapter mSchedulesAdapter1;
	private SimpleCursorAdapter mTeamsAdapter1;
	private SimpleCursorAdapter mSchedulesAdapter2;
	private SimpleCursorAdapter mTeamsAdapter2;
	private CheckBox mShowCaptions;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_settings_2);

        // Marks the result as cancelled up front, so leaving by back or any exit other than OK
        // cancels the widget configuration.
        setResult(RESULT_CANCELED);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        mSchedulesAdapter1 =
                new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, null,
                        new String[] { "name" }, new int[] {android.R.id.text1},
                        CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mSchedulesAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleSelector1 = (Spinner) findViewById(R.id.schedule_selector);
        mScheduleSelector1.setAdapter(mSchedulesAdapter1);
        // The spinner's id is the selected schedule row's _id, taken from the cursor by
        // SimpleCursorAdapter. restartLoader discards any earlier team query, so the team list
        // always matches the current schedule.
        mScheduleSelector1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                Bundle args = new Bundle();
                args.putLong("schedule_id", id);
                getSupportLoaderManager().restartLoader(1, args, WeekWidgetSettingsActivity.this);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        mSchedulesAdapter2 =
            new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, null,
                    new String[] { "name" }, new int[] {android.R.id.text1},
                    CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mSchedulesAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleSelector2 = (Spinner) findViewById(R.id.schedule_selector_2);
        mScheduleSelector2.setAdapter(mSchedulesAdapter2);
        mScheduleSelector2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            Bundle args = new Bundle();
            args.putLong("schedule_id", id);
            // Same as the first selector, but drives loader 3, which fills the second team
            // spinner.
            getSupportLoaderManager().restartLoader(3, args, WeekWidgetSettingsActivity.this);
        }
                public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        Button ok_button = (Button) findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResultAndExit();							
			}
		});
        
        mTeamsAdapter1 =  new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item,
                 null, new String[] { "name" }, new int[] { android.R.id.text1 },
                 CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mTeamSelector1 = (Spinner) findViewById(R.id.brigade_selector);
        mTeamSelector1.setAdapter(mTeamsAdapter1);
        mTeamsAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        mTeamsAdapter2 =  new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item,
        	 null, new String[] { "name" }, new int[] { android.R.id.text1 },
        	 CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mTeamSelector2 = (Spinner) findViewById(R.id.brigade_selector_2);
        mTeamSelector2.setAdapter(mTeamsAdapter2);
        mTeamsAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        mShowCaptions = (CheckBox)findViewById(R.id.show_captions);
        
        // initLoader keeps existing loaders across configuration changes. The team loaders 1 and 3
        // are started only from onLoadFinished, once a schedule id is known.
        getSupportLoaderManager().initLoader(0, null, this);
        getSupportLoaderManager().initLoader(2, null, this);
	}
	
	/**
	 * Called from the OK button. The widget id is returned as RESULT_OK, and the chosen team ids
	 * and caption flag are saved under this widget's id.
	 */
	private void setResultAndExit() {
		  AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		  RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.week_widget);
		  // Pushes the bare layout first, so the widget shows something before the full redraw
		  // that updateWidget triggers.
		  appWidgetManager.updateAppWidget(mAppWidgetId, views);
		  Intent resultValue = new Intent();
		  resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		  setResult(RESULT_OK, resultValue);
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		  SharedPreferences.Editor ed = prefs.edit();
		  // getSelectedItemId returns the _id of the team row currently shown in the spinner.
		  // WeekWidget later looks that id up in the teams table.
		  long id = mTeamSelector1.getSelectedItemId();
		  ed.putLong(Integer.toString(mAppWidgetId) + "_widget_team_1_id", id);
		  id = mTeamSelector2.getSelectedItemId();
		  ed.putLong(Integer.toString(mAppWidgetId) + "_widget_team_2_id", id);
		  Log.d("WidgetSettingsActivity", "id: " + Integer.toString(mAppWidgetId) + "_widget_team_2_id, value: " + Long.toString(id));
		  ed.putBoolean(Integer.toString(mAppWidgetId) + "_show_captions", mShowCaptions.isChecked());
		  // commit writes synchronously, so the preferences are stored before the update broadcast
		  // makes WeekWidget read them.
		  ed.commit();
		  updateWidget();
		  finish();
	}
	
    /**
     * Targets WeekWidget explicitly with only this widget's id. WeekWidget.onUpdate still redraws
     * every instance it finds.
     */
    public void updateWidget() {
		  Intent intent = new Intent(this, WeekWidget.class);
	      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {mAppWidgetId});
	      sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Restarting rather than initialising reruns both schedule queries on each resume, so
		// schedules added elsewhere appear. Their completion then reaches the team loaders again.
		getSupportLoaderManager().restartLoader(0, null, this);
		getSupportLoaderManager().restartLoader(2, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		// Ids 1 and 3 share one query and differ only in the schedule_id argument; args is
		// non-null for them because every caller passes a Bundle. Ids 0 and 2 both list all
		// schedules sorted by name.
		switch (loaderId) {
        case 0:
        	// Create a new CursorLoader with the following query parameters.
        	return new CursorLoader(this, UriCreator.schedulesTableUri(), null, null, null,
        			"name");
        case 1:
        case 3:
	        
	        String[] selectionArgs1 = { String.valueOf(args.getLong("schedule_id")) };
	        return new CursorLoader(this, UriCreator.teamsTableUri(), null, "schedule_id = ? ",
	        		selectionArgs1, "name");
        case 2:
        	return new CursorLoader(this, UriCreator.schedulesTableUri(),
        			null, null, null, "name");
        default:
        	// An invalid id was passed in
        	return null;      
		}
	}

	@Override
    public void onLoaderReset(Loader<Cursor> loader) {
   	 // Detaches the cursor that belongs to each loader id, so the adapters never keep a cursor
   	 // their loader has released.
   	 switch (loader.getId()) {
        case 0:
       	 mSchedulesAdapter1.swapCursor(null);
       	 break;
        case 1:
        	mTeamsAdapter1.swapCursor(null);
        	break;
        case 2:
        	mSchedulesAdapter2.swapCursor(null);
        	break;
        case 3:
        	mTeamsAdapter2.swapCursor(null);
        }
    }

	@Override
	 public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	   Bundle args1 = new Bundle();
		 switch (loader.getId()) {
        case 0:
       	 mSchedulesAdapter1.swapCursor(cursor);
       	 long id = -1;
       	 // Defaults the team query to the first schedule by name. With no schedules the id stays
       	 // -1, and the team query matches nothing. initLoader does nothing if loader 1 already
       	 // exists, so later schedule choices go through restartLoader.
       	 if (cursor != null && cursor.moveToFirst()) {
       		id = cursor.getLong(cursor.getColumnIndex("_id"));
       	 }
       	 args1.putLong("schedule_id", id);
       	 getSupportLoaderManager().initLoader(1, args1, this);
       	 break;
        case 1:
        	mTeamsAdapter1.swapCursor(cursor);
        	break;
        case 2:
        	mSchedulesAdapter2.swapCursor(cursor);
       	 	long id1 = -1;
       	 	if (cursor != null && cursor.moveToFirst()) {
       	 		id1 = cursor.getLong(cursor.getColumnIndex("_id"));
       	 	}
       	 	args1.putLong("schedule_id", id1);
       	 	// Mirrors case 0 for the second schedule and team pair.
       	 	getSupportLoaderManager().initLoader(3, args1, this);
       	 	break;
        case 3:
        	mTeamsAdapter2.swapCursor(cursor);
        	break;
		 }
	 }
}
