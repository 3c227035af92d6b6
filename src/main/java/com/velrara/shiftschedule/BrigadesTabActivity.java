/*
 * Brigades tab of the schedule editor, holding a list of the shared scheduler's brigades that can
 * be added, edited, deleted, duplicated and reordered. It gets the Scheduler from its parent
 * activity and changes it only through BrigadesListAdapter. Editing is asynchronous: the position
 * being edited is stored in mIdForEdit, BrigadeEditorActivity is started for a result, and
 * onActivityResult replaces the brigade at that position. Adding to the list always opens the
 * editor on the new entry at once.
 */
package com.velrara.shiftschedule;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;

import java.util.GregorianCalendar;

public class BrigadesTabActivity extends Activity {
	
	private Scheduler mScheduler;
	private ListView mBrigadesList;
	private BrigadesListAdapter mAdapter;
	private Button mAddItemButton;
	/**
	 * This holds the position of the brigade open in the editor. It is kept across activity
	 * recreation so the result still lands on the right row.
	 */
	private long mIdForEdit;

	static final int EDIT_BRIGADE_REQUEST = 1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is applied before super.onCreate and setContentView so that it takes effect
        // for this tab's views.
        if (settings.getBoolean("light_theme", false)) {
        	this.setTheme(R.style.Theme_Sherlock_Light);
        } else {
        	this.setTheme(R.style.Theme_Sherlock);
        }
        super.onCreate(savedInstanceState);
        // The saved position is restored here, because the activity can be recreated while the
        // editor is open.
        if (savedInstanceState != null) mIdForEdit = savedInstanceState.getLong("mIdForEdit");
        // The cast requires this activity to be hosted inside ScheduleEditorActivity, whose
        // Scheduler it shares.
        ScheduleEditorActivity main = (ScheduleEditorActivity) this.getParent();
        mScheduler = main.getScheduler();
        setContentView(R.layout.list);        
        mBrigadesList = (ListView) findViewById(R.id.list);
        mAdapter = new BrigadesListAdapter(this, mScheduler);
        mBrigadesList.setAdapter(mAdapter);
        mBrigadesList.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				editBrigade(id);				
			}
        });
         
        mAddItemButton = (Button) findViewById(R.id.list_add_item_button);
        mAddItemButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newBrigade();
				
			}
		});
        
        // The add button is shown only while the list is empty; once items exist, new ones are
        // added from the context menu.
        if (mAdapter.getCount() != 0) mAddItemButton.setVisibility(View.INVISIBLE);
        this.registerForContextMenu(mBrigadesList);       
    }
 
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mIdForEdit", mIdForEdit);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    								ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      // The context menu is inflated only for the brigade list, the single view registered for it.
      if (v == mBrigadesList) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.editor_context_menu, menu);
      }
    }
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  boolean result = true;
      // info.id is the adapter id, which equals the row position, so it is used directly as an
      // index.
      AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
	  switch (item.getItemId()) {
        case R.id.shift_editor_cm_up:
     	    moveBrigadeUp(info.id);
     	    break;
        case R.id.shift_editor_cm_down:
          	moveBrigadeDown(info.id);
            break;
        case R.id.shift_editor_cm_edit:
          	editBrigade(info.id);
         	break;
        case R.id.shift_editor_cm_delete:
         	deleteBrigade(info.id);
       	    break;
        case R.id.shift_editor_cm_duplicate:
     	    duplicateBrigade(info.id);
     	    break;
        case R.id.shift_editor_cm_new:
         	newBrigade();
        	break;
        default:
       	    result = super.onContextItemSelected(item);
    }
	return result;
  }
    
    // Перемещение бригады на позицию вниз
    private void moveBrigadeDown(long brigadeId) {
    	// The brigade is fetched before deletion, since deleting shifts later positions. For
    	// example, moving position 1 down in a list of 3 removes it and reinserts it at index 2.
    	Brigade br = (Brigade) mAdapter.getItem((int) brigadeId);
		if (brigadeId < mAdapter.getCount() - 1) {
			deleteBrigade(brigadeId);
			mAdapter.addBrigade((int) brigadeId + 1, br);
		}
	}
    // Перемещение бригады на позицию вверх
    private void moveBrigadeUp(long brigadeId) {
    	Brigade br = (Brigade) mAdapter.getItem((int) brigadeId);
		// The top row cannot move up, so position 0 is ignored.
		if (brigadeId > 0) {
			deleteBrigade(brigadeId);
			mAdapter.addBrigade((int) brigadeId - 1, br);
		}
		
	}
    // Дублирование бригады
	private void duplicateBrigade(long brigadeId) {
		Brigade br = (Brigade) mAdapter.getItem((int) brigadeId);
		// The same instance is inserted at the original position, which pushes the existing entry
		// down by one, and the editor then opens on position brigadeId + 1.
		mAdapter.addBrigade((int) brigadeId, br);
		editBrigade(brigadeId + 1);
	}
    // Создание новой бригады
    private void newBrigade() {
    	// The new brigade is appended at the end, named from new_item_brigade and dated today.
    	int id = mAdapter.getCount();
    	GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
    	mAdapter.addBrigade(id, new Brigade(getString(R.string.new_item_brigade), cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DATE)));
    	// After an append the count is at least 1, so this always hides the add button.
    	if (mAdapter.getCount() != 0) mAddItemButton.setVisibility(View.INVISIBLE);
    	editBrigade(id);    		
    }
    // Удаление бригады
    private void deleteBrigade(long brigadeId) {
    	mAdapter.deleteBrigade((int) brigadeId);
    	// Deleting the last brigade shows the add button again, since the empty list offers
    	// nothing to long-press.
    	if (mAdapter.getCount() == 0) mAddItemButton.setVisibility(View.VISIBLE);
    }
    // Редактирование бригады
    private void editBrigade(long brigadeId) {
    	// The position has to be recorded before the editor is started, because the result arrives
    	// later in onActivityResult.
    	mIdForEdit=brigadeId;
    	String name = ((Brigade) mAdapter.getItem((int) brigadeId)).getName();
    	GregorianCalendar cal = ((Brigade) mAdapter.getItem((int) brigadeId)).getDate();
		startEditActivity(name, cal);
    }

    // Начало активити-редактирования
    private void startEditActivity(String name, GregorianCalendar date) {
    	Intent startBrigadeEditor;
		startBrigadeEditor = new Intent(this, BrigadeEditorActivity.class);
		startBrigadeEditor.putExtra("name", name);
		startBrigadeEditor.putExtra("year", date.get(GregorianCalendar.YEAR));
		startBrigadeEditor.putExtra("month", date.get(GregorianCalendar.MONTH));
		startBrigadeEditor.putExtra("day", date.get(GregorianCalendar.DATE));
        // Month is passed zero-based, which matches both the calendar and the editor's DatePicker.
        startActivityForResult(startBrigadeEditor, EDIT_BRIGADE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT_BRIGADE_REQUEST:
                // Здесь проверяется resultCode в зависимости от нажатой кнопки
                // OK или Cancel
            	 if (resultCode == Activity.RESULT_OK) {
                     // Получение имени из вернувшегося Intent
            		String name = data.getExtras().getString("name");
               	 	// Today's date serves only as the fallback for any date extra the editor did
               	 	// not return.
               	 	GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
            		int year = data.getIntExtra("year", cal.get(GregorianCalendar.YEAR));
            		int month = data.getIntExtra("month", cal.get(GregorianCalendar.MONTH));
            		int day = data.getIntExtra("day", cal.get(GregorianCalendar.DATE));
            		
            		Brigade br = new Brigade(name, year, month, day);
            		// A new Brigade replaces the one at the remembered position, and the adapter
            		// pushes the change to the scheduler.
            		mAdapter.setBrigade((int) mIdForEdit, br);
                 }
                 break;
        }
    }

}
