/*
 * Picks where the export wizard starts. With no schedule_id extra, it opens format selection. With
 * one, it opens team selection for XML export of that schedule, whose entry is loaded from the
 * content resolver starting today.
 */
package com.velrara.shiftschedule.export;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.export.xml.SelectPersonalTeamForXmlFragment;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;
import com.velrara.shiftschedule.wizard.WizardActivity;
import com.velrara.shiftschedulelib.JulianDayConverter;

import java.util.Calendar;

public class ExportWizardActivity extends WizardActivity {
    
    @Override
    protected Fragment createStartFragment() {
        // -1 is the default when the extra is absent and means that no schedule was given.
        final long scheduleId = getIntent().getLongExtra("schedule_id", -1);
        if (scheduleId == -1) {
            Fragment f = new SelectExportFormatFragment();
            return f;
        }
        return createExportFragmentForScheduleId(scheduleId);
    }

    private Fragment createExportFragmentForScheduleId(final long scheduleId) {
        final Calendar now = Calendar.getInstance();
        int julianDay = JulianDayConverter.julianDayFromCalendar(now);
        // The entry starts at today's Julian day and is loaded on the calling thread before the
        // fragment receives it.
        final EntryFromScheduleId scheduleEntry = new EntryFromScheduleId(julianDay, getContentResolver(), scheduleId);
        scheduleEntry.load();
        SelectPersonalTeamForXmlFragment fragment = new SelectPersonalTeamForXmlFragment();
        fragment.setEntry(scheduleEntry);
        return fragment;
    }
}
