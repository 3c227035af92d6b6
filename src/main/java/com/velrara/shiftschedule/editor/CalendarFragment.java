/*
 * Shows one month of the editor calendar as a grid page inside a CustomViewPager. newInstance
 * stores year, month, page position, schedule id and signal type as arguments, and onCreate reads
 * them and starts the loader. onCreateView inflates the grid, and onActivityCreated attaches a
 * CalendarCursorAdapter and the click listener. A long press starts an action mode that stops
 * paging and puts the grid in multiple choice mode until the mode ends. Cursors come both from the
 * loader callbacks and from a direct synchronous load in onResume; directCursor tracks the direct
 * one so that only that cursor is closed when it is swapped out.
 */
package com.velrara.shiftschedule.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.velrara.shiftschedule.GridViewCompat;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.db.CalendarCursorLoader;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Special fragment to let the user choose a date.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CalendarFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "CalendarFragment";

	protected static final boolean DEBUG = false;
	/**
	 * Static, so the static AnActionMode can reach it; it holds the pager of whichever page ran
	 * onActivityCreated last.
	 */
	private static CustomViewPager pager;
	/**
	 * Set in onCreate by whichever page was created last; AnActionMode casts it to the activity it
	 * uses to inflate the action menu.
	 */
	private static Context context;
	private GridViewCompat gridView;
	private int year;
	private int month;
	private CursorAdapter adapter;
	private int position;
	private long id;
	private int signalType;
	private CalendarCursorLoader calendarCursorLoader;
	/**
	 * Cursor that onResume loaded directly and this fragment must therefore close; cursors
	 * delivered through the loader callbacks are not tracked here.
	 */
	private Cursor directCursor;

	/* default constructor */
	public CalendarFragment() {
		super();
	}
	
	/**
	 * month is 1-based, which is what CalendarCursorAdapter and the Joda date calls expect.
	 */
	public static Fragment newInstance(int year, int month, int position, 
			long scheduleId, int signalType) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("year", year);
		arguments.putInt("month", month);
		arguments.putInt("position", position);
		arguments.putLong("id", scheduleId);
		arguments.putInt("signalType", signalType);
		fragment.setArguments(arguments);
		return fragment;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        year = arguments.getInt("year");
        month = arguments.getInt("month");
        position = arguments.getInt("position");
        id = arguments.getLong("id");
        signalType = arguments.getInt("signalType");
        // initLoader calls onCreateLoader at once when loader 0 does not exist yet, so year and
        // month have to be read before this line. The cast holds because onCreateLoader only
        // returns a CalendarCursorLoader.
        calendarCursorLoader = (CalendarCursorLoader) getLoaderManager().initLoader(0, null, this);
        context = getActivity();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// gridView was set in onCreateView, which runs before this callback.
		adapter = new CalendarCursorAdapter(getActivity(), null, 
				year, month);
		((CalendarCursorAdapter)adapter).setSignalType(signalType);
		gridView.setAdapter(adapter);
		gridView.setTag(position);
		// Tapping selects nothing at first; the action mode switches the grid to multiple choice
		// while it is active.
		gridView.setChoiceModeC(AbsListView.CHOICE_MODE_NONE);
        gridView.setOnItemClickListener(listener);
        setHasOptionsMenu(true);
		
        // Shared by all pages and refreshed from the current activity; the hosting activity must be a CalendarViewerActivity.
        pager = (CustomViewPager)((CalendarViewerActivity)getActivity()).getPager();
		
	}

	/**
	 * Static so that AnActionMode can put it back when its mode ends. holder is null when the
	 * tapped view has no tag.
	 */
	private static final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			CalendarCursorAdapter.ViewHolder holder = (CalendarCursorAdapter.ViewHolder) view.getTag();

			if (holder != null) {
				LocalDate date = holder.localDate;
			}

		}

	};

	

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.calendar_fragment, container, false);
		view.setTag(position);	
		gridView = (GridViewCompat) view.findViewById(R.id.calendar_viewer);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
				SherlockFragmentActivity activity = (SherlockFragmentActivity)getActivity();
				ActionMode.Callback callback = new AnActionMode(gridView);
				// Removed before the mode starts; onCreateActionMode installs its own listener and
				// onDestroyActionMode puts the static one back.
				gridView.setOnItemClickListener(null);

				activity.startActionMode(callback);

				return true;
			}
		});
		return view;
	}



	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {

		// dt1 and dt2 bound the shown month, from the first day at 00:00:00.000 to the last day at
		// 23:59:59.999. For example, month 2 in a leap year ends on day 29, the largest
		// day-of-month value for dt1.
		DateTime dt1 = DateTime.now();
		DateTime dt2 = dt1;
		dt1 = dt1.withYear(year).withMonthOfYear(month).withDayOfMonth(1);
		dt1 = dt1.withTime(0, 0, 0, 0);
		dt2 = dt2.withYear(year).withMonthOfYear(month).withDayOfMonth(dt1.dayOfMonth()
				.getMaximumValue());
		dt2 = dt2.withTime(23, 59, 59, 999);
		String tableName = "shifts";
		return new CalendarCursorLoader(getActivity(), tableName, null);
	}



	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (adapter != null) {
			// swapCursor returns the previous cursor, and releaseDirect closes it only if onResume
			// opened it.
			releaseDirect(adapter.swapCursor(data));
		}
		adapter.notifyDataSetChanged();
	}



	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			releaseDirect(adapter.swapCursor(null));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs the loader's query synchronously on the calling thread, so each resume gets a fresh
		// cursor without waiting for the loader callbacks.
		Cursor cursor = calendarCursorLoader.loadInBackground();
		releaseDirect(adapter.swapCursor(cursor));
		// Recorded after the swap, so releaseDirect closed the previous direct cursor and not this
		// one.
		directCursor = cursor;
	}

	private void releaseDirect(Cursor old) {
		// The check is by identity: a cursor delivered by the loader is never directCursor, so it
		// is left open here.
		if (old != null && old == directCursor) {
			old.close();
			directCursor = null;
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		// On each layout pass, the fragment view's height is passed to the adapter. The adapter
		// reports a change only when the height differs, so the redraw that notifyDataSetChanged
		// triggers stops once the height settles.
		mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				View view = getView();
				if (view != null) {
					int height = getView().getHeight();
					// A height of 0, before the first measure, is ignored.
					if ((height > 0) && 
							((CalendarCursorAdapter)adapter).setGridViewHeight(height)) {
						CalendarFragment.this.adapter.notifyDataSetChanged();
					}
				}
			}
		};
		observer.addOnGlobalLayoutListener(mLayoutListener);
	}

	@Override
	public void onDestroyView() {
		View v = getView();
		if (v != null && mLayoutListener != null) {
			// Removed here so the listener does not keep running for a view that is being torn
			// down.
			v.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
		}
		super.onDestroyView();
	}

	/**
	 * Action mode for selecting several days. While it is active, paging is off and the grid is in
	 * multiple choice mode. It relies on the static pager and context fields having been set by a
	 * page.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static class AnActionMode implements ActionMode.Callback {
		
		private GridViewCompat gv;

		public AnActionMode(GridViewCompat view) {
			gv = view;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// context is the activity of the page created most recently.
			SherlockFragmentActivity activity = (SherlockFragmentActivity) context;
			MenuInflater inflater = activity.getSupportMenuInflater();
			inflater.inflate(R.menu.new_editor_action_menu, menu);
			
			pager.setPagingEnabled(false);
			gv.setChoiceModeC(AbsListView.CHOICE_MODE_MULTIPLE);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GridViewCompat gv = (GridViewCompat) parent;
					// Redraws every cell so that getView repaints the checked backgrounds.
					gv.invalidateViews();
				}
			
			});
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false means the menu needs no update after it is created.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// No menu item is handled here; returning false reports the click as unhandled.
			return false;
		}

		

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void onDestroyActionMode(ActionMode mode) {
			// Undoes each change made in onCreateActionMode: paging comes back on, the grid stops
			// selecting and the tap listener is restored.
			pager.setPagingEnabled(true);
			gv.setChoiceModeC(AbsListView.CHOICE_MODE_NONE);
			gv.setOnItemClickListener(listener);
		}
		
	}

}
