/*
 * Wizard step that reuses the CSV schedule picker and then moves on to team selection for the PDF
 * export. The chosen schedule's id is added to the arguments Bundle that later steps extend.
 */
package com.velrara.shiftschedule.export.pdf;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.export.csv.SelectBaseScheduleForCSV;
import com.velrara.shiftschedule.scheduleview.EntryFromScheduleId;

public class SelectBaseScheduleForPdf extends SelectBaseScheduleForCSV {
    @Override
    public Fragment getNextFragment() {
        long scheduleId;
        Fragment nextFragment = null;
        EntryFromScheduleId entry = ((EntryFromScheduleId) getSelectedEntry());
        // With nothing selected, no next fragment is built and null is returned.
        if (entry != null){
            scheduleId = entry.getScheduleId();

            nextFragment = new SelectTeamForPdfFragment();
            ((SelectTeamForPdfFragment) nextFragment).setEntry(entry);

            // The same Bundle is passed forward, so arguments from earlier steps are kept
            // alongside scheduleId.
            Bundle bundle = super.getArguments();
            bundle.putLong("scheduleId", scheduleId);

            nextFragment.setArguments(bundle);
        }

        return nextFragment;
    }
}
