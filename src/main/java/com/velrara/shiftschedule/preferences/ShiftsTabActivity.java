/*
 * Implements the shifts tab inside ScheduleEditorActivity. It edits the parent's Scheduler through
 * a ShiftListAdapter, so every change lands in that shared object. From a context menu, rows can
 * be edited, deleted, moved, duplicated in place or to the end, or added; the add button is shown
 * only while the list is empty. Editing launches ShiftEditorActivity with request code 1 and
 * remembers the row in mIdForEdit. On RESULT_OK, if another shift has the edited type and the
 * times changed, a dialog asks whether to apply the new times to all shifts of that type;
 * otherwise only the edited row is replaced.
 */
package com.velrara.shiftschedule.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.michaelnovakjr.numberpicker.NumberPickerDialog;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.editor.ShiftEditorActivity;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;

public class ShiftsTabActivity extends FragmentActivity {
    private ShiftListAdapter mAdapter;
    private ListView mShiftsList;
    private Button mAddItemButton;
    private Scheduler mScheduler;
    /**
     * The position of the row being edited or duplicated. It is set before the editor or number
     * picker opens and read in their callbacks, and it is kept in the instance state so it
     * survives recreation.
     */
    private long mIdForEdit = 0;
    /**
     * Static so the static askAboutAllShifts runnable can reach it; it holds the fragment manager
     * of the most recently created instance.
     */
    static FragmentManager mManager;
    /**
     * Holds the shift returned by the editor until the dialog callbacks, changeAllTheseShifts or
     * changeOnlyThisShift, consume it.
     */
    private static Shift mEditedShift;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so the
     * posted runnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Shows the confirmation dialog through mManager; onActivityResult posts it with a 100 ms
     * delay.
     */
    private static Runnable askAboutAllShifts = new Runnable() {

        public void run() {
            MyAlertDialogFragment newFragment = MyAlertDialogFragment.newInstance(
                    R.string.shift_params_changed, R.string.change_same_shifts);
            newFragment.show(mManager, "dialog");
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean mUseLightTheme = prefs.getBoolean("light_theme", false);
        if (mUseLightTheme) {
            setTheme(R.style.Theme_AppCompat_Light);
        } else {
            setTheme(R.style.Theme_AppCompat);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIdForEdit = savedInstanceState.getLong("mIdForEdit", 0);
        }
        mManager = getSupportFragmentManager();
        // This tab works only when hosted by ScheduleEditorActivity, because of this cast; it
        // shares the parent's Scheduler instead of loading its own.
        mScheduler = ((ScheduleEditorActivity) this.getParent()).getScheduler();
        setContentView(R.layout.list);

        mShiftsList = (ListView) findViewById(R.id.list);
        mAdapter = new ShiftListAdapter(this, mScheduler);
        mShiftsList.setAdapter(mAdapter);
        mShiftsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The adapter's ids equal positions, so id indexes the shift directly.
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                editShift(id);
            }
        });
        mAddItemButton = (Button) findViewById(R.id.list_add_item_button);
        mAddItemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                newShift();
            }
        });
        // With shifts present, the add button is hidden and new shifts come from the context
        // menu's "new" item.
        if (mAdapter.getCount() != 0) {
            mAddItemButton.setVisibility(View.INVISIBLE);
        }
        registerForContextMenu(mShiftsList);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mIdForEdit", mIdForEdit);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        this.getMenuInflater().inflate(R.menu.editor_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the row position, because of the adapter's getItemId.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (item.getItemId()) {
            case R.id.shift_editor_cm_duplicate:
                duplicateShift(info.id);
                return true;

            case R.id.shift_editor_cm_duplicate_to_end:
                duplicateToEndShift(info.id);
                return true;
                
            case R.id.shift_editor_cm_edit:
                editShift(info.id);
                return true;

            case R.id.shift_editor_cm_delete:
                deleteShift(info.id);
                return true;

            case R.id.shift_editor_cm_new:
                newShift();
                return true;

            case R.id.shift_editor_cm_up:
                moveShiftUp(info.id);
                return true;

            case R.id.shift_editor_cm_down:
                moveShiftDown(info.id);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Moving the last row is a no-op. Example: for id 2 in five rows, the shift is removed and
     * reinserted at 3, swapping it with the row that followed.
     */
    private void moveShiftDown(long id) {
        final Shift srcSh = (Shift) mAdapter.getItem((int) id);
        if (id < mAdapter.getCount() - 1) {
            deleteShift(id);
            mAdapter.addShift((int) id + 1, srcSh);
        }
    }

    /**
     * Moving the first row is a no-op. Example: for id 2, the shift is removed and reinserted at
     * 1, so it now precedes the former row 1.
     */
    private void moveShiftUp(long id) {
        final Shift srcSh = (Shift) mAdapter.getItem((int) id);
        if (id > 0) {
            deleteShift(id);
            mAdapter.addShift((int) id - 1, srcSh);
        }
    }

    private void duplicateShift(long id) {
        // The number picker callback reads mIdForEdit later, so it is stored before the dialog
        // opens.
        mIdForEdit = id;
        NumberPickerDialog mNPD = new NumberPickerDialog(this, -1, 5);
        mNPD.setTitle(getString(R.string.copies_count));
        mNPD.setOnNumberSetListener(mNumberSetDuplicate);
        mNPD.show();
    }

    private void duplicateToEndShift(long id) {
        mIdForEdit = id;
        NumberPickerDialog mNPD = new NumberPickerDialog(this, -1, 5);
        mNPD.setTitle(getString(R.string.copies_count));
        mNPD.setOnNumberSetListener(mNumberSetDuplicateToEnd);
        mNPD.show();
    }

    private void newShift() {
        // The placeholder is appended at the end and the editor opens on it; if the editor does
        // not return RESULT_OK, the placeholder stays in the list.
        int newShiftPos = mAdapter.getCount();
        mAdapter.addShift(newShiftPos, new Shift(getString(R.string.new_item_shift),
                Shift.ShiftType.UNDEFINED_SHIFT));
        if (mAdapter.getCount() != 0) {
            mAddItemButton.setVisibility(View.INVISIBLE);
        }
        editShift(newShiftPos);
    }

    private void deleteShift(long id) {
        mAdapter.deleteShift((int) id);
        // Showing the add button again when the list empties gives the user a way to add a shift
        // without the context menu.
        if (mAdapter.getCount() == 0) {
            mAddItemButton.setVisibility(View.VISIBLE);
        }
    }

    private void editShift(long id) {
        mIdForEdit = id;
        // Request code 1 is the value onActivityResult matches.
        startActivityForResult(
                ShiftEditorActivity.createLaunchIntentFromShift(ShiftsTabActivity.this,
                        (Shift) mAdapter.getItem((int) id)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // See which child activity is calling us back.
        // Если идентификатор от редактора сходить - то это обычно требует
        // какой-то активности от того, кто вызвал редактор, а именно - ему
        // надо сохранить все, что отредактировано.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mEditedShift = ShiftEditorActivity.getShiftFromIntent(data);
                // oldShift is still the stored row, because the list is updated only after a
                // decision.
                Shift oldShift = (Shift) mAdapter.getItem((int) mIdForEdit);
                boolean changesDetected = false;
                // The loop stops at the first other row whose type equals the edited shift's type.
                // A dialog is shown only if the old and edited times differ; with no such row, or
                // with equal times, only the edited row is replaced.
                for (int p = 0; p < mAdapter.getCount(); p++) {
                    if (p == mIdForEdit)
                        continue;
                    Shift sh = (Shift) mAdapter.getItem(p);
                    if (sh.getType() == mEditedShift.getType()) {
                        if (!oldShift.isShiftTimeParamsAreEquals(mEditedShift)) {
                            changesDetected = true;
                            // The row is not replaced here; the dialog's buttons decide between
                            // changeAllTheseShifts and changeOnlyThisShift.
                            handler.postDelayed(askAboutAllShifts, 100);
                            new Thread().start();
                            Log.d("ShiftsTabActivity", "some time for this shift was changed");
                        }
                        break;
                    }
                }
                if (!changesDetected) {
                    changeOnlyThisShift();
                }

            }
        }
    }

    /**
     * Title and message resource ids travel in the fragment arguments so the dialog can be
     * recreated. Its buttons call back into the hosting activity, so it must be shown from a
     * ShiftsTabActivity.
     */
    public static class MyAlertDialogFragment extends DialogFragment {

        public static MyAlertDialogFragment newInstance(int title, int message) {
            MyAlertDialogFragment frag = new MyAlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title", title);
            args.putInt("message", message);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int title = getArguments().getInt("title");
            int message = getArguments().getInt("message");

            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((ShiftsTabActivity) getActivity()).changeAllTheseShifts();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ((ShiftsTabActivity) getActivity()).changeOnlyThisShift();
                                }
                            })
                    .create();
        }
    }

    /**
     * Only time parameters are copied, into every other shift whose type matches mEditedShift; the
     * row at mIdForEdit is replaced by mEditedShift.
     */
    protected void changeAllTheseShifts() {
        // copyTimeParams changes each matching Shift from the Scheduler in place, and setShift
        // writes every row back at its own index.
        int shCount = mAdapter.getCount();
        for (int i = 0; i < shCount; i++) {
            Shift sh = (Shift) mAdapter.getItem(i);
            if (i == mIdForEdit) {
                sh = mEditedShift;
            } else if (sh.getType() == mEditedShift.getType()) {
                sh.copyTimeParams(mEditedShift);
            }
            mAdapter.setShift(i, sh);
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void changeOnlyThisShift() {
        // Replaces only the edited row; the other shifts of the same type keep their times.
        mAdapter.setShift((int) mIdForEdit, mEditedShift);
    }

    /**
     * Each pass reads the row at mIdForEdit and inserts it at that same index. With row 3 and a
     * count of 2, rows 3 to 5 end up holding that shift, and later rows move down by two. A count
     * of zero or less adds nothing.
     */
    NumberPickerDialog.OnNumberSetListener mNumberSetDuplicate = new NumberPickerDialog.OnNumberSetListener() {

        public void onNumberSet(int mNumber) {
            Log.d("ShiftsTabActivity", "Number from NumberPickerDialog: " + mNumber);
            for (int i = 0; i < mNumber; i++) {
                Shift sh = (Shift) mAdapter.getItem((int) mIdForEdit);
                mAdapter.addShift((int) mIdForEdit, sh);
            }
        }
    };
    /**
     * Copies are appended after the last row, and the source row stays where it was.
     */
    NumberPickerDialog.OnNumberSetListener mNumberSetDuplicateToEnd = new NumberPickerDialog.OnNumberSetListener() {

        public void onNumberSet(int mNumber) {
            Log.d("ShiftsTabActivity", "Number from NumberPickerDialog: " + mNumber);
            for (int i = 0; i < mNumber; i++) {
                Shift sh = (Shift) mAdapter.getItem((int) mIdForEdit);
                mAdapter.addShift(sh);
            }
        }
    };

}
