/*
 * Shows one calendar month of shifts read from the database and lets the user edit the shifts of
 * the days they select. Edits start from the context menu (in mode 2) or from a multi-select
 * action mode. Each edit first copies the grid's checked positions into the shared companion field
 * mItems. A background task then turns each checked position into a Julian day with
 * getJulianDayAtPosition and writes through DataSource. When the write finishes, the task restarts
 * loader 0 to reload the month, dismisses its tagged progress dialog and ends the action mode.
 * Insert and set-shift first run GetShiftListFromGivenScheduleTask, whose chooser dialog sends the
 * picked shift on according to its request code.
 */
package com.velrara.shiftschedule.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.velrara.shiftschedule.ProgressDialogFragment;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.ShowExceptionByActivityTask;
import com.velrara.shiftschedule.alarm.init.InitAlarm;
import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedule.editor.EditorException;
import com.velrara.shiftschedule.mainpage.calendar.CalendarCursorAdapter;
import com.velrara.shiftschedule.mainpage.calendar.GridViewCompat3;
import com.velrara.shiftschedule.paydays.inserter.AddPaymentDayActivity;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.ShiftContract;
import com.velrara.shiftschedulelib.db.UriCreator;

public class FromDbCalendarFragment extends CalendarFragment {
    private static final String TAG = "FromDbCalendarFragment";
    /**
     * Passed to startActivityForResult for the schedule-and-dates picker. onActivityResult matches
     * it to start the one-team import over the selected days.
     */
    private static final int IMPORT_REQUEST_CODE = 1000;
    // request codes for choosing a shift from the list
    private static final int REQUEST_EDIT = 1;
    /**
     * Stored in GetShiftListFromGivenScheduleTask.request. After a shift is picked, REQUEST_EDIT
     * calls setShiftForSelectedDates and REQUEST_INSERT starts
     * InsertTheSameShiftsToSelectedPositions.
     */
    private static final int REQUEST_INSERT = 2;

    /**
     * Replaces the normal click listener while the action mode is open. The grid is then in
     * multiple-choice mode and toggles the check itself, so this listener only redraws the cells
     * to show the new check state and opens nothing. Being static, it holds no fragment reference.
     */
    private static final AdapterView.OnItemClickListener actionModeListener = (parent, view, position, id) -> {
        Log.d(TAG, "Action mode onItemClick");
        GridViewCompat3 gv = (GridViewCompat3) parent;
        gv.invalidateViews();
    };
    /**
     * Saved by startActionMode and put back by onDestroyActionMode, so normal day clicks work
     * again after selection ends.
     */
    private AdapterView.OnItemClickListener oldListener;
    /**
     * Created lazily by GetShiftListFromGivenScheduleTask and left open, so the cursor it returns
     * stays readable while the dialog shows it. onPause closes it and sets it to null, so the next
     * task opens a fresh helper.
     */
    private MyDbOpenHelper mHelper;

    public FromDbCalendarFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The current listener must be saved before it is cleared, because the callback's
     * onCreateActionMode installs actionModeListener and onDestroyActionMode restores whatever was
     * saved here. Always returns true.
     */
    protected boolean startActionMode() {
        SelectionActionModeCallback callback = new SelectionActionModeCallback(this);
        oldListener = getGridView().getOnItemClickListener();
        getGridView().setOnItemClickListener(null);
        getMActivity().startSupportActionMode(callback);
        return true;
    }

    private void insertShift() {

        // Snapshots the checked positions into shared state, because the task reads them later on
        // a background thread. When nothing is checked (size 0), no dialog or task is started.
        CalendarFragment.Companion.setMItems(getGridView().getCheckedItemPositions());
        if (CalendarFragment.Companion.getMItems().size() > 0) {

            // The schedule id is the only argument; the task lists the distinct shifts of that
            // schedule.
            new GetShiftListFromGivenScheduleTask(getMActivity(), REQUEST_INSERT)
                    .execute(new Long[]{CalendarFragment.Companion.getSchedulerId()});
        }

    }

    private void clearShift() {

        // Same snapshot rule as insertShift; with an empty selection nothing runs.
        CalendarFragment.Companion.setMItems(getGridView().getCheckedItemPositions());
        if (CalendarFragment.Companion.getMItems().size() > 0) {
            new ClearShiftsForSelectedPositions(getMActivity()).execute(new Void[0]);
        }

    }

    /**
     * Picks the light or inverted drawable for the four selection actions from the theme flag. The
     * menu must already contain all four ids, as new_editor_action_menu is inflated before this
     * call in onCreateActionMode.
     */
    public static void setMenuIcons(Menu menu, boolean isLightTheme) {

        MenuItem item = menu.findItem(R.id.ed_select_all);
        item.setIcon(isLightTheme ? R.drawable.select_all_1 : R.drawable.select_all_1_inv);

        item = menu.findItem(R.id.ed_select_current_month);
        item.setIcon(isLightTheme ? R.drawable.select_current_month : R.drawable.select_current_month_inv);

        item = menu.findItem(R.id.ed_select_the_same_shifts);
        item.setIcon(isLightTheme ? R.drawable.select_same_shifts : R.drawable.select_same_shifts_inv);

        item = menu.findItem(R.id.ed_clear_sel);
        item.setIcon(isLightTheme ? R.drawable.clear_sel_3 : R.drawable.clear_sel_3_inv);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful import result is handled; other request codes and cancelled results
        // fall through to super, which is always called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMPORT_REQUEST_CODE:
                    // A missing team id reads as -1, which skips the import. A single id selects
                    // the per-day branch of ImportShifts, which reads the selection stored before
                    // the picker opened.
                    long id = data.getLongExtra("team_id", -1L);
                    if (id != -1L) {
                        new ImportShifts(getActivity()).execute(new Long[]{id});
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks every grid position, then notifies the adapter and requests a layout so the cells
     * redraw with their new check state.
     */
    public void selectAll() {
        Log.d(TAG, "count: " + getGridView().getCount());
        for (int i = 0; i < getGridView().getCount(); ++i) {
            getGridView().setItemChecked(i, true);
        }
        ((CalendarCursorAdapter)getGridView().getAdapter()).notifyDataSetChanged();
        getGridView().requestLayout();
    }

    /**
     * For each day in the stored selection, reads its shift type's colour and checks every day in
     * the adapter whose shift type has the same colour. Days without a shift type are skipped on
     * both sides. Example: if position 3 holds a red shift, every red day becomes checked,
     * including days of another type that shares that colour. Existing checks are never cleared.
     * The caller redraws afterwards.
     */
    public void selectShiftsByColor() {
        GridViewCompat3 gridViewCompat = getGridView();
        for (int i = 0; i < CalendarFragment.Companion.getMItems().size(); ++i) {
            if (!CalendarFragment.Companion.getMItems().valueAt(i)) continue;
            int index = CalendarFragment.Companion.getMItems().keyAt(i);
            Shift.ShiftType s = getMAdapter().getShiftTypeAt(index);

            if (s == null) {
                continue;
            }

            int itemColor = s.getColor();
            for (int j = 0; j < getMAdapter().getCount(); ++j) {
                s = getMAdapter().getShiftTypeAt(j);
                if (s == null) continue;
                if (itemColor == s.getColor()) {
                    gridViewCompat.setItemChecked(j, true);
                }
            }
        }
    }

    /**
     * The grid also shows days from neighbouring months. Only positions the adapter reports as
     * inside the current month are checked, and checks already set elsewhere are kept.
     */
    private void selectCurrentMonth() {
        for (int i = 0; i < getGridView().getCount(); ++i) {
            if (((CalendarCursorAdapter)getGridView().getAdapter()).isWithinCurrentMonth(i)) {
                getGridView().setItemChecked(i, true);
            }
        }
        ((CalendarCursorAdapter)getGridView().getAdapter()).notifyDataSetChanged();
        getGridView().requestLayout();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closing here releases the cached connection while the fragment is not in front; the null
        // forces the next list query to open a new helper.
        if (mHelper != null) {
            mHelper.close();
        }
        mHelper = null;
    }

    @Override
    public Loader createLoader(Context context, long id, long schedulerId, int startDate, int endDate, Bundle args) {
        // The URI carries the schedule, the visible day range and Preferences.indMode. The loader
        // passes no projection, selection or sort, so the content provider decides the rows and
        // their order.
        Uri uri = UriCreator.shiftsUri(schedulerId, startDate, endDate, Preferences.indMode);

        return new CursorLoader(context, uri, null, null, null, null);
    }

    @Override
    protected long setShiftForDate(Shift shift, int julianDay) {
        // Opens a helper just for this call and closes it in finally, so the connection is
        // released even if DataSource throws. The DataSource result is returned unchanged.
        MyDbOpenHelper helper = new MyDbOpenHelper(getMActivity());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            return DataSource.setShiftForDate(db, CalendarFragment.Companion.getSchedulerId(),
                    CalendarFragment.Companion.getTeamId(), julianDay, shift, 0L);
        } finally {
            helper.close();
        }
    }

    @Override
    protected void editShift(Shift shift) {
        Log.d("editShift", "Edit shift, shift is null: " + (shift == null));
        // A non-null shift goes to the superclass editor. Null means "apply to the selected days":
        // the selection is snapshotted and the shift chooser opens in REQUEST_EDIT mode.
        if (null != shift) {
            super.editShift(shift);
        } else {
            CalendarFragment.Companion.setMItems(getGridView().getCheckedItemPositions());
            new GetShiftListFromGivenScheduleTask(getActivity(), REQUEST_EDIT)
                    .execute(new Long[]{CalendarFragment.Companion.getSchedulerId()});
        }
    }

    @Override
    public void offsetSchedule(SQLiteDatabase db, long schedulerId, long teamId, int offset) {

        // DataSource receives a positive distance plus a direction flag rather than a signed
        // offset. For example, -3 becomes 3 with isBackward true, and 5 stays 5 with false.
        boolean isBackward = offset < 0;

        // find the first date of the schedule
        Cursor cursor = db.query("shifts", null, "schedule_id = ? AND team_id = ?",
                new String[]{String.valueOf(schedulerId),
                        String.valueOf(teamId)},
                null, null, "date", String.valueOf(1));
        // With no stored shifts there is no anchor, so nothing is moved. The cursor is closed in
        // either case below.
        if (cursor != null && cursor.moveToFirst()) {
            final int dbDate = cursor.getInt(cursor.getColumnIndex("date"));
            if (isBackward) {
                DataSource.offsetSchedule(db, schedulerId, teamId, dbDate, -offset, true);
            } else {
                DataSource.offsetSchedule(db, schedulerId, teamId, dbDate, offset, false);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void importShifts(long sourceTeamId, int startDay, int endDay) {
        // The start and end days are widened to long because the task takes Long arguments. The
        // three values select the date-range branch of ImportShifts.
        new ImportShifts(getMActivity()).execute(new Long[]{sourceTeamId, (long) startDay, (long) endDay});
    }

    @Override
    protected void inflateContextMenu(ContextMenu menu, int position) {
        // In mode 2 the fragment inflates its own non-periodic menu and passes the menu and
        // position to setPaymentDayMenuItem. Other modes use the superclass menu.
        if (CalendarFragment.Companion.getMode() == 2) {
            getMActivity().getMenuInflater().inflate(R.menu.edit_mode_nonperiodic_context_menu, menu);
            setPaymentDayMenuItem(menu, position);
        } else {
            super.inflateContextMenu(menu, position);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context-item callback can reach every fragment in the pager. The month check makes
        // sure only the fragment whose adapter shows the month that opened the menu acts on it.
        // Any other case goes to super.
        if (CalendarFragment.Companion.getMode() == 2
                && CalendarFragment.Companion.getMMonthForContextMenu() == getMAdapter().getMonth()) {
            // Assumes the menu was opened from an AdapterView, so its info is an
            // AdapterContextMenuInfo.
            int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            switch (item.getItemId()) {
                case R.id.action_mode:
                    startActionMode();
                    break;
                case R.id.add_payment_day:
                    startAddPaymentDayActivity(position);
                    break;
                case R.id.delete:
                    deleteShifts();
                    break;
                case R.id.ed_clear:
                    clearShift();
                    break;
                case R.id.ed_insert:
                    insertShift();
                    break;
                case R.id.import_schedule:
                    getMActivity().importSchedule(getJulianDayAtPosition(position));
                    break;
                case R.id.move_schedule:
                    getMActivity().moveSchedule(getJulianDayAtPosition(position));
                    break;
                case R.id.payment_days:
                    startDayPaymentsActivity(position);
                    break;
                case R.id.repeat:
                    getMActivity().repeatFrom(getJulianDayAtPosition(position));
                    break;
                default:
                    // Unknown ids show a toast but still return true, so the item counts as
                    // handled.
                    Toast.makeText(getMActivity(), R.string.act_not_implemented, Toast.LENGTH_LONG).show();
                    break;
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private void startAddPaymentDayActivity(int position) {
        // The activity receives the Julian day of the pressed cell as "date" and the current
        // schedule as "scheduleId".
        int julianDay = getJulianDayAtPosition(position);
        Intent intent = new Intent(getMActivity(), AddPaymentDayActivity.class);
        intent.putExtra("date", julianDay);
        intent.putExtra("scheduleId", CalendarFragment.Companion.getSchedulerId());
        startActivity(intent);
    }

    private void deleteShifts() {
        // Same snapshot rule as insertShift; an empty selection starts no task.
        CalendarFragment.Companion.setMItems(getGridView().getCheckedItemPositions());
        if (CalendarFragment.Companion.getMItems().size() > 0) {
            new DeleteShiftsForSelectedPositionsTask(getMActivity()).execute(new Void[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Copies shifts from another team into the current team in the background. A progress dialog
     * tagged IMPORT_SHIFTS is shown in onPreExecute and looked up by that tag to dismiss it in
     * onPostExecute.
     */
    private class ImportShifts extends ShowExceptionByActivityTask {
        public ImportShifts(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Bridges the untyped call to the typed overload; execute must therefore be given a
            // Long array.
            return doInBackground((Long[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogFragment f = new ProgressDialogFragment();
            f.show(getFragmentManager(), "IMPORT_SHIFTS");
        }

        protected Integer doInBackground(Long... li) {

            int neededArguments = 3;
            int imported = 0;
            // Three values (source team, start day, end day) import a whole date range. One
            // value copies, for each selected day only, the shift found on that day in the given
            // team. Any other count does nothing and returns 0.
            if (li.length == neededArguments) {
                long sourceTeamId = li[0];
                int startDay = li[1].intValue();
                int endDay = li[2].intValue();

                // Turns the inclusive end day into one past it. For example, days 100 to 102 are
                // passed as 100 and 103, matching the per-day branch below, which asks for
                // julianDay to julianDay + 1.
                endDay++;

                long tId = CalendarFragment.Companion.getTeamId();
                MyDbOpenHelper helper = new MyDbOpenHelper(getMActivity());
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                    imported = DataSource.importShiftsBetweenDates(
                            getMActivity(), db, sourceTeamId, tId, startDay, endDay);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error is recorded with setException instead of rethrown, so the method
                    // returns normally and onPostExecute still restores the UI.
                    setException(e);
                } finally {
                    helper.close();
                }
            } else if (li.length == 1) {
                long sourceTeamId = li[0];
                MyDbOpenHelper helper = new MyDbOpenHelper(getMActivity());
                SQLiteDatabase db = helper.getWritableDatabase();

                // Only positions whose stored value is true are used. Each one queries the content
                // provider for the source team's shift on that single day and copies the first
                // row. Days where the source has no shift are left unchanged.
                for (int i = 0; i < CalendarFragment.Companion.getMItems().size(); i++) {
                    if (!CalendarFragment.Companion.getMItems().valueAt(i)) continue;
                    int position = CalendarFragment.Companion.getMItems().keyAt(i);
                    int julianDay = getJulianDayAtPosition(position);

                    Uri shiftUri = SchedulesContentProvider.makeShiftsUri(getActivity(),
                            sourceTeamId, julianDay, julianDay + 1);
                    Cursor c = getMActivity().getContentResolver().query(shiftUri, null, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            Shift shift = DataSource.getShifFromCursor(c);
                            DataSource.setShiftForDate(db, CalendarFragment.Companion.getSchedulerId(),
                                    CalendarFragment.Companion.getTeamId(), julianDay, shift, 0L);
                        }
                    }

                    if (null != c) c.close();
                }
                // imported stays 0 in this branch, so only the date-range import reports a count.
                helper.close();
            }
            return imported;
        }

        /**
         * Restarts the loader only while the fragment is attached, because the loader manager
         * needs an attached fragment. Finishing the action mode runs onDestroyActionMode, which
         * clears the checks. Notifying the pager adapter refreshes the other month pages that
         * share the data.
         */
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, FromDbCalendarFragment.this);
            }
            ProgressDialogFragment f = (ProgressDialogFragment)getFragmentManager().findFragmentByTag("IMPORT_SHIFTS");
            if (null != f) {
                f.dismiss();
            }
            if (null != CalendarFragment.Companion.getMActionMode()) {
                CalendarFragment.Companion.getMActionMode().finish();
            }

            ((CalendarViewerActivity)getActivity()).getPager().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Reuses the delete task's progress dialog and completion (DELETE_SHIFTS tag, loader restart,
     * ending the action mode). It changes only the work done per day, calling
     * DataSource.clearShift instead of deleteShift.
     */
    private class ClearShiftsForSelectedPositions extends DeleteShiftsForSelectedPositionsTask {

        public ClearShiftsForSelectedPositions(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Casts the untyped arguments and dispatches to the typed override below; execute must
            // be given a Void array.
            return doInBackground((Void[]) params);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The result is always 0; it only feeds the shared onPostExecute.
            Integer result = 0;
            if (CalendarFragment.Companion.getMItems().size() <= 0) return result;


            MyDbOpenHelper helper = new MyDbOpenHelper(getMActivity());
            SQLiteDatabase db = helper.getWritableDatabase();
            try {

                for (int i = 0; i < CalendarFragment.Companion.getMItems().size(); i++) {
                    if (!CalendarFragment.Companion.getMItems().valueAt(i)) continue;
                    int position = CalendarFragment.Companion.getMItems().keyAt(i);
                    int julianDay = getJulianDayAtPosition(position);
                    DataSource.clearShift(db, CalendarFragment.Companion.getSchedulerId(),
                            CalendarFragment.Companion.getTeamId(), julianDay);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Wraps the failure in an EditorException that names the original exception class,
                // and keeps it as the cause.
                setException(new EditorException(
                        "Exception during deleting schedules for selected days attempt - "
                                + e.getClass().getName(),
                        e));
            } finally {
                // The database is closed explicitly before the helper that opened it.
                if (db != null) db.close();
                helper.close();
            }
            return result;
        }

    }

    /**
     * Deletes the stored shifts of every selected day in the background. It shows a progress
     * dialog tagged DELETE_SHIFTS, and ClearShiftsForSelectedPositions reuses this dialog and
     * completion.
     */
    private class DeleteShiftsForSelectedPositionsTask extends ShowExceptionByActivityTask {

        public DeleteShiftsForSelectedPositionsTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((Integer) result);
        }

        protected Integer doInBackground(Void... v) {
            Integer result = 0;
            if (CalendarFragment.Companion.getMItems().size() <= 0) return result;


            MyDbOpenHelper helper = new MyDbOpenHelper(getMActivity());
            SQLiteDatabase db = helper.getWritableDatabase();
            try {

                // Walks the stored selection from the last key back to the first, skipping entries
                // whose value is false.
                for (int i = CalendarFragment.Companion.getMItems().size() - 1; i >= 0; i--) {
                    if (!CalendarFragment.Companion.getMItems().valueAt(i)) continue;
                    int position = CalendarFragment.Companion.getMItems().keyAt(i);
                    Log.d("FromDbCalendarFragment", "pos: " + position);
                    int julianDay = getJulianDayAtPosition(position);
                    DataSource.deleteShift(db, CalendarFragment.Companion.getSchedulerId(),
                            CalendarFragment.Companion.getTeamId(), julianDay);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any DataSource failure stops the loop; days already deleted stay deleted, and
                // the error goes to setException.
                setException(new EditorException("Error during deletion shifts. ", e));
            } finally {
                helper.close();
            }
            return result;
        }

        /**
         * Unlike the import and alarm tasks, this completion does not notify the pager adapter.
         * Only this page's loader is restarted.
         */
        protected void onPostExecute(Integer deleted) {
            super.onPostExecute(deleted);
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, FromDbCalendarFragment.this);
            }
            if ((null != CalendarFragment.Companion.getMActionMode())) {
                CalendarFragment.Companion.getMActionMode().finish();
            }
            ProgressDialogFragment f = (ProgressDialogFragment)getFragmentManager().findFragmentByTag("DELETE_SHIFTS");
            if (null != f) {
                f.dismiss();
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogFragment f = new ProgressDialogFragment();
            f.show(getFragmentManager(), "DELETE_SHIFTS");

        }
    }

    /**
     * Drives the multi-select mode. It is static and holds the fragment explicitly, reaching its
     * private helpers through that reference.
     */
    private static class SelectionActionModeCallback implements ActionMode.Callback {
        FromDbCalendarFragment mFragment;

        SelectionActionModeCallback(FromDbCalendarFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Selection actions only change checks. Data actions first store the current checks
            // (directly or inside the fragment's helper) and then start a task. Every branch
            // returns false.
            switch (item.getItemId()) {
                case R.id.ed_insert: {
                    mFragment.insertShift();

                }
                break;
                case R.id.ed_clear: {
                    mFragment.clearShift();

                }
                break;
                case R.id.ed_select_all: {
                    mFragment.selectAll();

                }
                break;
                case R.id.ed_select_the_same_shifts: {
                    // Refreshes the stored selection first, because selectShiftsByColor reads
                    // mItems rather than the grid.
                    updateShifts();
                    mFragment.selectShiftsByColor();
                    mFragment.getMAdapter().notifyDataSetChanged();
                    mFragment.getGridView().requestLayout();
                }
                break;
                case R.id.ed_select_current_month: {
                    mFragment.selectCurrentMonth();
                }
                break;
                case R.id.ed_delete: {
                    mFragment.deleteShifts();
                    break;

                }
                case R.id.ed_clear_sel: {
                    mFragment.clearChoices();
                    break;
                }
                case R.id.ed_enable_alarm: {
                    updateShifts();
                    // Enabling and disabling alarms are skipped entirely when nothing is checked.
                    if (CalendarFragment.Companion.getMItems().size() > 0) {
                        mFragment.new SetAlarmStateTask(mFragment.getMActivity())
                                .execute(new Boolean[]{Boolean.TRUE});
                    }
                    break;
                }
                case R.id.ed_disable_alarm: {
                    updateShifts();
                    if (CalendarFragment.Companion.getMItems().size() > 0) {
                        mFragment.new SetAlarmStateTask(mFragment.getMActivity())
                                .execute(new Boolean[]{Boolean.FALSE});
                    }
                    break;
                }

                case R.id.ed_set_shift: {
                    updateShifts();
                    if (CalendarFragment.Companion.getMItems().size() > 0) {
                        // REQUEST_EDIT makes the chosen shift go to setShiftForSelectedDates for
                        // the stored days.
                        mFragment.new GetShiftListFromGivenScheduleTask(mFragment.getMActivity(), REQUEST_EDIT)
                                .execute(new Long[]{CalendarFragment.Companion.getSchedulerId()});
                    }
                    break;
                }

                case R.id.ed_import: {
                    // The selection must be stored now. The picker's result arrives later in
                    // onActivityResult, and the one-team import reads mItems at that point.
                    updateShifts();
                    Intent intent = new Intent(mFragment.getMActivity(),
                            SelectScheduleAndTwoDatesActivity.class);
                    mFragment.startActivityForResult(intent, IMPORT_REQUEST_CODE);
                    break;
                }

            }

            return false;
        }

        private void updateShifts() {
            CalendarFragment.Companion.setMItems(mFragment.getGridView().getCheckedItemPositions());
        }

        /**
         * Publishes the mode in shared state so the tasks can finish it. It disables pager swiping
         * so the visible month cannot change while days are selected. It switches the grid to
         * multiple choice with the redraw-only listener. Returns true so the mode starts.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Log.d("FromDbCalendarFragment", "onCreateActionMode");
            CalendarFragment.Companion.setMActionMode(mode);
            mFragment.getActivity().getMenuInflater()
                    .inflate(R.menu.new_editor_action_menu, menu);
            setMenuIcons(menu, (((CalendarViewerActivity) mFragment.getActivity()).isLightTheme()));
            ((JazzyViewPager) mFragment.getMActivity().getPager()).setPagingEnabled(false);
            mFragment.getGridView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            mFragment.getGridView().setOnItemClickListener(actionModeListener);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Log.d("FromDbCalendarFragment", "onDestroyActionMode");
            GridViewCompat3 gridViewCompat = mFragment.getGridView();
            gridViewCompat.setOnItemClickListener(mFragment.oldListener);
            gridViewCompat.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            gridViewCompat.clearChoices();
            gridViewCompat.invalidateViews();
            JazzyViewPager pager = (JazzyViewPager) mFragment.getMActivity().getPager();
            InitAlarm.Companion.sendNextAlarmBroadcast(mFragment.getMActivity());
            pager.setPagingEnabled(true);
            CalendarFragment.Companion.setMActionMode(null);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

    }

    /**
     * Writes one chosen shift into every selected day, showing a progress dialog tagged
     * INSERT_SHIFTS for the duration.
     */
    private class InsertTheSameShiftsToSelectedPositions extends ShowExceptionByActivityTask {
        public InsertTheSameShiftsToSelectedPositions(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground((Shift[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogFragment f = new ProgressDialogFragment();
            f.show(getFragmentManager(), "INSERT_SHIFTS");
        }

        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, FromDbCalendarFragment.this);
            }
            ProgressDialogFragment f = (ProgressDialogFragment)getFragmentManager()
                    .findFragmentByTag("INSERT_SHIFTS");
            if (null != f) {
                f.dismiss();
            }
            if (null != CalendarFragment.Companion.getMActionMode()) {
                CalendarFragment.Companion.getMActionMode().finish();
            }
        }

        /**
         * Requires exactly one shift and a non-empty stored selection. Otherwise an
         * EditorException is thrown, caught below and passed to setException. The task always
         * returns 0.
         */
        protected Integer doInBackground(Shift... params) {

            SQLiteDatabase db = null;
            MyDbOpenHelper helper = new MyDbOpenHelper(getMActivity());
            db = helper.getWritableDatabase();

            try {
                if (params.length == 1) {
                    Shift shift = params[0];
                    if (null != CalendarFragment.Companion.getMItems()) {
                        if (CalendarFragment.Companion.getMItems().size() >= 1) {
                            int position;
                            int julianDay;
                            for (int i = 0; i < CalendarFragment.Companion.getMItems().size(); i++) {
                                if (!CalendarFragment.Companion.getMItems().valueAt(i)) continue;
                                position = CalendarFragment.Companion.getMItems().keyAt(i);
                                Log.d(TAG, "pos: " + position);
                                julianDay = getJulianDayAtPosition(position);
                                // Each checked position is turned into its Julian day and the same
                                // shift is inserted there for the current schedule and team.
                                DataSource.insertShift(db, CalendarFragment.Companion.getSchedulerId(),
                                        CalendarFragment.Companion.getTeamId(), shift, julianDay);
                            }
                        } else {
                            throw new EditorException("Nothing selected");
                        }
                    } else {
                        throw new EditorException("Items array is not initialized");
                    }
                } else {
                    throw new EditorException("Count of arguments is " + params.length + " instead of 1");
                }
            } catch (Exception e) {
                e.printStackTrace();
                setException(e);

            } finally {
                helper.close();
                // The helper is closed first and the database handle afterwards.
                if (null != db) db.close();
            }

            return 0;
        }
    }

    /**
     * Enables or disables the alarm on the selected days. It shows no progress dialog but ends the
     * action mode and refreshes the pager when done.
     */
    private class SetAlarmStateTask extends ShowExceptionByActivityTask {
        public SetAlarmStateTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((Void) result);
        }

        /**
         * params[0] chooses whether the alarm is enabled or disabled on every selected day. With
         * no stored selection, nothing is done.
         */
        protected Void doInBackground(Boolean... params) {

            if (null == CalendarFragment.Companion.getMItems()) return null;
            boolean enable = params[0];
            SQLiteDatabase db = null;
            MyDbOpenHelper helper = new MyDbOpenHelper(getMActivity());

            db = helper.getWritableDatabase();
            try {
                int julianDay;
                for (int i = 0; i < CalendarFragment.Companion.getMItems().size(); i++) {
                    if (!CalendarFragment.Companion.getMItems().valueAt(i)) continue;
                    int position = CalendarFragment.Companion.getMItems().keyAt(i);
                    // Only checked entries are written; the same enable flag is applied to each
                    // day.
                    julianDay = getJulianDayAtPosition(position);
                    DataSource.setAlarmState(db, CalendarFragment.Companion.getSchedulerId(),
                            CalendarFragment.Companion.getTeamId(), julianDay, enable);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setException(e);
            } finally {
                helper.close();
            }

            return null;
        }



        /**
         * Same completion as ImportShifts, except there is no dialog to dismiss.
         */
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, FromDbCalendarFragment.this);
            }
            if (null != CalendarFragment.Companion.getMActionMode()) {
                CalendarFragment.Companion.getMActionMode().finish();
            }
            ((CalendarViewerActivity)getActivity()).getPager().getAdapter().notifyDataSetChanged();
        }

    }
    
    
    
    /**
     * Loads the distinct shift definitions of a schedule, shows them in a chooser dialog and sends
     * the picked shift on according to the request code. It can also open the editor for a new
     * shift instead.
     */
    private class GetShiftListFromGivenScheduleTask
            extends ShowExceptionByActivityTask {
        /**
         * REQUEST_EDIT or REQUEST_INSERT, set by the caller; it selects the branch in the dialog
         * click handler.
         */
        private int request;
        /**
         * Kept so the click handlers can read the picked shift and detach the cursor from the
         * adapter.
         */
        private ShiftsListAdapter mShiftsListAdapter;

        public GetShiftListFromGivenScheduleTask(Context context, int requestCode) {
            super(context);
            request = requestCode;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doInBackground((Long[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostExecute((Cursor) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Uses the fragment's cached helper and does not close it, so the returned cursor stays
         * usable in the dialog. The helper is closed in onPause.
         */
        protected Cursor doInBackground(Long... args) {

            if (mHelper == null) {
                mHelper = new MyDbOpenHelper(getMActivity());
            }
            SQLiteDatabase db = null;
            Cursor shifts = null;
            db = mHelper.getReadableDatabase();
            try {

                // Shifts are stored per day, so the query is distinct over the writable columns
                // and grouped by the definition fields. Each shift definition then appears once,
                // whatever the number of days that use it. args[0] is the schedule id.
                shifts = db.query(true, "shifts", ShiftContract.WRITABLE_COLUMNS,
                        "schedule_id = ? ",
                        new String[]{"" + args[0]},
                        "name, shift_short_name, type, alarm_hour, alarm_minute, start_time, day_hours_duration, swing_hours_duration, night_hours_duration, end_time",
                        null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                setException(e);
            }

            // On failure this is null and the error is recorded; the null cursor is still handed
            // to the adapter.
            return shifts;
        }

        protected void onPostExecute(Cursor c) {
            super.onPostExecute(c);


            // With FLAG_REGISTER_CONTENT_OBSERVER the adapter watches the cursor for content
            // changes while the dialog is shown.
            mShiftsListAdapter =
                    new ShiftsListAdapter(getMActivity(), c,
                            CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

            new AlertDialog.Builder(getMActivity())
                    .setAdapter(mShiftsListAdapter, (dialog, which) -> {
                        // The shift is read before the cursor is detached below, because it comes
                        // from the adapter's current row.
                        Shift shift = mShiftsListAdapter.getShift(which);
                        Log.d(TAG, "request: " + request);
                        switch (request) {
                            case REQUEST_EDIT:
                                setShiftForSelectedDates(shift);
                                break;
                            case REQUEST_INSERT:
                                new InsertTheSameShiftsToSelectedPositions(getMActivity())
                                        .execute(new Shift[]{shift});
                                break;
                        }

                        // Every way out of the dialog (picking a shift, the new-shift button,
                        // cancelling) swaps a null into the adapter and closes the old cursor. The
                        // dialog never closes it itself.
                        Cursor toClose = mShiftsListAdapter.swapCursor(null);
                        if (null != toClose) {
                            Log.d(TAG, "closing cursor");
                            toClose.close();
                        }

                    })
                    .setPositiveButton(getString(R.string.new_item_shift), (dialog, which) -> {
                        // The cursor is closed before the editor opens for a new shift.
                        Cursor toClose = mShiftsListAdapter.swapCursor(null);
                        if (null != toClose) toClose.close();
                        createNewShift();
                    })
                    .setTitle(R.string.select_shift)
                    .setOnCancelListener(dialog -> {
                        Log.d(TAG, "onCancel");
                        // The cancel handler has no access to mShiftsListAdapter by name, so it
                        // takes the adapter back from the dialog's list view.
                        Cursor toClose =
                                ((CursorAdapter) ((AlertDialog) dialog).getListView().getAdapter()).swapCursor(null);
                        if (null != toClose) toClose.close();

                    })
                    .show();
        }

        protected void createNewShift() {
            // The new shift has a default name and the undefined type. Because it is not null,
            // editShift hands it to the superclass editor rather than reopening this chooser.
            Shift newShift = new Shift(getString(R.string.new_item_shift), Shift.ShiftType.UNDEFINED_SHIFT);

            editShift(newShift);

        }

    }

}
