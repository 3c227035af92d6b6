/*
 * Shows the parent activity's Scheduler shifts in a list and lets the user add, edit, delete,
 * reorder and duplicate them through a context menu. Every operation addresses a shift by its list
 * row id, used as a position index in ShiftListAdapter. Editing packs the shift into extras for
 * ShiftEditorActivity, and onActivityResult rebuilds it from the returned extras into
 * mEditedShift. When other shifts share the new type and the time values changed, a posted
 * Runnable shows MyAlertDialogFragment, whose buttons decide whether those time values spread to
 * every shift of that type or only the edited row is replaced. mIdForEdit carries the target row
 * from the request to its answer.
 */
package com.velrara.shiftschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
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

import com.michaelnovakjr.numberpicker.NumberPickerDialog;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;

public class ShiftsTabActivity extends FragmentActivity {
	
	// that's for debugging
	protected static final String TAG = "ShiftsTabActivity";
	protected static final boolean DEBUG = true;
	
	/**
	 * Backs the list and performs every insert, delete and replace; its count also decides whether
	 * the add button is shown.
	 */
	private ShiftListAdapter mAdapter;
	/**
	 * Taken from the parent ScheduleEditorActivity in onCreate and handed to the adapter.
	 */
	private Scheduler mScheduler;
	private ListView mShiftsList;
	private Button mAddItemButton;
	
	/*
	 * This fields used in dialogs
	 * when we need to know which shift we are operating with
	 */
	private long mIdForEdit; 
	/**
	 * Static so the dialog path can reach it; holds the shift rebuilt in onActivityResult until a
	 * dialog button or changeOnlyThisShift writes it into the adapter.
	 */
	private static Shift mEditedShift;  
	
	//This is needed in there special case, when static method used
	static FragmentManager mManager;    
	
	/**
	 * Passed to startActivityForResult in editShift and matched as case 1 in onActivityResult.
	 */
	static final int EDIT_SHIFT_REQUEST = 1;  // The request code
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// set the theme before calling super method
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.getBoolean("light_theme", false)) {
			this.setTheme(R.style.Theme_Sherlock_Light);
		} else this.setTheme(R.style.Theme_Sherlock);
		
		super.onCreate(savedInstanceState);
		// Restores the target row so a result that arrives after the activity was recreated still
		// lands on the shift that was opened.
		if (savedInstanceState != null) {
			mIdForEdit = savedInstanceState.getLong("id_for_edit");
		}
		// Kept statically because askAboutAllShifts is a static Runnable with no other route to a
		// FragmentManager; each new instance overwrites it.
		mManager = getSupportFragmentManager();
		// This activity must run as a child of ScheduleEditorActivity; with any other parent the
		// cast fails, and with no parent the next line throws.
		ScheduleEditorActivity main = (ScheduleEditorActivity) this.getParent();
		mScheduler = main.getScheduler();
		
		setContentView(R.layout.list);

		/*
		 * initialize a list of shifts
		 */
		mShiftsList = (ListView) findViewById(R.id.list);
		mAdapter = new ShiftListAdapter(this, mScheduler);
		mShiftsList.setAdapter(mAdapter);

		mShiftsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row id is passed on as the position of the shift to edit.
				editShift(id);
			}
		});

		/*
		 * initialize button for add item
		 */
		mAddItemButton = (Button) findViewById(R.id.list_add_item_button);
		mAddItemButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newShift();							
			}
		});
		// The add button is shown only for an empty list; once shifts exist, new ones come from
		// the context menu's new item.
		if (mAdapter.getCount() != 0) {
			mAddItemButton.setVisibility(View.INVISIBLE);
		}
		//Context menu initialization
		registerForContextMenu(mShiftsList);			
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("id_for_edit", mIdForEdit);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.editor_context_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the row id of the pressed item, and every handler below treats it as the
		// item's position.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {
		case R.id.shift_editor_cm_up:
			moveShiftUp(info.id);
			return true;
		case R.id.shift_editor_cm_down:
			moveShiftDown(info.id);
			return true;
		case R.id.shift_editor_cm_edit:
			editShift(info.id);
			return true;
		case R.id.shift_editor_cm_delete:
			deleteShift(info.id);
			return true;
		case R.id.shift_editor_cm_duplicate:
			duplicateShift(info.id);
			return true;
		case R.id.shift_editor_cm_duplicate_to_end:
			duplicateToEndShift(info.id);
			return true;
		case R.id.shift_editor_cm_new:
			newShift();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Removes the shift and reinserts it one place lower; e.g. with four shifts and id 1 it is
	 * deleted and added back at index 2, after the shift that was third. The last row (id == count
	 * - 1) is left alone.
	 */
	private void moveShiftDown(long id) {
		Shift sh = (Shift) mAdapter.getItem((int) id);
		int count = mAdapter.getCount();
		if (id < count - 1) {
			// sh was read before the delete, so it is still held for the reinsert; with at least
			// two shifts the list never empties here, so the add button stays hidden.
			deleteShift(id);
			mAdapter.addShift((int) id + 1, sh);
		}
	}
	
	private void moveShiftUp(long id) {
		Shift sh = (Shift) mAdapter.getItem((int) id);
		// Row 0 cannot move up; otherwise e.g. id 2 is removed and reinserted at index 1.
		if (id > 0) {
			deleteShift(id);
			mAdapter.addShift((int) id - 1, sh);
		}
	}

	/**
	 * Records the row, then asks how many copies to insert; the copies are made in
	 * mNumberSetDuplicate once a number is chosen.
	 */
	private void duplicateShift(long id) {
		this.mIdForEdit = id;
		NumberPickerDialog dialog = new NumberPickerDialog(this, -1, 5);
		dialog.setTitle(getString(R.string.copies_count));
		dialog.setOnNumberSetListener(mNumberSetDuplicate);
		dialog.show();
	}

	/**
	 * Same flow as duplicateShift, but the chosen count is handled by mNumberSetDuplicateToEnd.
	 */
	private void duplicateToEndShift(long id) {
		this.mIdForEdit = id;
		NumberPickerDialog dialog = new NumberPickerDialog(this, -1, 5);
		dialog.setTitle(getString(R.string.copies_count));
		dialog.setOnNumberSetListener(mNumberSetDuplicateToEnd);
		dialog.show();		
	}

	/**
	 * The new shift goes at index count, e.g. index 3 when three shifts exist, and that same index
	 * is then opened in the editor.
	 */
	private void newShift() {
		// add shift, set it and open for edit
		int id = mAdapter.getCount();
		mAdapter.addShift(id, new Shift(getString(R.string.new_item_shift),
				Shift.ShiftType.UNDEFINED_SHIFT));
		
		if (mAdapter.getCount() != 0) {
			mAddItemButton.setVisibility(View.INVISIBLE);
		}
		editShift(id);
	}
	
	/**
	 * Shared by the context-menu delete and both move methods; shows the add button again when the
	 * last shift is removed.
	 */
	private void deleteShift(long id) {
		mAdapter.deleteShift((int) id);
		if (mAdapter.getCount() == 0) {
			mAddItemButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies each field of the shift at this position into extras and opens ShiftEditorActivity;
	 * onActivityResult reads the reply under the same keys, so renaming a key here needs the same
	 * change there.
	 */
	private void editShift(long id) {
		mIdForEdit = id;
		
		Shift sh = (Shift) mAdapter.getItem((int) id);
		String name = sh.getName();
		String type = sh.getType().toString();
		
		Boolean alarm_enabled = sh.isAlarmEnabled();
		int alarm_hour = sh.getAlarmHour();
		int alarm_minute =  sh.getAlarmMinute();
				
		Intent intent = new Intent(this, ShiftEditorActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("shift_short_name", sh.getShortName());
		intent.putExtra("type", type);
		intent.putExtra("alarm_enabled", alarm_enabled);
		intent.putExtra("alarm_hour", alarm_hour);
		intent.putExtra("alarm_minute", alarm_minute);
		intent.putExtra("start_time", sh.getStartTime());
		intent.putExtra("end_time", sh.getEndTime());
		intent.putExtra("day_hours_duration", sh.getDayHoursDuration());
		// The afternoon duration travels under the swing_hours_duration key, which is the name
		// onActivityResult reads back.
		intent.putExtra( "swing_hours_duration", sh.getAfternoonHoursDuration());
		intent.putExtra("night_hours_duration", sh.getNightHoursDuration());	
		intent.putExtra("count_hours_mode", sh.getCountHoursMode());
		
		startActivityForResult(intent, EDIT_SHIFT_REQUEST);	
	}
	
	// here we analyze results from editing of the shift settings
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// 1 is EDIT_SHIFT_REQUEST; any other request code, or a result other than RESULT_OK,
		// changes nothing.
		case 1:
			if (resultCode == RESULT_OK) {			        	
				String name  = data.getExtras().getString("name");
				String short_name  = data.getExtras().getString("shift_short_name");
				String type = data.getExtras().getString("type");
				
				Boolean alarm_enabled = data.getExtras().getBoolean("alarm_enabled");
				int alarm_hour = data.getExtras().getInt("alarm_hour");
				int alarm_minute = data.getExtras().getInt("alarm_minute");
				
				int start_time = data.getExtras().getInt("start_time");
				int end_time = data.getExtras().getInt("end_time");
				int day_hours_duration = data.getExtras().getInt("day_hours_duration");
				int swing_hours_duration = data.getExtras().getInt("swing_hours_duration");
				int night_hours_duration = data.getExtras().getInt("night_hours_duration");
				int count_hours_mode = data.getExtras().getInt("count_hours_mode");
				
				// Shift.ShiftType.valueOf needs the returned type string to be an exact constant
				// name, otherwise it throws IllegalArgumentException.
				mEditedShift = new Shift(name,
						Shift.ShiftType.valueOf(type),
						alarm_enabled,
						alarm_hour,
						alarm_minute,
						start_time,
						end_time,
						day_hours_duration,
						swing_hours_duration,
						night_hours_duration,
						count_hours_mode,
						short_name);
				
				// The shift still stored at the saved row is compared with the edited one below;
				// nothing is written to the adapter until a branch chooses how.
				Shift old = (Shift) mAdapter.getItem((int) mIdForEdit);
				
				// Looks for any other row with the edited shift's new type; e.g. for types A, B, A
				// with row 0 edited and kept as A, row 2 matches and the loop stops.
				boolean more_than_one_shift = false;
				for (int i = 0; i < mAdapter.getCount(); i++) {
					if (i != mIdForEdit) {
						if (((Shift) mAdapter.getItem(i)).getType() == mEditedShift.getType() ) {
							more_than_one_shift = true;
							break;
						}
					}
				}
				/*
				 * here we compare old shift and new one with time params
				 * and if some of them are changed, 
				 * we ask about all THIS shifts changing
				 */
				if (more_than_one_shift && !old.isShiftTimeParamsAreEquals(mEditedShift)) {
					//some time for this shift was changed
					
					handler.postDelayed(askAboutAllShifts, 100);
					Thread thread = new Thread ();
					thread.start();
					if (DEBUG) {Log.d(TAG, "some time for this shift was changed");} 
				
				} else {
					// With no other shift of the same type, or with unchanged time values, only
					// the edited row is replaced and no dialog appears.
					changeOnlyThisShift();
				}
			}
			break;

		default:
			break;	        
		}
	}
	

	/**
	 * Created on the thread that builds the activity; askAboutAllShifts is posted to it so the
	 * dialog is shown after onActivityResult has returned rather than inside it.
	 */
	private Handler handler = new Handler();	
	
	
	/**
	 * Adds selectedNumber copies through the single-argument addShift, re-reading the shift at
	 * mIdForEdit on each pass; a count of zero or less adds nothing.
	 */
	NumberPickerDialog.OnNumberSetListener mNumberSetDuplicateToEnd = new NumberPickerDialog.OnNumberSetListener() {
		@Override
		public void onNumberSet(int selectedNumber) {			
			Log.d("ShiftsTabActivity", "Number from NumberPickerDialog: " + selectedNumber);

			for (int i = 0; i < selectedNumber; i++) {
				Shift sh = (Shift) mAdapter.getItem((int) mIdForEdit);    	
				mAdapter.addShift(sh);
			}
		}
	};
	
	
	
	NumberPickerDialog.OnNumberSetListener mNumberSetDuplicate = new NumberPickerDialog.OnNumberSetListener() {
		@Override
		public void onNumberSet(int selectedNumber) {			
			Log.d("ShiftsTabActivity", "Number from NumberPickerDialog: " + selectedNumber);

			for (int i = 0; i < selectedNumber; i++) {
				Shift sh = (Shift) mAdapter.getItem((int) mIdForEdit);    	
				// Each pass inserts at mIdForEdit, pushing earlier entries down, then reads what
				// now sits at that index; e.g. choosing 2 at row 1 adds two entries at index 1 and
				// the original ends at row 3.
				mAdapter.addShift((int) mIdForEdit, sh);
			}
		}
	};
	
	
 	
	/****************************** DIALOG FRAGMENT *************************************************************/
	
	  /*
	   * A Runnable for handler that shows the dialog
	   * asking whether to change all shifts of this type
	   */
	  private static Runnable askAboutAllShifts = new Runnable() {
		  // Static, so it holds no activity; it reaches the fragment manager only through
		  // mManager, the one set by the most recently created instance.
		  @Override
		  public void run() {

			  DialogFragment mNewFragment = MyAlertDialogFragment.newInstance(
					  R.string.shift_params_changed,R.string.change_same_shifts);


			  mNewFragment.show(mManager, "dialog");

		  }
	  };
	  
	  
	  /**
	   * Applies only copyTimeParams from mEditedShift to every other shift of its type, and writes
	   * mEditedShift whole at mIdForEdit.
	   */
	  protected void changeAllTheseShifts() {
		  int count = mAdapter.getCount();
		  for (int i = 0; i < count; i++) {
				Shift sh = (Shift) mAdapter.getItem(i);
				
				if (sh.getType() == ShiftsTabActivity.mEditedShift.getType()) {					
					sh.copyTimeParams(ShiftsTabActivity.mEditedShift);
				}
				// Every row is written back through setShift, whether or not its type matched.
				mAdapter.setShift(i, sh);
				
			}	 
		  // Runs after the loop so the edited row ends up with every field of mEditedShift, not
		  // just the copied time values; notifyDataSetChanged then redraws the list.
		  mAdapter.setShift((int) this.mIdForEdit, ShiftsTabActivity.mEditedShift);
		  mAdapter.notifyDataSetChanged();
	}

	/**
	 * Used by the dialog's cancel button and by onActivityResult when no prompt is needed.
	 */
	protected void changeOnlyThisShift() {
		 mAdapter.setShift((int) this.mIdForEdit, ShiftsTabActivity.mEditedShift);		  
	}
	
	/**
	 * Shows the change-all prompt; its title and message are string resource ids kept in the
	 * arguments Bundle, which the framework restores when the fragment is recreated.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {

		public static MyAlertDialogFragment newInstance(int title,int message_id) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			args.putInt("message", message_id);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int title = getArguments().getInt("title");
			int messageId = getArguments().getInt("message");


			return new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(messageId)
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
				// OK applies the time values to every shift of the type; the cast requires the
				// host to be a ShiftsTabActivity.
				public void onClick(DialogInterface dialog, int whichButton) {
					
					((ShiftsTabActivity)getActivity()).changeAllTheseShifts();
				}
			}
					)
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
						// Cancel leaves the other shifts as they were and stores the edit only in
						// its own row.
						public void onClick(DialogInterface dialog, int whichButton) {
							
							((ShiftsTabActivity)getActivity()).changeOnlyThisShift();
						}
					}
							)
							.create();
		}
	}
	
	
	/******************************   DIALOG FRAGMENT    END  *******************************************************************/
	
	
	
	
}
