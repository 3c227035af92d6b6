/*
 * Wizard page that lists the teams of one schedule and lets the user pick one for the next page.
 * setEntry supplies the schedule before the loader runs. onActivityCreated attaches an empty
 * cursor adapter and starts a loader that queries the teams table for that schedule id, sorted by
 * name. getNextFragment packs the checked row's team id, together with the schedule's id and name,
 * into the arguments of the page that createNextFragment makes.
 */
package com.velrara.shiftschedule.export.calendar;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.wizard.WizardFragment;
import com.velrara.shiftschedulelib.db.UriCreator;

/**
 * Wizard step choosing the team of the schedule picked before. Adds "teamId", "scheduleId" and
 * "scheduleName" to the arguments passed on.
 */
public class SelectPersonalTeamForCalendarFragment extends Fragment
		implements WizardFragment, LoaderManager.LoaderCallbacks<Cursor> {
	private EntryFromScheduleId entry;
	private WizardFragment prevFragment;
	private ListView listView;
	private SimpleCursorAdapter adapter;

	public void setEntry(EntryFromScheduleId entry) {
		this.entry = entry;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.select_template_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.list_view);
		((TextView) view.findViewById(R.id.select_template_description)).setText(R.string.select_team_for_export_description);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts with no cursor; rows appear when onLoadFinished swaps in the query
		// result. A cursor adapter needs an _id column, and getItemIdAtPosition later returns that
		// column's value.
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_single_choice, null,
				new String[] {"name"}, new int[] {android.R.id.text1}, 0);
		listView.setAdapter(adapter);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Uses loader id 0; if a loader with that id already exists, the LoaderManager reuses it
		// instead of starting a new one.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The schedule id is passed as a bound argument, not written into the selection string.
		String[] whereArgs = new String[] {String.valueOf(entry.getScheduleId())};
		return new CursorLoader(getActivity(), UriCreator.teamsTableUri(), new String[] {"_id", "name"},
				"schedule_id = ?", whereArgs, "name");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the old cursor; the CursorLoader manages the cursors it
		// delivers.
		adapter.swapCursor(data);
		// The first team is preselected, so Next always has a choice.
		if (data.getCount() > 0) {
			listView.setItemChecked(0, true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	@Override
	public Fragment getNextFragment() {
		int position = listView.getCheckedItemPosition();
		// With no checked row, for example when the schedule has no teams, null is returned and
		// the wizard does not advance.
		if (position == AbsListView.INVALID_POSITION) {
			return null;
		}
		// The arguments this page received are reused and extended, so keys from earlier pages
		// travel on to the next one.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		// The row id is the team's _id from the query, not the list position.
		args.putLong("teamId", listView.getItemIdAtPosition(position));
		args.putLong("scheduleId", entry.getScheduleId());
		args.putString("scheduleName", entry.getScheduleName());
		Fragment next = createNextFragment();
		next.setArguments(args);
		return next;
	}

	/**
	 * Subclasses can override this to continue with a different page; getNextFragment sets the
	 * arguments on whatever it returns.
	 */
	protected Fragment createNextFragment() {
		return new SelectIntervalForCalendarFragment();
	}

	@Override
	public Fragment getPrevFragment() {
		return (Fragment) prevFragment;
	}

	@Override
	public void setPrevFragment(WizardFragment prev) {
		prevFragment = prev;
	}

	@Override
	public int getNextButtonStringId() {
		return R.string.next;
	}

	@Override
	public int getPrevButtonStringId() {
		return R.string.back;
	}

	@Override
	public int getWindowNameStringId() {
		return R.string.select_team;
	}
}
