/*
 * Background task that replaces every shift of one type with a new shift for one schedule and
 * team, and reports start and finish to an optional listener. doInBackground reads the schedule
 * row to learn how the schedule is stored. Type 2 means an XML file whose path is in column 3;
 * type 1 means rows in the shifts table. Any other type, a missing row or a null cursor leaves
 * everything unchanged.
 */
package com.velrara.shiftschedule.mainpage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrara.shiftschedule.ShowExceptionByActivityTask;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.UriCreator;

public class AllShiftEditTask extends ShowExceptionByActivityTask<Void, Void, Void> {

    OnShiftsEditTaskListener listener;

    private long scheduleId;
    private long teamId;

    private Shift oldShift;
    private Shift newShift;


    public AllShiftEditTask(Context context,
                            Shift oldShift,
                            Shift newShift,
                            long scheduleId,
                            long teamId,
                            OnShiftsEditTaskListener listener) {
        super(context);
        this.oldShift = oldShift;
        this.newShift = newShift;
        this.scheduleId = scheduleId;
        this.teamId = teamId;
        this.listener = listener;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onShiftEditTaskStarted();
    }

    protected Void doInBackground(Void... voids) {
        Cursor cursor = getScheduleCursor();
        if (cursor == null)
            return null;

        if (cursor.moveToFirst()) {
            // Columns are read by index, so this depends on the schedules table's column order:
            // type at index 2 and the XML path at index 3.
            int scheduleType = cursor.getInt(2);

            if (scheduleType == 2) {
                String pathToSchedule = cursor.getString(3);
                editAllShiftsInXml(pathToSchedule);
            }
            else if (scheduleType == 1) {
                editAllShiftsFromDb();
            }
        }
        cursor.close();

        return null;
    }

    private void editAllShiftsFromDb() {
        // The date argument has no effect because date is removed below. Removing date and
        // is_payment keeps the update from overwriting each row's own date and payment flag, so
        // only the remaining shift fields change.
        ContentValues shiftCv = newShift.createShiftContentValues(scheduleId, teamId, 0, false);
        shiftCv.remove("date");
        shiftCv.remove("is_payment");

        String teamIdStr = String.valueOf(teamId);
        String shiftTypeStr = oldShift.getType().name();

        // Matches rows by team and by the stored type, which must equal the enum name of the old
        // shift's type. The schedule id is not part of this filter.
        String selection = "team_id = ? AND type = ?";
        String[] args = {teamIdStr, shiftTypeStr};
        ContentResolver cr = getContext().getContentResolver();

        cr.update(UriCreator.shiftsTableUri(), shiftCv, selection, args);

    }

    private void editAllShiftsInXml(String pathToSchedule) {
        // Each slot whose type equals the old type gets newShift, and the others are left as they
        // were. The whole scheduler is then saved back.
        Scheduler scheduler = Scheduler.loadFromXmlOrThrow(pathToSchedule);

        for (int i = 0; i < scheduler.getShiftCount(); i++) {
            if (scheduler.getShift(i).getType() != oldShift.getType())
                continue;
            scheduler.setShift(i, newShift);
        }
        scheduler.saveToXml(getContext());
    }

    private Cursor getScheduleCursor() {
        Uri uri = UriCreator.oneScheduleUri(scheduleId);
        ContentResolver cr = getContext().getContentResolver();
        return cr.query(uri, null, null, null, null);
    }

    /**
     * The listener is told before the superclass handles the result.
     */
    protected void onPostExecute(Void aVoid) {
        if (listener != null)
            listener.onShiftEditTaskFinished();

        super.onPostExecute(aVoid);
    }

    public interface OnShiftsEditTaskListener {
        void onShiftEditTaskStarted();
        void onShiftEditTaskFinished();
    };
}
