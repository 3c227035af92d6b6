/*
 * Reads a schedule XML from a content URI and imports it either as an XML schedule or as rows in
 * the provider's schedules, teams and shifts tables. makeImport is the only public entry. It runs
 * createScheduler, which fills scheduler and brigade, and then importSchedule, which branches on
 * whether the schedule is periodic. The non-periodic path must keep its order: the team row needs
 * scheduleId, and each shift row needs both scheduleId and teamId, which the earlier inserts store
 * in fields. Any exception thrown along the way turns into a false return.
 */
package com.velrara.shiftschedule.imp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.SchedulesTable;
import com.velrara.shiftschedule.db.TeamsTable;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.io.InputStream;

public class ImportScheduleFromXml {

    private final Context context;
    private final Uri uri;
    private Scheduler scheduler;
    private Brigade brigade;
    private final ContentResolver cr;
    private long scheduleId;
    private Long teamId;

    public ImportScheduleFromXml(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        this.cr = context.getContentResolver();
    }

    /**
     * Returns true only when no step threw. createScheduler logs its own failures instead of
     * rethrowing them, so an unreadable file leaves scheduler null and the failure surfaces here
     * as an exception from importSchedule.
     */
    public boolean makeImport() {
        try {
            createScheduler();
            importSchedule();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private void importSchedule() {
        if (scheduler.isUnPeriodic())
            importNonPeriodicSchedule();
        else
            importPeriodicSchedule();
    }

    /**
     * Writes the parsed scheduler out as XML first, and only then calls
     * DataSource.updateXmlSchedules, so that call runs after the file is written.
     */
    private void importPeriodicSchedule() {
        scheduler.saveToXml(context);
        DataSource.updateXmlSchedules(context);
    }

    private void importNonPeriodicSchedule() {
        insertNewScheduleToDatabase();
        insertTeamToDatabase();
        insertShifts();
    }

    private void createScheduler() {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            scheduler = Scheduler.loadFromXmlOrThrow(is);
            // Only the first brigade is kept. An empty brigade list throws inside the try, is
            // logged, and leaves brigade null.
            brigade = scheduler.getBrigades().get(0);
        }
        catch (Exception ex) {
            Log.d("ImportScheduleFromXml", "createScheduler: " + ex.getMessage());
        }

    }

    private void insertNewScheduleToDatabase() {
        // Type 1 is the value AllShiftEditTask treats as a schedule whose shifts live in the
        // shifts table; type 2 there means a schedule kept in an XML file.
        int schedule_type = 1;
        ContentValues cv= new SchedulesTable.CvBuilder()
                .setName(scheduler.getName())
                .setType(schedule_type)
                .create();
        Uri uri = cr.insert(UriCreator.schedulesTableUri(), cv);
        // The new row id is parsed from the last segment of the URI that insert returns.
        scheduleId = Long.valueOf(uri.getLastPathSegment());
    }

    private void insertTeamToDatabase() {
        ContentValues cv = new TeamsTable.CvBuilder()
                .setName(brigade.getName())
                .setShortName(brigade.getShortName())
                .setScheduleId(scheduleId)
                .create();
        Uri uri = cr.insert(UriCreator.teamsTableUri(), cv);
        teamId = Long.valueOf(uri.getLastPathSegment());
    }

    /**
     * Lays one cycle of shifts onto consecutive Julian days, starting at the first brigade's day.
     * Shift i goes to startJulianDay + i, so a start of 2460000 with 3 shifts fills days 2460000,
     * 2460001 and 2460002.
     */
    private void insertShifts() {
        int startJulianDay = scheduler.getBrigades().get(0).getJulianDay();
        int cycleLen = scheduler.getShiftCount();
        for (int i = 0; i < cycleLen; i++) {
            int j = startJulianDay + i;
            ContentValues shiftCv = scheduler.getShift(i).createShiftContentValues(scheduleId, teamId, j, false);
            cr.insert(UriCreator.shiftsTableUri(), shiftCv);
        }
    }
}
