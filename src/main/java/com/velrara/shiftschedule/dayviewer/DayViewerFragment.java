/*
 * Shows the schedules and team shifts for one Julian day, as one page of the day pager. The day
 * comes in the julianDay argument, and onCreateView binds a DayViewerAdapter for it. onStart runs
 * DayViewLoader, which on a background thread reads each schedule id and builds a loaded
 * ScheduleViewEntry for it. The finished list goes to the adapter, and every group is then
 * expanded.
 */
package com.velrara.shiftschedule.dayviewer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.ArrayList;
import java.util.List;

public class DayViewerFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<List<ScheduleViewEntry>> {

	DayViewerAdapter adapter;

	int julianDay;
	ExpandableListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Depends on the bundle set in newInstance; getInt returns 0 if the key is absent.
		julianDay = bundle.getInt("julianDay");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.day_viewer_fragment, container, false);
		adapter = new DayViewerAdapter(getActivity(), julianDay);
		mListView = (ExpandableListView) result.findViewById(R.id.ListView1);
		mListView.setAdapter(adapter);
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The loader id is the Julian day, and each page keeps its loader in its own manager,
		// which goes away with the page. forceLoad is needed because AsyncTaskLoader does not
		// start loading on its own, and it reloads on every start.
		LoaderManager.getInstance(this).initLoader(julianDay, getArguments(), this).forceLoad();
	}
	
	public static Fragment newInstance(int julianDay) {
		DayViewerFragment frag = new DayViewerFragment();
		Bundle args = new Bundle();
		args.putInt("julianDay", julianDay);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public Loader<List<ScheduleViewEntry>> onCreateLoader(int id, Bundle args) {
		// args are the fragment's own arguments passed in by initLoader, so the loader gets the
		// same day as the adapter.
		return new DayViewLoader(getActivity(), args.getInt("julianDay"));
	}

	@Override
	public void onLoadFinished(Loader<List<ScheduleViewEntry>> loader,
			List<ScheduleViewEntry> data) {
		adapter.setEntries(data);
		// data is null when the query gave no cursor; the adapter then reports 0 groups and
		// nothing is expanded.
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			mListView.expandGroup(i);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<ScheduleViewEntry>> loader) {
		adapter.setEntries(null);
	}

	public static class DayViewLoader extends AsyncTaskLoader<List<ScheduleViewEntry>> {

		private int julianDay;

		public DayViewLoader(Context context, int julianDay) {
			super(context);
			this.julianDay = julianDay;
		}

		@Override
		public List<ScheduleViewEntry> loadInBackground() {
			Cursor cursor = getSchedulesCursor();
			// A null cursor yields null, not an empty list.
			if (cursor == null) return null;
			List<ScheduleViewEntry> result = new ArrayList<ScheduleViewEntry>();
			while (cursor.moveToNext()) {
				// Only _ID is read from each row; the schedule's contents come from
				// EntryFromScheduleId.
				long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
				result.add(getEntryForScheduleId(id));
			}
			cursor.close();
			return result;
		}

		private Cursor getSchedulesCursor() {
			ContentResolver cr = getContext().getContentResolver();
			return cr.query(UriCreator.schedulesTableUri(), null, null, null,
					null);
		}

		private ScheduleViewEntry getEntryForScheduleId(long scheduleId) {
			// Passes the range julianDay to julianDay + 1, and load runs here on the loader's
			// background thread.
			ScheduleViewEntry entry = new EntryFromScheduleId(julianDay,
					julianDay + 1, getContext().getContentResolver(),
					scheduleId);
			entry.load();
			return entry;
		}
	}
}
