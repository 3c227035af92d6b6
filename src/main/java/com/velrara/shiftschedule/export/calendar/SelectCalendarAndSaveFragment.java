/*
 * Last wizard step: picks a device calendar and starts the export. Two loaders on the calendar
 * provider feed two spinners. Loader 3001 lists visible accounts, one row per account, and each
 * account choice restarts loader 3000 to list that account's visible calendars. On finish, the
 * selected calendar's row id goes into the argument bundle as calendarId and a CalendarExporter
 * runs with that bundle.
 */
package com.velrara.shiftschedule.export.calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.export.AttemptsCountExpiredFragment;
import com.velrara.shiftschedule.wizard.WizardFragment;

public class SelectCalendarAndSaveFragment extends Fragment implements WizardFragment, LoaderManager.LoaderCallbacks {
	Fragment previousFragment;
	CursorAdapter calendarNamesAdapter;
	Spinner calendarSelector;
	CursorAdapter accountNamesAdapter;
	Spinner accountSelector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.select_calendar_fragment, null);
		inintCalendarSelector(v);
		inintAccountSelector(v);
		return v;
	}

	private void inintAccountSelector(View v) {
		accountSelector = (Spinner)v.findViewById(R.id.account_selector);

		// Uses AccountsAdapter so getItemAtPosition returns the account name string the listener
		// needs.
		accountNamesAdapter = new AccountsAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
				new String[] {CalendarContract.Calendars.ACCOUNT_NAME}, new int[]{android.R.id.text1}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		accountSelector.setAdapter(accountNamesAdapter);
		accountSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection builds a new bundle, and restartLoader replaces the previous
				// calendar query with one for the new account.
				Bundle args = new Bundle();
				args.putString("account_name", (String)parent.getItemAtPosition(position));
				getActivity().getSupportLoaderManager().restartLoader(3000, args, SelectCalendarAndSaveFragment.this);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void inintCalendarSelector(View v) {
		calendarSelector = (Spinner)v.findViewById(R.id.calendar_selector);
		calendarNamesAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
				new String[] {CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, new int[]{android.R.id.text1}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		calendarSelector.setAdapter(calendarNamesAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the account loader starts here; the calendar loader first runs when the account
		// spinner reports a selection.
		getActivity().getSupportLoaderManager().initLoader(3001, null, this);
	}

	@Override
	public Fragment getNextFragment() {
		// Returns null after starting the export. When no calendar is listed it returns
		// AttemptsCountExpiredFragment instead.
		if ( exportAllowed() ){
			exportToCalendar();
			return null;
		}else {
			return new AttemptsCountExpiredFragment();
		}
	}

	private boolean exportAllowed(){
		// True only when the chosen account has at least one visible calendar loaded.
		return calendarSelector.getCount() > 0;
	}
	
	private void exportToCalendar() {
		Bundle arguments = getArguments();
		// getSelectedItemId returns the _ID column of the selected cursor row, which is the
		// calendar's id.
		arguments.putLong("calendarId", calendarSelector.getSelectedItemId());
		CalendarExporter calendarExporter = new CalendarExporter(getActivity());
		calendarExporter.setArguments(arguments);
		// export returns at once, and the events are written in the background after this step is
		// done.
		calendarExporter.export();
	}

	@Override
	public Fragment getPrevFragment() {
		return previousFragment;
	}

	@Override
	public void setPrevFragment(WizardFragment prevFragment) {
		previousFragment = (Fragment) prevFragment;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		String[] projection = {
				CalendarContract.Calendars._ID,
				CalendarContract.Calendars.ACCOUNT_NAME,
				CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
				CalendarContract.Calendars.OWNER_ACCOUNT,
				CalendarContract.Calendars.VISIBLE,
		};
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		String selection;
		String selectionArgs[];
		String sortOrder;
		// Any id other than 3001 is treated as the calendar query and needs args that carry
		// account_name.
		if ( id == 3001 ){
			// Closes the provider's WHERE parenthesis to group calendars by account
			selection = "visible = ? ) GROUP BY (account_name";
			selectionArgs = new String[] {"1"};
			sortOrder = CalendarContract.Calendars.ACCOUNT_NAME;
		}else {
			selection = "visible =? AND account_name = ?";
			selectionArgs = new String[] {"1", args.getString("account_name")};
			// Calendars of one account are ordered by their NAME column.
			sortOrder = CalendarContract.Calendars.NAME;
		}
		CursorLoader loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs,
				sortOrder);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onLoadFinished(loader, (Cursor) data);
	}

	public void onLoadFinished(Loader loader, Cursor data) {
		// The loader id decides which adapter gets the cursor. swapCursor does not close the old
		// cursor; the loader owns it.
		if ( loader.getId() == 3001 ){
			accountNamesAdapter.swapCursor(data);
		}
		if ( loader.getId() == 3000 ){
			calendarNamesAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// On reset each adapter lets go of its cursor, so neither keeps using data the loader has
		// released.
		if ( loader.getId() == 3001 ){
			accountNamesAdapter.swapCursor(null);
		}
		if ( loader.getId() == 3000 ){
			calendarNamesAdapter.swapCursor(null);
		}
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
	public int getWindowNameStringId() {
		return R.string.select_calendar;
	}

	private class AccountsAdapter extends SimpleCursorAdapter {

		public AccountsAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
		}

		@Override
		public Object getItem(int position) {
			// Moves the adapter's cursor to the requested row, then reads ACCOUNT_NAME from that
			// row.
			Cursor c = getCursor();
			c.moveToPosition(position);
			return c.getString(c.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
		}
	}
}
