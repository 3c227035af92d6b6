/*
 * Writes a scheduler's shifts, team by team, over a fixed Julian-day range into the app's content
 * provider. saveShedule first inserts a schedule row and keeps its id, parsed from the returned
 * URI. Then, for each brigade, it inserts a team row linked to that id and one shift row per day
 * from begin to end inclusive. Team and shift rows both read scheduleId, so insertSchedule has to
 * run first.
 */
package com.velrara.shiftschedule.editor.unperiodic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.velrara.shiftschedule.db.SchedulesTable;
import com.velrara.shiftschedule.db.TeamsTable;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.util.ArrayList;

public class ScheduleInserter {
    private ContentResolver contentResolver;
    /**
     * Id of the inserted schedule row; it is set by saveShedule and read when building team and
     * shift rows.
     */
    private long scheduleId;
    private int begin;
    private int end;
    private Scheduler scheduler;

    ScheduleInserter(ContentResolver contentResolver, int begin, int end, Scheduler scheduler) {
        this.contentResolver = contentResolver;
        this.begin = begin;
        this.end = end;
        this.scheduler = scheduler;
    }

    public void saveShedule() {
        scheduleId = insertSchedule();
        createTeams();
    }

    private Long insertSchedule() {
        Log.d("ScheduleInserter", "insertSchedule");
        ContentValues cv = createScheduleContentValues();
        final Uri uri = contentResolver.insert(UriCreator.schedulesTableUri(), cv); 
        return getIdFromUri(uri);
    }

    private Long getIdFromUri(Uri uri) {
        // Expects the insert URI to end in the numeric row id; Long.valueOf throws
        // NumberFormatException for a non-numeric segment.
        return Long.valueOf(uri.getLastPathSegment());
    }

    private ContentValues createScheduleContentValues() {
        ContentValues cv = new SchedulesTable.CvBuilder()
                .setName(scheduler.getName())
                .setType(1)
                .create();
        return cv;
    }

    private void createTeams() {
        ArrayList<Brigade> teams = scheduler.getBrigades();
        Log.d("ScheduleInserter", "teams.size(): " + teams.size());
        for(int i = 0; i < teams.size(); ++i) {
            Brigade person = teams.get(i);
            // The team row is inserted before its shifts so that its new id can key them.
            long personId = insertTeam(person);
            insertShifts(person, personId);
        }
    }

    private void insertShifts(Brigade person, long personId) {
        // Inclusive range: begin 10 and end 12 write three rows per team, for days 10, 11 and 12;
        // begin greater than end writes none.
        for(int date = begin; date <= end; ++date) {
            int shiftId = scheduler.getShiftIndex(person.getName(), date);
            // The shift found by name and date builds its own row values from the schedule id, the
            // team id and the date.
            ContentValues cv = scheduler.getShift(shiftId).createShiftContentValues(scheduleId, personId, date, false);
            contentResolver.insert(UriCreator.shiftsTableUri(), cv);
            
        }
    }

    private long insertTeam(Brigade person) {
        ContentValues cv = createTeamContentValues(person);
        final Uri uri = contentResolver.insert(UriCreator.teamsTableUri(), cv);
        return getIdFromUri(uri);
    }

    private ContentValues createTeamContentValues(Brigade person) {
        ContentValues cv = new TeamsTable.CvBuilder()
                .setName(person.getName())
                .setShortName(person.getShortName())
                .setScheduleId(scheduleId)
                .create();
        return cv;
    }
}
