/*
 * List fragment that loads payment-day rows for one schedule and date through LoaderOfDayPayments
 * and shows them with AdapterOfDayPayments. The adapter starts with no cursor. The loader, started
 * in onActivityCreated with the fragment's arguments, swaps in each finished cursor, clears it on
 * reset, and reports the row count to an optional listener. The item click listener may be set
 * before or after the view exists: it is stored, then applied to the ListView once onViewCreated
 * has run.
 */
package com.velrara.shiftschedule.paydays.daylist;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class FragmentOfDayPayments extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private CursorAdapter paymentDaysAdapter;
	/**
	 * Starts as a no-op, so there is always a listener to attach; passing null to the setter
	 * restores this no-op.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = emptyListener();
	private Bundle args;

	private OnLoadFinishedListener onLoadFinishedListener;
	/**
	 * Set in onViewCreated; guards getListView, which cannot be used before the content view
	 * exists.
	 */
	private boolean viewCreated;

	public interface OnLoadFinishedListener {
		void onLoadFinished(int itemsCount);
	}

	public static FragmentOfDayPayments newInstance(final Bundle args) {
		final FragmentOfDayPayments fragment = new FragmentOfDayPayments();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		paymentDaysAdapter = createPaymenDaysAdapter();
		setListAdapter(paymentDaysAdapter);
		args = getArguments();
		// Loader id 0. The arguments bundle reaches onCreateLoader, and an existing loader with
		// this id is reused instead of being created again.
		getLoaderManager().initLoader(0, args, this);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewCreated = true;
		setOnItemClickListenerToView();
	}

	private CursorAdapter createPaymenDaysAdapter() {
		return new AdapterOfDayPayments(getActivity(), null);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		final FragmentActivity activity = getActivity();
		// A missing key reads as 0.
		final int date = args.getInt("date");
		final long scheduleId = args.getLong("schedule_id");
		return new LoaderOfDayPayments(activity, scheduleId, date);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor leaves the old cursor open, because the loader owns and closes its cursors.
		paymentDaysAdapter.swapCursor(data);
		final int itemsCount = getCursorItemsCount(data);
		if (onLoadFinishedListener != null) {
			onLoadFinishedListener.onLoadFinished(itemsCount);
		}
	}

	private int getCursorItemsCount(final Cursor cursor) {
		// A null cursor counts as 0 rows.
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter drops its reference before the loader closes the cursor.
		paymentDaysAdapter.swapCursor(null);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		onItemClickListener = (l == null) ? emptyListener() : l;
		setOnItemClickListenerToView();
	}

	private void setOnItemClickListenerToView() {
		// Before onViewCreated the listener is only stored; onViewCreated calls this again to
		// apply it.
		if (!viewCreated) return;
		final ListView listView = getListView();
		if (listView != null) {
			listView.setOnItemClickListener(onItemClickListener);
		}
	}

	private AdapterView.OnItemClickListener emptyListener() {
		return new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView parent, View itemView, int position, long id) {
			}
		};
	}

	public void setOnLoadFinishedListener(OnLoadFinishedListener onLoadFinishedListener) {
		this.onLoadFinishedListener = onLoadFinishedListener;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
