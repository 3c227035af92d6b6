/*
 * Screen that creates a new schedule from a chosen template. On every resume, GetScheduleName
 * loads the existing schedule names in the background into the static schedules map. The OK button
 * rejects a trimmed name already in that map; otherwise GenerateSchedule builds the scheduler
 * through createScheduler, saves it as XML, and finishes with RESULT_OK. The template picker
 * writes its choice into the summary TextView, which the OK button reads back as the template
 * name. The static fields are shared with the static AsyncTask classes.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.SchedulerFactory;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;
import java.util.TreeMap;

public class CreateNewSchedule extends SherlockActivity {
	private static final String TAG = "CreateNewSchedule";
	private static EditText nameEditText;
	private static String[] templates ;
	private static TextView templateSumarry ;
	private static Context context;
	private static TreeMap<String, String> schedules;
	private Scheduler scheduler = null;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
    	// Stored statically so the static task classes can reach resources and finish this
    	// activity.
    	context = this;
    	
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("light_theme", false)) {
            setTheme(R.style.Theme_Sherlock_Light);
        } else {
            setTheme(R.style.Theme_Sherlock);
        }
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.create_new_schedule);
        
        nameEditText = (EditText) findViewById(R.id.name);
        templateSumarry = (TextView) findViewById(R.id.sumarry);
        
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = nameEditText.getText().toString();
				// The name is trimmed before the duplicate check, so " Team A " and "Team A" count
				// as the same name.
				name = name.trim();
				
				// If the name list has not loaded yet, the map is null and the duplicate check is
				// skipped.
				if (schedules != null && schedules.containsKey(name)) {
					
					new AlertDialog.Builder(context)
							.setTitle(CreateNewSchedule.this.getString(R.string.err_title))
							.setMessage(CreateNewSchedule.this.getString(R.string.schedule_exists_yet))
							.setPositiveButton(CreateNewSchedule.this.getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.create().show();
				} else {
				
					// The template name is whatever the summary currently shows; createScheduler
					// falls back to the generic template when that text matches no known template
					// string.
					String template_name = (String) templateSumarry.getText();
		 			new GenerateSchedule().execute(template_name, name);
				}
			}
		});    	
        
        
        findViewById(R.id.l_select_template).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The template list is loaded once and cached in the static field.
				if (templates == null) {
					Resources res = context.getResources();
					templates = res.getStringArray(R.array.schedule_templates);
				}
				if (templates != null) {
					AlertDialog myQuittingDialogBox =
		    				new AlertDialog.Builder(context)
		    				.setTitle(CreateNewSchedule.this.getString(R.string.select_template))
		    				.setItems(templates, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										templateSumarry.setText(templates[which]);

									} catch (IndexOutOfBoundsException e) {
										
										Log.e(TAG, "Can't set templateSumarry");
										e.printStackTrace();
									}
								}
							})
		    				.create();
					myQuittingDialogBox.show();
				}
			}
		});        
        
    }

    @Override
    protected void onResume() {
    	super.onResume();
		new GetScheduleName().execute();
    }

	/**
	 * Maps a template's display string to its factory method by comparing with localized resource
	 * strings, so text matching none of them gets the generic template.
	 */
	private static Scheduler createScheduler(String template_name, String schedule_name) {
		Scheduler scheduler = null;
		
		if (template_name.equals(context.getString(R.string.sch_type_three_shifts_four_teams))) {
			scheduler = SchedulerFactory.threeShitsFourTeams(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.sch_type_one_on_three_off))) {
			scheduler = SchedulerFactory.oneOnThreeOff(context, schedule_name); 
		} else if (template_name.equals(context.getString(R.string.day_night_48))) {
			scheduler = SchedulerFactory.dayNight48(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.schedule_3shifts_5teams))) {
			scheduler = SchedulerFactory.threeShitsFiveTeams(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.continental))) {
			scheduler = SchedulerFactory.continental(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.five_teams))) {
			scheduler = SchedulerFactory.fiveTeams(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.dupont))) {
			scheduler = SchedulerFactory.duPont(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.schedule4444))) {
			scheduler = SchedulerFactory.schedule4444(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.schedule224))) {
			scheduler = SchedulerFactory.schedule224(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.schedule_223_223_77))) {
			scheduler = SchedulerFactory.schedule22322377(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.schedule7777))) {
			scheduler = SchedulerFactory.schedule7777(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.sch_type_two_on_two_off))) {
			scheduler = SchedulerFactory.schedule2_ON_2_OFF(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.schedule554))) {
			scheduler = SchedulerFactory.schedule554(context, schedule_name);
		} else if (template_name.equals(context.getString(R.string.schedule2222))) {
			scheduler = SchedulerFactory.schedule2222(context, schedule_name);
		} else {
			scheduler = SchedulerFactory.template(context, schedule_name);
		}

		return scheduler;
	}
	
	/**
	 * Expects exactly two parameters, template name then schedule name; with any other count it
	 * saves nothing, but onPostExecute still finishes with RESULT_OK.
	 */
	private static class GenerateSchedule extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
	        if (params.length == 2) { 			
	        	String template_name = params[0];
	        	String schedule_name = params[1];
				// The output file is generated from the template name; the schedule name goes only
				// into the scheduler itself.
				File file = Storage.generateFile(context, template_name);
	        	Scheduler scheduler = createScheduler(template_name, schedule_name);
				scheduler.saveToXml(file);
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the save and finishes through the static context, which
			// must still be this activity.
			super.onPostExecute(result);
			((SherlockActivity) context).setResult(Activity.RESULT_OK);
			((SherlockActivity) context).finish();
		}
		
	}

	/**
	 * Reloads the available schedules on each resume; the map's keys are the names checked for
	 * duplicates.
	 */
	private static class GetScheduleName extends AsyncTask<Void, Void, TreeMap<String, String>> {

		@Override
		protected TreeMap<String, String> doInBackground(Void... params) {
		    TreeMap<String, String> res = Storage.getAvailableScheules(context);			
		    return res;
		}
		
		@Override
		protected void onPostExecute(TreeMap<String, String> result) {
			super.onPostExecute(result);
			// Until this runs, the map is null or holds the result of an earlier load.
			schedules = result;
		}
		
	}	
}
