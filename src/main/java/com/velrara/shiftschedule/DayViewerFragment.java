/*
 * Builds one day page as an expandable list with one group per stored schedule. Each group's
 * children are that schedule's brigades, each with its shift on the page's day. The day is the
 * activity's start date moved by the page number minus DayViewerActivity.START_POINT, so the
 * fragment has to be hosted by DayViewerActivity. newInstance puts the page number in the
 * arguments and onCreate reads it back. onCreateView then loads every schedule file and builds the
 * list on the calling thread.
 */
package com.velrara.shiftschedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DayViewerFragment extends Fragment {
	/**
	 * Page index from the pager; it is 1 when the fragment has no arguments.
	 */
	int mNum;
	ExpandableListView mListView;
	SimpleExpandableListAdapter mAdapter;
	private static final String NAME = "NAME";
	int mEmpId;

	private static final String TAG = "DayViewerFragment";
	private static final boolean DEBUG = true;

	public static Fragment newInstance(int num) {
		DayViewerFragment f = new DayViewerFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mNum = ((getArguments() != null) ? getArguments().getInt("num") : 1);
		// newInstance never stores an emp_id, so getInt returns its default of 0 here.
		mEmpId = ((getArguments() != null) ? getArguments().getInt("emp_id")
				: 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.day_viewer_fragment, container,
				false);
		v.setTag(mNum);

		List<Map<String, String>> dataGroup = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> dataItems = new ArrayList<List<Map<String, String>>>();

		// Maps each schedule's display name to its file name; because it is a TreeMap, the keys,
		// and so the groups, come out in sorted order.
		TreeMap<String, String> schedules = Storage
				.getAvailableScheules(getActivity());

		// The cast requires the host to be DayViewerActivity, and the clone keeps the shared start
		// date unchanged when the page offset is added.
		GregorianCalendar calendar = (GregorianCalendar) ((DayViewerActivity) getActivity())
				.getStartDate().clone();

		calendar.add(Calendar.DAY_OF_MONTH, mNum - DayViewerActivity.START_POINT);

		for (String name : schedules.keySet()) {

			Map<String, String> curGroupMap = new HashMap<String, String>();
			dataGroup.add(curGroupMap);
			curGroupMap.put(NAME, name);

			Scheduler calc = new Scheduler();

			String filename = schedules.get(name);

			if (DEBUG)
				Log.d(TAG, "filename: " + filename);

			// Each schedule file is read from the storage directory built from the package name.
			calc.loadFromXml(Storage.buildStorageName(getActivity().getPackageName())
					+ File.separator + filename);

			ArrayList<String> brigades = calc.getBrigadeNames();

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			for (String brigade : brigades) {
				Map<String, String> curChildMap = new HashMap<String, String>();
				children.add(curChildMap);
				// Each child map holds the display line "brigade: shift" under NAME, plus separate
				// brigade, shift_name and shift_type entries; only NAME is bound to a row view by
				// the from/to arrays below.
				curChildMap.put(NAME, brigade + ": "
						+ calc.getShift(brigade, calendar).getName());
				curChildMap.put("brigade", brigade);
				curChildMap.put("shift_name", calc.getShift(brigade, calendar).getName());
				curChildMap.put("shift_type", calc.getShift(brigade, calendar).getType().name());
			}
			dataItems.add(children);
		}

		mAdapter = new DayViewerAdapter(getActivity(), dataGroup,
				R.layout.day_viewer_item, new String[] { NAME },
				new int[] { R.id.text1 }, dataItems, R.layout.day_viewer_item,
				new String[] { NAME }, new int[] { R.id.text1 });

		mListView = (ExpandableListView) v.findViewById(R.id.ListView1);
		mListView.setAdapter(mAdapter);

		// Every group is expanded so that all brigades show without tapping.
		int count = mAdapter.getGroupCount();
		for (int position = 0; position < count; position++)
			mListView.expandGroup(position);

		return v;
	}
}
