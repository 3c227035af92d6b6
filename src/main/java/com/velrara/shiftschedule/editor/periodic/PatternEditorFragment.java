/*
 * A wizard step that edits a Scheduler's shifts and teams and previews the resulting schedule.
 * Shifts sit in a drag-and-drop scroller that shares one DragController with a drag layer and a
 * delete zone. Teams appear as rows inflated from scheduler.getBrigades(), and each row's tag is
 * its list index, which the click handlers read from the clicked view's parent. Adding or editing
 * a team or a shift launches an editor activity with request codes 1000 to 1003, and
 * onActivityResult sends OK results back into the pending team or shift before redrawing. The next
 * step receives the same scheduler.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.dragdrop.DragController;
import com.velrara.shiftschedule.editor.ScheduleViewEditorFragment;
import com.velrara.shiftschedule.editor.ShiftEditorActivity;
import com.velrara.shiftschedule.editor.TeamEditorActivity;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduler;
import com.velrara.shiftschedule.wizard.WizardFragment;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;

import java.util.ArrayList;
import java.util.Calendar;

public class PatternEditorFragment extends ScheduleViewEditorFragment {

	/**
	 * setScheduler replaces this default, and whichever instance is held when the view is created
	 * supplies the shifts and teams.
	 */
	protected Scheduler scheduler = new Scheduler(); 
	/**
	 * Reassigned from scheduler.getBrigades() each time the rows are rebuilt; the row tags are
	 * indices into it.
	 */
	private ArrayList brigades;
	private LinearLayout teamEditLayout;
	private WizardFragment prevFragment;
	
    private DeleteZone deleteZone;
	private DragController dragController;

	/**
	 * These three fields carry state across startActivityForResult, so the result handler knows
	 * which cell, shift or team the returned data belongs to.
	 */
	private DragCell viewToEdit;
	private Shift shiftToEdit;
	private Brigade teamToEdit;

	private ShiftPatternDragAndDropScrollView scroller;
	
	private View.OnClickListener editTeamListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			editTeam(v);
		}
	};
	
	private View.OnClickListener moveLeftListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			moveTeamDateLeft(v);
		}
	};

	private View.OnClickListener moveRightListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			moveTeamDateRight(v);
		}
	};
	/**
	 * After a removal every row is re-inflated, because the tags are list indices. For example,
	 * deleting index 1 of 3 would leave the old row tagged 2 pointing past the end of the list.
	 */
	private View.OnClickListener deleteTeamListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			deleteTeam(v);
			updateTeamEditEntries();
			updateScheduleView();
			return;
		}
	};
	
	private View.OnClickListener addTeamListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			addTeam();
		}
	};
	
	private View.OnClickListener addShiftListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			addShift();
		}
	};
	private View.OnClickListener editShiftLisener = new View.OnClickListener() {
		
		public void onClick(View v) {
			editShift(v);
		}
	};
	
	private View.OnClickListener payDaysListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			startPayDaysActivity();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the scheduler and pending edit state across configuration
		// changes, while the views are rebuilt in onViewCreated.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pattern_editor_fragment,
				container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("PatternEditorFragment", "onViewCreated(), " + (scheduler != null));
		// The controller must exist before initActivity, because the scroller and the drag layer
		// are both given it.
		createDragController();
		initActivity(view);
		updateTeamEditEntries();
		updateScheduleView();
	}

	private void initActivity(View view) {
		initScheduleViewer(view);
		initScrollView(view);
		initDeleteZone(view);
		
		// The drag layer is set up after the scroller and delete zone are found, because it is
		// handed both of them.
		DragLayer dragLayer = createAndInitDragLayer(view);
		
		initDragController(dragLayer);

		initTeamEditLayout(view);
		initButtonAddTeam(view);
		initButtonPayDays(view);
	}

	protected void editShift(View view) {
		// The clicked view is the DragCell itself. It is remembered so editShiftRequest can update
		// that cell in place.
		viewToEdit = (DragCell) view; 
		shiftToEdit = viewToEdit.getShift();
		Intent intent = ShiftEditorActivity.createLaunchIntentFromShift(getActivity(), shiftToEdit);
		startActivityForResult(intent, 1003);
	}

	protected void startPayDaysActivity() {
		// The scheduler is passed through a static setter before the activity starts; no result is
		// expected back.
		PaymentDaysTabActivity.setScheduler(scheduler);
		startActivity(new Intent(getActivity(), PaymentDaysTabActivity.class));
	}

	protected void addShift() {
		Intent intent = new Intent(getActivity(), ShiftEditorActivity.class);
		startActivityForResult(intent, 1002);
	}
	
	protected void addTeam() {
		// A new team's start date defaults to today.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		String newTeamName = getString(R.string.new_item_brigade);
		// The team is only held in teamToEdit. It joins the list only if the editor returns OK and
		// no team has the same name.
		teamToEdit = new Brigade(newTeamName, year, month, dayOfMonth);
		
		Intent intent = TeamEditorActivity.getLaunchIntentFromTeam(getActivity(), teamToEdit);
		startActivityForResult(intent, 1001);
	}


	private void initButtonAddTeam(View view) {
		view.findViewById(R.id.add_team_button).setOnClickListener(addTeamListener);
	}


	protected void initButtonPayDays(View view) {
		view.findViewById(R.id.pay_days_button).setOnClickListener(payDaysListener);
	}

	protected void deleteTeam(View v) {
		int teamPos = getTeamPos(v);
		brigades.remove(teamPos);
	}

	protected void moveTeamDateRight(View v) {
		int shift = 1;
		Brigade selectedTeam = getTeamByItsView(v);
		selectedTeam.moveRight(shift);
		// Only the text is refreshed, not the rows, because moving a date does not change the
		// number of teams.
		updateViews();
	}

	private void updateViews() {
		updateScheduleView();
		updateTeamEditViews();
	}

	protected void moveTeamDateLeft(View v) {
		int shift = 1;
		Brigade teamToEdit = getTeamByItsView(v);
		teamToEdit.moveLeft(shift);
		updateViews();
	}

	private Brigade getTeamByItsView(View v) {
		int teamPos = getTeamPos(v);
		return (Brigade) brigades.get(teamPos);
	}

	private int getTeamPos(View v) {
		// Assumes the clicked view is a direct child of a row whose tag holds the Integer index
		// set in updateTeamEditEntries.
		return (Integer) ((View)v.getParent()).getTag();
	}
	
	protected void editTeam(View v) {
		teamToEdit = getTeamByItsView(v);
		Intent intent = TeamEditorActivity.getLaunchIntentFromTeam(getActivity(), teamToEdit);
		startActivityForResult(intent, 1000);
	}
	
	private void updateTeamEditEntries() {
		// All rows are rebuilt from scratch, so after any add or remove their tags run from 0 to
		// n-1 again.
		teamEditLayout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		brigades = scheduler.getBrigades();
		int numTeams = brigades.size();

		for (int i=0; i < numTeams; i++) {			
			View teamEntry = (LinearLayout) inflater.inflate(R.layout.team_edit_entry, teamEditLayout, false);
			teamEntry.setTag(Integer.valueOf(i));
			teamEditLayout.addView(teamEntry);
		}
		updateTeamEditViews();
	}

	private void initTeamEditLayout(View view) {
		teamEditLayout = (LinearLayout)view.findViewById(R.id.teams_editor);	
	}

	/**
	 * Binds the text and listeners onto existing rows by position, so it assumes there are exactly
	 * as many rows as teams. After an add or remove, updateTeamEditEntries must run first.
	 */
	private void updateTeamEditViews() {
		int id = 0;
		for (Object object : brigades) {
			LinearLayout teamEntry = (LinearLayout) teamEditLayout.getChildAt(id);
			
			View editButton = teamEntry.findViewById(R.id.edit_button);
			editButton.setOnClickListener(editTeamListener);
			
			Brigade team = (Brigade)object;
			
			TextView teamNameText = (TextView)teamEntry.findViewById(R.id.team_name);
			teamNameText.setText(team.getName());
			teamNameText.setOnClickListener(editTeamListener);

			TextView teamDate = (TextView)teamEntry.findViewById(R.id.date);
			teamDate.setText(JulianDayConverter.asString(team.getJulianDay()));	
			teamDate.setOnClickListener(editTeamListener);
			
			View moveLeft = teamEntry.findViewById(R.id.move_left);
			moveLeft.setOnClickListener(moveLeftListener);

			View moveRight = teamEntry.findViewById(R.id.move_right);
			moveRight.setOnClickListener(moveRightListener);
			
			View delete = teamEntry.findViewById(R.id.delete_team);
			delete.setOnClickListener(deleteTeamListener);
			
			id++;
		}
	}
	
	private void initDragController(DragLayer dragLayer) {
		// The drag layer is registered as the controller's drag listener.
		dragController.setDragListener(dragLayer);
	}
	
	private void initDeleteZone(View view) {
		deleteZone = (DeleteZone) view.findViewById(R.id.delete_zone);
	}
	
	private void initScrollView(View view) {
        scroller = (ShiftPatternDragAndDropScrollView) view.findViewById(R.id.scroller);
        LinearLayout innerLayout = (LinearLayout) view.findViewById(R.id.inner_layout);
        
        scroller.setInnerLayout(innerLayout);
        scroller.setDragController(dragController);
        scroller.setAddShiftListener(addShiftListener);
        scroller.setEditShiftListeneer(editShiftLisener);
        // The scroller is handed the scheduler's shift list.
        scroller.setShifts(scheduler.getShifts());
        // Whenever the scroller reports a change to the shift list, the schedule preview is
        // redrawn.
        scroller.setShiftListChangedListener(new ShiftPatternDragAndDropScrollView.OnShiftListChangedListener() {
			
			public void onShiftListChanged() {
				updateScheduleView();
			}
		});
	}
	

	private DragLayer createAndInitDragLayer(View view) {
		DragLayer dragLayer = (DragLayer) view.findViewById(R.id.drag_layer);
		dragLayer.setDragController(dragController);
		dragLayer.setScroller(scroller);
		dragLayer.setDeleteZone(deleteZone);
		return dragLayer;
	}
	
	private void createDragController() {
        dragController = new DragController(getActivity());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Cancelled editors are ignored, so the pending team or shift is simply dropped.
		if (resultCode != Activity.RESULT_OK) 
			return;
		
		processActivityResuls(requestCode, intent);
	}

	private void processActivityResuls(int requestCode, Intent intent) {
		switch (requestCode) {
		case 1000: 
			editTeamRequest(intent);
			break;
		case 1001:
			addTeamRequest(intent);
			break;
		case 1002:
			addShiftRequest(intent);
			break;
		case 1003:
			editShiftRequest(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The edited shift replaces the one on the remembered cell. If other cells share its type, a
	 * dialog offers to apply the change to them as well, and only pressing OK updates those cells
	 * and refills the layout.
	 */
	private void editShiftRequest(Intent intent) {
		shiftToEdit = ShiftEditorActivity.getShiftFromIntent(intent);
		viewToEdit.setShift(shiftToEdit);
		scroller.updateShiftList();
		if (scroller.hasShiftsWithSameType(shiftToEdit))
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.shift_params_changed)
			.setMessage(R.string.change_same_shifts)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					scroller.updateShiftWithSameType(shiftToEdit);
					scroller.fillInnerLayout();
				}
			})
			.create()
			.show();
		else
			return;
	}

	private void addShiftRequest(Intent intent) {
		Shift newShift = ShiftEditorActivity.getShiftFromIntent(intent);
		scroller.addShift(newShift);
	}

	/**
	 * updateTeam copies the edited fields first, so the duplicate check uses the name the user
	 * entered.
	 */
	private void addTeamRequest(Intent intent) {
		updateTeam(intent);
		onTeamInserted(insertTeamIfNotExists());
	}

	/**
	 * teamToEdit is the Brigade taken from the list, so editing it in place needs no re-insert.
	 * Names are not checked for duplicates on this path.
	 */
	private void editTeamRequest(Intent intent) {
		updateTeam(intent);
		updateViews();
	}

	private void onTeamInserted(boolean teamInserted) {
		if (teamInserted) {
			updateTeamEditEntries();
			updateViews();
		} else {
			// If a team with that name already exists, the new team is discarded and only a toast
			// is shown.
			Toast.makeText(getActivity(), "Team with name " + teamToEdit.getName() + " exists.", Toast.LENGTH_SHORT).show();			
		}
	}

	private boolean insertTeamIfNotExists() {
		if (!isTeamWithSuchNameExists()) {
			brigades.add(teamToEdit);
			return true;
		} else {
			return false;
		}
	}

	private boolean isTeamWithSuchNameExists() {
		boolean teamWithSuchNameExists = false;
		for (Brigade team : (ArrayList<Brigade>)brigades) {
			// The comparison uses String.equals, so it is exact and case-sensitive: "A" and "a"
			// count as different teams.
			if (team.getName().equals(teamToEdit.getName())) {
				teamWithSuchNameExists = true;
				break;
			}
		}
		return teamWithSuchNameExists;
	}

	/**
	 * The fields are copied onto the existing object rather than replacing it, so a team already
	 * in the list keeps its identity.
	 */
	private void updateTeam(Intent intent) {
		Brigade team = TeamEditorActivity.getTeamByIntent(intent);
		teamToEdit.setName(team.getName());
		teamToEdit.setShortName(team.getShortName());
		teamToEdit.setJulianDay(team.getJulianDay());
	}

	public Fragment getNextFragment() {
		// The save step receives the same scheduler instance that holds all the edits.
		SavePeriodicSchedulerFragment nextFragment = new SavePeriodicSchedulerFragment();
		nextFragment.setScheduler(scheduler);
		return nextFragment;
	}

	public Fragment getPrevFragment() {
		return (Fragment) prevFragment;
	}

	public void setPrevFragment(WizardFragment prevFragment) {
		this.prevFragment = prevFragment;
		
	}
	
	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	protected EntryFromScheduler createScheduleEntry(int year, int month) {
		// The Julian day of the first day of the requested month.
		int beginDay = JulianDayConverter.julianDay(year, month, 1);
		
		EntryFromScheduler entry;
		// With more than 25 shifts, the entry spans a fixed 63 days, from beginDay to beginDay +
		// 62. For example, 30 shifts gives that range; with 25 or fewer, EntryFromScheduler picks
		// its own length.
		if (scheduler.getShifts().size() > 25) {
			entry = new EntryFromScheduler(beginDay, beginDay + 62, scheduler);
		} else {
			entry = new EntryFromScheduler(beginDay, scheduler);
		}
		Log.d("PatternEditorFragment", "entry.getBeginDay()" + entry.getBeginDay() );
		Log.d("PatternEditorFragment", "julianDay: " + beginDay);
		Log.d("PatternEditorFragment", "entry.getDaysCount()" + entry.getDaysCount());
		return entry;
	}

	public int getNextButtonStringId() {
		return R.string.next;
	}

	public int getPrevButtonStringId() {
		return R.string.back;
	}

	public int getWindowNameStringId() {
		return R.string.shift_pattern;
	}

}
