/*
 * Lists teams for PDF export with an extra first row, id -1, that selects every team of the
 * schedule. The rebuilt cursor goes to the parent's team-list handling, and the next screen is the
 * PDF extra-settings fragment.
 */
package com.velrara.shiftschedule.export.pdf;

import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.velrara.shiftschedule.export.calendar.SelectPersonalTeamForCalendarFragment;

public class SelectTeamForPdfFragment extends SelectPersonalTeamForCalendarFragment {
    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // Capacity is one more than the loaded row count, to hold the added all-teams row.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"}, data.getCount() + 1);
        // id -1 stands for all teams of the schedule
        cursor.newRow().add(-1).add("All Teams");
        while (data.moveToNext()) {
            cursor.newRow()
                    .add(data.getInt(data.getColumnIndex("_id")))
                    .add(data.getString(data.getColumnIndex("name")));
        }
        super.onLoadFinished(loader, cursor);
    }

    @Override
    protected Fragment createNextFragment() {
        return new PdfExtraSettinsgFragment();
    }
}
