/*
 * Final wizard step that saves a personal schedule. It creates a new schedule row named from the
 * text field, then a team row linked to it, and it can copy a source team's shifts into that team.
 * The date range (beginDate, endDate) and the source team come from the arguments; loader 10 uses
 * TeamEntryLoader to build a preview entry. That entry is shown in the schedule viewer and also
 * decides whether shifts are imported. Pressing Finish calls getNextFragment, which runs
 * saveSchedule.
 */
package com.velrara.shiftschedule.editor.individual;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.db.SchedulesTable;
import com.velrara.shiftschedule.db.TeamsTable;
import com.velrara.shiftschedule.editor.ScheduleViewEditorFragment;
import com.velrara.shiftschedule.scheduleview.EntryFromTeamId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedule.wizard.WizardFragment;
import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.UriCreator;

import pro.lanrorio.shiftschedule.promotion.ui.PromoEventHelper;

public class SaveIndividualScheduleFragment
	extends ScheduleViewEditorFragment
	implements LoaderManager.LoaderCallbacks<ScheduleViewEntry> {

	/**
	 * Filled by loader 10 and cleared on loader reset; when it is null nothing is imported.
	 */
	private ScheduleViewEntry entry = null;
	private int begin;
	private long sourceTeamId;
	private int end;
	private WizardFragment prevFragment;
	private EditText nameEditText;
	/**
	 * Row ids taken from the insert URIs; importShift reads both fields, so createScheduleAndTeam
	 * must run before any import.
	 */
	private long newTeamId;
	private long newScheduleId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.save_individual_schedule_fragment, container, false);
		initScheduleViewer(view);
		this.nameEditText = (EditText)view.findViewById(R.id.name);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Bundle extras = getArguments();
	    if (extras != null) {
	    	// Missing arguments leave begin and end at 0.
	    	begin = extras.getInt("beginDate");
	    	end = extras.getInt("endDate");
	    }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restarts loader 10 with the same arguments and forces a load, so each activity creation
		// builds the entry again.
		getActivity().getSupportLoaderManager().restartLoader(10, getArguments(), this).forceLoad();
	}
	
	@Override
	public Fragment getNextFragment() {
		// Saving happens as a side effect of asking for the next step, and no next fragment
		// follows.
		saveSchedule();
		return null;
	}

	/**
	 * Inserts the schedule and team on the calling thread; only the shift copy runs in the
	 * background.
	 */
	protected void saveSchedule() {
		try {
			newTeamId = createScheduleAndTeam();
			PromoEventHelper.Companion.getInstance().happyMoment();
		} catch (Exception ex) {
			Toast.makeText(getActivity(), R.string.schedule_exists_yet, Toast.LENGTH_LONG).show();
			return;
		}
		if (hasDataToImport()) {
			// Assumes the loaded entry is an EntryFromTeamId, which is what TeamEntryLoader
			// produces.
			sourceTeamId = ((EntryFromTeamId)entry).getTeamId();
			// Fetched here on the calling thread, so the background task uses this resolver and
			// does not reach for the fragment's activity.
			final ContentResolver cr = getActivity().getContentResolver();
			AsyncTask<Void, Void, Void> importTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					importShifts(newTeamId, cr);
					return null;
				}
				
			};
			importTask.execute();
		}
	}
	
	public boolean hasDataToImport() {
    	// Both are required: with no arguments TeamEntryLoader gets a null bundle and yields no
    	// entry.
    	return getArguments() != null && entry != null;
    }

	private void importShifts(long newTeamId, ContentResolver cr) {
		Cursor shiftCursor = getShiftsCursor(cr);
		if (shiftCursor == null) {
			return;
		}
		// Copies one row at a time; each row becomes one insert into the shifts table.
		while (shiftCursor.moveToNext()) {
			importShift(shiftCursor, cr);
		}
		shiftCursor.close();
	}

	private Cursor getShiftsCursor(ContentResolver cr) {
		// The upper bound passed is one past the chosen end day, with the source team and no
		// indication mode.
		return cr.query(UriCreator.shiftsUri(sourceTeamId, begin, end + 1, IndicationMode.NONE), null, null, null, null);
	}

	private void importShift(Cursor shiftCursor, ContentResolver cr) {
		Shift shift = Shift.fromCursor(shiftCursor);
		// The shift's date is read from cursor column index 2.
		int date = shiftCursor.getInt(2);
		// The copy is filed under the new schedule and team ids instead of the source ids.
		ContentValues cv = shift.createShiftContentValues(newScheduleId, newTeamId, date, false);
		cr.insert(UriCreator.shiftsTableUri(), cv);
	}

	private long createScheduleAndTeam() {
		// The schedule is inserted first because the team row needs its id.
		newScheduleId = insertSchedule();
		return insertTeam(newScheduleId);
	}
	
	private long insertTeam(long scheduleId) {
		ContentValues cv = createTeamContentValues(scheduleId);
		ContentResolver cr = getActivity().getContentResolver();
		Uri uri = cr.insert(UriCreator.teamsTableUri(), cv);
		
		// The new row id is parsed from the last path segment of the returned URI.
		return Long.valueOf(uri.getLastPathSegment());
	}

	private ContentValues createTeamContentValues(long scheduleId) {
		return new TeamsTable.CvBuilder().
			setName(getActivity().getString(R.string.me)).
			setScheduleId(scheduleId).
			create();
	}

	protected Long insertSchedule() {

        ContentValues cv = createScheduleContentValues();
        ContentResolver cr = getActivity().getContentResolver();
        Uri uri = cr.insert(UriCreator.schedulesTableUri(), cv);
        
        return Long.valueOf(uri.getLastPathSegment());
	}
	
	private ContentValues createScheduleContentValues() {
		return new SchedulesTable.CvBuilder().
			setName(nameEditText.getText().toString()).
			setType(1).
			create()
			;
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.saving;
	}
	
	@Override
	public Fragment getPrevFragment() {
		return (Fragment) prevFragment;
	}

	@Override
	public void setPrevFragment(WizardFragment prevFragment) {
		this.prevFragment = prevFragment;
	}
	

	@Override
	public int getNextButtonStringId() {
		return R.string.finish;
	}
	
	@Override
	public int getPrevButtonStringId() {
		return R.string.back;
	}
	
	@Override
	protected ScheduleViewEntry createScheduleEntry(int begin,
			int end) {
		// The viewer's requested range is ignored; it shows whatever entry the loader last
		// delivered.
		return this.entry;
	}
	public Loader<ScheduleViewEntry> onCreateLoader(int id, Bundle args) {
		return new TeamEntryLoader(getActivity(), args);
	}
	public void onLoadFinished(Loader<ScheduleViewEntry> loader,
			ScheduleViewEntry entry) {
		// Only loader 10's result is kept; results from other ids are ignored.
		if (loader.getId() == 10) {
			this.entry = entry;
			updateScheduleView();
		}
	}
	public void onLoaderReset(Loader<ScheduleViewEntry> loader) {
		this.entry = null;
		updateScheduleView();
	}	
}
