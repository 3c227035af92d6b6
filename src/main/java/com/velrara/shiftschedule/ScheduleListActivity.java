/*
 * Lists the saved schedules by display name and lets the user open, copy, rename, delete, share or
 * create them. populate() reloads mSchedules from Storage and rebuilds the list from its keys.
 * Every row action looks up the schedule's file by the row's text, so the map has to be reloaded
 * after any change on disk. Copy and rename share one name dialog: rename() and duplicate() store
 * the row's name in mCurrentScheduleName before showDialog, and the dialog's OK button reloads
 * that schedule's XML, saves it under the new name and repopulates. New schedules are made in
 * CreateNewSchedule, and a RESULT_OK result from it triggers a reload.
 */
package com.velrara.shiftschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.TreeMap;

public class ScheduleListActivity extends ListActivity {

	private static final String TAG = "ScheduleListActitivy";
	private static final boolean DEBUG = false;

	private static final int DIALOG_CREATE_NEW = 1001;
	private static final int DIALOG_RENAME = 1002;
	private static final int DIALOG_DUPLICATE = 1003;
	private static final int CREATE_NEW_SCHEDULE = 2000;
	
	/**
	 * Maps display name to file name inside the storage directory; as a TreeMap its keys, and so
	 * the list rows, come out in sorted order.
	 */
	TreeMap<String, String> mSchedules;
	/**
	 * Name of the row the rename or copy dialog acts on; it must be set before showDialog, and a
	 * successful rename resets it to an empty string because the old name no longer exists.
	 */
	private String mCurrentScheduleName;
	private Button mButtonOkScheduleDialog;
	private Dialog mDialog;
	private EditText mEditSetScheduleDialog;

	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme is chosen before super.onCreate and setContentView so the inflated views pick
		// it up.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean use_light_theme = prefs.getBoolean("light_theme", false);
		if (use_light_theme) {
			setTheme(R.style.Theme_Sherlock_Light);
		} else {
			setTheme(R.style.Theme_Sherlock);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_list_view);
		mContext = this;
		populate();
		// Long-pressing a row opens the context menu handled in onContextItemSelected.
		registerForContextMenu(getListView());
	}

	public void onClickSetScheduleDialogOkButton(View v) {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The Activity calls this only the first time showDialog is used with a given id and then
		// reuses that Dialog, so each id gets its own dialog and click listener, and the fields
		// end up pointing at whichever was built last.
		mDialog = new Dialog(this);

		mDialog.setContentView(R.layout.set_schedule_name_dialog);
		mDialog.setTitle(getString(R.string.set_schedule_name_title));
		mEditSetScheduleDialog = (EditText) mDialog
				.findViewById(R.id.edit_set_schedule_name_dialog);

		mButtonOkScheduleDialog = (Button) mDialog
				.findViewById(R.id.button_ok_set_schedule_dialog);
		// Locals capture this dialog's own views, so the listener keeps working after a later
		// dialog overwrites the fields.
		final Dialog dialog = mDialog;
		final EditText edit = mEditSetScheduleDialog;

		switch (id) {
		case DIALOG_DUPLICATE:
			mEditSetScheduleDialog.setText(this.mCurrentScheduleName);
			mButtonOkScheduleDialog
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String new_schedule_name = edit
									.getText().toString();
							// A name that already exists, including the unchanged name, makes the
							// click do nothing and leaves the dialog open.
							if (!mSchedules.containsKey(new_schedule_name)) {
								// copy the schedule under the new name
								Scheduler scheduler = new Scheduler();
								try {
									// Path is the storage directory, a separator, then the file
									// name stored under the current display name.
									String full_path = Storage
											.buildStorageName(getPackageName())
											+ File.separator
											+ mSchedules
													.get(mCurrentScheduleName);
									scheduler.loadFromXml(full_path);
									scheduler.setName(new_schedule_name);
									// The copy goes to a file generated for the new name while the
									// source file is left in place, so both schedules then appear
									// in the list.
									scheduler.saveToXml(Storage.generateFile(
											getBaseContext(),
											new_schedule_name));
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(mContext, "Could not copy schedule",
											Toast.LENGTH_SHORT).show();
									// Returning here keeps the dialog open so the user can try
									// another name.
									return;
								}
								dialog.hide();
								populate();
							}
						}
					});
			break;
		case DIALOG_RENAME:
			mEditSetScheduleDialog.setText(this.mCurrentScheduleName);
			mButtonOkScheduleDialog
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String new_schedule_name = edit
									.getText().toString();
							if (!mSchedules.containsKey(new_schedule_name)) {
								// rename file
								try {
									Scheduler scheduler = new Scheduler();
									String full_path = Storage
											.buildStorageName(getPackageName())
											+ File.separator
											+ mSchedules
													.get(mCurrentScheduleName);
									scheduler.loadFromXml(full_path);
									scheduler.setName(new_schedule_name);
									scheduler
											.saveToXml(Storage.generateFile(
													getBaseContext(),
													new_schedule_name));
									// The old file is removed only after the save under the new
									// name has succeeded, because any exception before this jumps
									// to the catch and keeps it.
									File old = new File(full_path);
									if (old.exists()) {
										old.delete();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(mContext, "Could not rename schedule",
											Toast.LENGTH_SHORT).show();
									return;
								}
								mCurrentScheduleName = "";
								dialog.hide();
								populate();
							}
						}
					});
			break;

		}

		return mDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The cached dialog keeps the text typed last time, so the field is refilled with the
		// current row's name on every show.
		if (id == DIALOG_DUPLICATE || id == DIALOG_RENAME) {
			((EditText) dialog.findViewById(R.id.edit_set_schedule_name_dialog))
					.setText(mCurrentScheduleName);
		}
	}

	private void populate() {
		// The adapter is built over a fresh array of keys, so a change to the map shows only after
		// this rebuild.
		mSchedules = Storage.getAvailableScheules(this);
		String[] entries = new String[mSchedules.size()];
		mSchedules.keySet().toArray(entries);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, entries);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// A plain tap opens the schedule in the editor.
		edit(v);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.schedule_editor_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		// The row views hold the display name as their text, which the helpers below cast to
		// TextView and use as the key into mSchedules.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.shift_editor_cm_edit:
			edit(info.targetView);
			break;
		case R.id.shift_editor_cm_delete:
			delete(info.targetView);
			break;
		case R.id.shift_editor_cm_duplicate:
			duplicate(info.targetView);
			break;
		case R.id.shift_editor_cm_new:
			// Creating a new schedule ignores which row was pressed.
			createNew();
			break;
		case R.id.shift_editor_cm_share:
			share(info.targetView);
			break;
		case R.id.shift_editor_cm_rename:
			rename(info.targetView);
			break;

		default:
			// Ids not listed here go to the superclass and its answer is returned.
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	private void share(View targetView) {
		TextView tv = (TextView) targetView;
		File tobeshared = new File(Storage.buildStorageName(getPackageName())
				+ File.separator + mSchedules.get(tv.getText()));

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/xml");
		
		// Shares the schedule's XML file through a file Uri; the chooser lets the user pick the
		// receiving app.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tobeshared));
		startActivity(Intent.createChooser(share, "Share Shedule"));
		
	}

	private void rename(View targetView) {
		TextView tv = (TextView) targetView;
		mCurrentScheduleName = tv.getText().toString();
		// The field stays null until a dialog has been created once; onPrepareDialog sets the text
		// in either case.
		if (mEditSetScheduleDialog != null) {
			mEditSetScheduleDialog.setText(mCurrentScheduleName);
		}
		showDialog(DIALOG_RENAME);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void duplicate(View targetView) {
		TextView tv = (TextView) targetView;
		mCurrentScheduleName = tv.getText().toString();
		showDialog(DIALOG_DUPLICATE);
	}

	private void createNew() {
		Intent intent = new Intent(this, CreateNewSchedule.class);
		startActivityForResult(intent, CREATE_NEW_SCHEDULE);
	}

	private void delete(View targetView) {
		TextView tv = (TextView) targetView;
		File tobedel = new File(Storage.buildStorageName(getPackageName())
				+ File.separator + mSchedules.get(tv.getText()));
		// Nothing happens unless the file exists and storage is available, and the list is
		// refreshed only when a delete was attempted.
		if (tobedel.exists() && Storage.checkMediaAvailable()) {
			tobedel.delete();
			populate();
		}
	}

	private void edit(View targetView) {
		Intent intent = new Intent(this, ScheduleEditorActivity.class);
		TextView tv = (TextView) targetView;
		String value = (String) tv.getText();
		// The editor receives the file name, not the display name, under the extra
		// "schedule_for_edit".
		intent.putExtra("schedule_for_edit", mSchedules.get(value));
		startActivity(intent);

	}

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.schedulesmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; items not handled here return false.
		super.onOptionsItemSelected(item);
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.schedule_menu_item_create:
			createNew();
			break;
		case R.id.schedule_menu_item_help:
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.help_title)
					.setMessage(R.string.schedule_list_help)
					.setPositiveButton(getString(R.string.go_to_site),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog1, int which) {
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://"
													+ getString(R.string.site_url)));
									startActivity(browserIntent);
								}
							}).create();
			dialog.show();
			break;
		default:
			result = false;
		}

		return result;
	}

	/**
	 * Builds an in-memory, unsaved default schedule from resources: one Shift per entry of
	 * shift_names paired with shift_types at the same index (so shift_types needs at least as many
	 * entries), and one Brigade per team.
	 */
	public Scheduler generateScheduler(String name) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName(name);
		Resources res = getResources();
		String[] shift_names = res.getStringArray(R.array.shift_names);
		String[] shift_types = res.getStringArray(R.array.shift_types);
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		for (int i = 0; i < shift_names.length; i++) {
			Shift shift = new Shift(shift_names[i], shift_types[i]);
			shifts.add(shift);
		}
		String[] teams = res.getStringArray(R.array.teams);
		LinkedHashSet<Brigade> brigades = new LinkedHashSet<Brigade>();

		// each team starts one day after the previous one
		GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar
				.getInstance();
		calendar.setLenient(true);
		// The first team starts today and each next one a day later; add rolls over months and
		// years, so teams A, B, C starting on Jan 31 get Jan 31, Feb 1 and Feb 2. MONTH is passed
		// zero-based as Calendar returns it.
		for (int i = 0; i < teams.length; i++) {
			Brigade br = new Brigade(teams[i], calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			brigades.add(br);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		scheduler.setSchifts(shifts);
		scheduler.setBrigades(brigades);
		return scheduler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result, such as a cancelled creation, leaves the list as it is.
		if (resultCode == RESULT_OK && requestCode == CREATE_NEW_SCHEDULE) {
			Log.d(TAG, "try to notifyDataSet....");
			populate();
		}
	}
}
