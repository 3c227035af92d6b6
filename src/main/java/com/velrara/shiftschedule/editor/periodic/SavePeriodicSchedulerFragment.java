/*
 * Final wizard step that previews the edited scheduler, lets the user rename it, and saves it.
 * onViewCreated builds the preview, binds the name field, whose watcher writes each change into
 * the scheduler, and finds the checkbox. When Next is pressed, getNextFragment saves the scheduler
 * as XML and refreshes the schedule table. It then either looks up the saved schedule by name to
 * open personal team selection, or triggers the promotion event and returns no fragment.
 * setScheduler has to be called before the view is created, because the name field and the preview
 * both read the scheduler.
 */
package com.velrara.shiftschedule.editor.periodic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedule.editor.ScheduleViewEditorFragment;
import com.velrara.shiftschedule.editor.individual.SelectPersonalTeamFragment;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduler;
import com.velrara.shiftschedule.wizard.WizardFragment;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.io.File;

import pro.lanrorio.shiftschedule.promotion.ui.PromoEventHelper;

public class SavePeriodicSchedulerFragment extends ScheduleViewEditorFragment {
    /**
     * The same object is changed in place by the name watcher and then saved, so the stored name
     * is always the text in the field.
     */
    protected Scheduler scheduler;
    protected EditText nameEditText;
    private WizardFragment prevFragment;
    private CheckBox createPersonalSchedule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.save_multiteam_schedule_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The preview's months come from createScheduleEntry below, which builds them from this
        // in-memory scheduler rather than from the database.
        initScheduleViewer(view);

        initNameEditor(view);

        initCreatePersonalScheduleCheckbox(view);

        updateScheduleView();
    }

    private void initNameEditor(View view) {
        nameEditText = (EditText) view.findViewById(R.id.name);
        // The text is set before the watcher is attached, so filling in the current name does not
        // call setName.
        nameEditText.setText(scheduler.getName());
        nameEditText.addTextChangedListener(watcher);
    }

    private void initCreatePersonalScheduleCheckbox(View view) {
        createPersonalSchedule = (CheckBox) view.findViewById(R.id.create_personal_schedule);
    }

    @Override
    public Fragment getNextFragment() {
        // Saving comes first so that a row with the current name exists when
        // selectPersonalTeamFragment looks the schedule up by name.
        saveScheduler();

        Fragment nextFragment = null;
        if (createPersonalSchedule.isChecked()) {
            nextFragment = selectPersonalTeamFragment();
        } else {
            // The promotion event fires only when the personal schedule option is off, and then
            // null is returned as the next fragment.
            PromoEventHelper.Companion.getInstance().happyMoment();
        }

        return nextFragment;
    }

    private Fragment selectPersonalTeamFragment() {
        SelectPersonalTeamFragment fragment = new SelectPersonalTeamFragment();
        final long scheduleId = getScheduleId();
        // The entry begins at today's Julian day and is loaded right away from the schedule with
        // the looked-up id, which is -1 when no row was found.
        EntryFromScheduleId entry = new EntryFromScheduleId(JulianDayConverter.getTodayJulianDay(), getActivity().getContentResolver(), scheduleId);
        entry.load();
        fragment.setEntry(entry);
        return fragment;
    }

    private long getScheduleId() {
        // Matches on the current name and takes column 0 of the first matching row as the id; a
        // null cursor or no match gives -1, and the finally block closes the cursor on every path
        // that opened one.
        Cursor cursor = getActivity().getContentResolver().query(UriCreator.schedulesTableUri(), null, "name=?", new String[]{scheduler.getName()}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            boolean found = cursor.moveToFirst();
            return found ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected EntryFromScheduler createScheduleEntry(int year, int month) {
        // Each previewed month starts at its first day, converted to a Julian day, and reads
        // shifts from the unsaved scheduler.
        return new EntryFromScheduler(JulianDayConverter.julianDay(year, month, 1), scheduler);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, so the scheduler's name follows the field one keystroke at a
            // time.
            scheduler.setName(editable.toString());
        }
    };

    @Override
    public void setPrevFragment(WizardFragment previousFragment) {
        prevFragment = previousFragment;
    }

    @Override
    public Fragment getPrevFragment() {
        return (Fragment) prevFragment;
    }

    protected void saveScheduler() {
        Context ctx = getActivity();
        String packageName = ctx.getPackageName();
        String scheduleDirTemp = Storage.buildStorageName(packageName);
        // When external media is unavailable nothing is written and the database is not refreshed.
        if (Storage.checkMediaAvailable()) {
            File scheduleDir = new File(scheduleDirTemp);
            if (!scheduleDir.exists()) {
                // The schedule directory is created only if it does not already exist, before the
                // XML is written into it.
                Storage.createScheduleDirOnExternalStorage(scheduleDir);
            }
            // Into the schedules dir, named after the schedule (Scheduler.saveToXml(Context)).
            scheduler.saveToXml(ctx);
            final MyDbOpenHelper ohelper = new MyDbOpenHelper(ctx);
            // The database is refreshed from the XML files only after the new file is written, and
            // the helper is closed once that update returns.
            DataSource.updateXmlSchedules(ctx, ohelper.getWritableDatabase());
            ohelper.close();
        }
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public int getWindowNameStringId() {
        return R.string.saving;
    }

    @Override
    public int getNextButtonStringId() {
        return R.string.finish;
    }

    @Override
    public int getPrevButtonStringId() {
        return R.string.back;
    }
}
