/*
 * Tab screen that lists the brigades of the Scheduler held by its ScheduleEditorActivity parent
 * and edits them through BrigadesListAdapter. Tapping a row opens TeamEditorActivity for it, and a
 * context menu offers edit, move up, move down, duplicate, delete and new. The row being edited is
 * kept in mIdForEdit and saved across recreation, so the brigade returned in onActivityResult
 * replaces the right row. The add button is visible only while the list is empty.
 */
package com.velrara.shiftschedule.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.editor.TeamEditorActivity;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BrigadesTabActivity extends Activity{
    private Scheduler mScheduler;
	private ListView mBrigadesList;
	private BrigadesListAdapter mAdapter;

	private Button mAddItemButton;
	/**
	 * Position of the row sent to the editor; it is read back when the result arrives.
	 */
	private long mIdForEdit;

    public void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate so that the views are created with it; the dark
    	// theme is the default.
    	if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("light_theme", false))
    		setTheme(R.style.Theme_AppCompat_Light);
    	else
    		setTheme(R.style.Theme_AppCompat);

    	super.onCreate(savedInstanceState);
    	// Restores the pending edit row if the activity was recreated while the editor was open.
    	if (savedInstanceState != null) mIdForEdit = savedInstanceState.getLong("mIdForEdit");

    	// work with schedule, passed to the activity
    	ScheduleEditorActivity parent = (ScheduleEditorActivity)getParent();
    	// This cast only works when the activity runs as a child of ScheduleEditorActivity; all
    	// edits here go into the Scheduler that the parent returns.
    	mScheduler = parent.getScheduler();

    	setContentView(R.layout.list);

    	mBrigadesList = (ListView)this.findViewById(R.id.list);
    	mAdapter = new BrigadesListAdapter(this, mScheduler);
    	mBrigadesList.setAdapter(mAdapter);
    	mBrigadesList.setOnItemClickListener(new ListView.OnItemClickListener() {
    		public void onItemClick(AdapterView parent, View v, int position, long id) {
    			// id equals the position, because the adapter returns positions as ids.
    			editBrigade(id);
    		}
    	});

    	// set add new item button
    	mAddItemButton = (Button)findViewById(R.id.list_add_item_button);
    	mAddItemButton.setOnClickListener(new Button.OnClickListener() {
    		public void onClick(View v) {
    			newBrigade();
    		}
    	});
    	// Once items exist, new brigades are added from the context menu instead.
    	if (mAdapter.getCount() != 0)
    		mAddItemButton.setVisibility(View.INVISIBLE);

    	// register context menu for this view
    	this.registerForContextMenu(mBrigadesList);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mIdForEdit", mIdForEdit);
    }

    // context menu callbacks
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	// Only the brigade list gets this menu.
    	if (v == mBrigadesList)
    		getMenuInflater().inflate(R.menu.editor_context_menu, menu);
    }

    public boolean onContextItemSelected(MenuItem item) {
    	// info.id is the row position, for the same reason as in the click listener.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

    	switch (item.getItemId()) {
    	case R.id.shift_editor_cm_edit:
    		editBrigade(info.id);
    		return true;

    	case R.id.shift_editor_cm_up:
    		moveBrigadeUp(info.id);
    		return true;

    	case R.id.shift_editor_cm_down:
    		moveBrigadeDown(info.id);
    		return true;

    	case R.id.shift_editor_cm_duplicate:
    		duplicateBrigade(info.id);
    		return true;

    	case R.id.shift_editor_cm_delete:
    		deleteBrigade(info.id);
    		return true;

    	case R.id.shift_editor_cm_new:
    		newBrigade();
    		return true;
    	}

    	return super.onContextItemSelected(item);
    }

    private void moveBrigadeDown(long id) {
    	Brigade t = (Brigade)mAdapter.getItem((int)id);

    	// check if we have reached the last brigade
    	if (id < mAdapter.getCount()-1) {
    		// Uses the activity's delete, which would show the add button again if the list became
    		// empty; the guard above means at least one row remains.
    		deleteBrigade(id);
    		mAdapter.addBrigade((int)id+1, t);
    	}
    }

    private void moveBrigadeUp(long id) {
    	Brigade t = (Brigade)mAdapter.getItem((int)id);

    	// check if we have reached the first brigade
    	if (id > 0) {
    		deleteBrigade(id);
    		mAdapter.addBrigade((int)id-1, t);
    	}
    }

    private void duplicateBrigade(long id) {
    	Brigade t = (Brigade)mAdapter.getItem((int)id);

    	// The same Brigade object is inserted at id, which moves the original to id+1; that row is
    	// then opened in the editor.
    	mAdapter.addBrigade((int)id, t);

    	editBrigade(id+1);
    }

    private void newBrigade() {
    	int p = mAdapter.getCount(); // get position - the end of the list
    	GregorianCalendar currentDate = (GregorianCalendar)GregorianCalendar.getInstance();
    	// Uses the default name from resources and today's date; MONTH is Calendar's zero-based
    	// month.
    	mAdapter.addBrigade(p, new Brigade(
    									getString(R.string.new_item_brigade),
    									currentDate.get(Calendar.YEAR),
    									currentDate.get(Calendar.MONTH),
    									currentDate.get(Calendar.DATE)
    									));

    	if (mAdapter.getCount() != 0) {
    		mAddItemButton.setVisibility(View.INVISIBLE);
    	}

    	// Opens the new row for editing straight away.
    	editBrigade(p);
    }

    private void deleteBrigade(long idx) {
    	mAdapter.deleteBrigade((int)idx);
    	// enable 'add new brigade' button if there is no brigades
    	if (mAdapter.getCount() == 0)
    		mAddItemButton.setVisibility(View.VISIBLE);
    }

    private void editBrigade(long idx) {
    	// Must be stored before launching, so that onActivityResult knows which row to replace.
    	mIdForEdit = idx;
    	Intent i = TeamEditorActivity.getLaunchIntentFromTeam(this, (Brigade)mAdapter.getItem((int)idx));
    	// Request code 1 is the only one this activity handles.
    	startActivityForResult(i, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 1) {
    		if (resultCode == RESULT_OK) {
    			// A cancelled edit leaves the row unchanged.
    			Brigade t = TeamEditorActivity.getTeamByIntent(data);
	    		mAdapter.setBrigade((int)mIdForEdit, t);
    		}
    	}
    }
}
