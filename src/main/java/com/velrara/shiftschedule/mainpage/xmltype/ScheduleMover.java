/*
 * Shifts one team's schedule by a number of days and writes it back to its XML file. move first
 * looks up the team row through the ContentResolver to get the team name and schedule id, then the
 * schedule row to get the file name. It then loads a Scheduler from that file, moves the named
 * team and saves to the same path. The lookups share the teamName, scheduleId and filename fields,
 * so the team query must run before the file query, which reads the scheduleId it stores.
 */
package com.velrara.shiftschedule.mainpage.xmltype;

import android.content.ContentResolver;
import android.database.Cursor;

import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.io.File;

public class ScheduleMover {

    private final ContentResolver cr;
    private final long teamId;
    private long scheduleId;
    private String filename;
    private String teamName;

    public ScheduleMover(ContentResolver cr, long teamId) {
        this.cr = cr;
        this.teamId = teamId;
    }

    public void move(int days) {
        Scheduler scheduler = createScheduler();
        scheduler
                .getTeamByName(teamName)
                .move(days);

        // The schedule is written back to the same file it was loaded from.
        scheduler.saveToXml(new File(filename));
    }

    private Scheduler createScheduler() {
        initTeamName();
        initFileName();
        return Scheduler.loadFromXmlOrThrow(filename);
    }

    private void initTeamName() {
        Cursor cursor = cr.query(UriCreator.oneTeamUri(teamId), null, null, null, null);

        // A null cursor throws with nothing to close, while an empty cursor is closed before its
        // exception.
        if (cursor == null)
            throw new XmlTypeException(XmlTypeException.ErrorCode.CURSOR_IS_NULL, "teamId: " + teamId);

        if (cursor.moveToFirst()) {
            // Only the first row is read: column 1 holds the team name and column 2 the schedule
            // id.
            teamName = cursor.getString(1);
            scheduleId = cursor.getLong(2);
        } else {
            cursor.close();
            throw new XmlTypeException(XmlTypeException.ErrorCode.CURSOR_IS_EMPTY, "teamId: " + teamId);
        }

        cursor.close();
    }

    private void initFileName() {
        Cursor cursor = cr.query(UriCreator.oneScheduleUri(scheduleId), null, null, null, null);

        if (cursor == null)
            throw new XmlTypeException(XmlTypeException.ErrorCode.CURSOR_IS_NULL, "scheduleId: " + scheduleId);

        if (cursor.moveToFirst()) {
            // Column 3 of the schedule row holds the XML file path used for both loading and
            // saving.
            filename = cursor.getString(3);
        } else {
            cursor.close();
            throw new XmlTypeException(XmlTypeException.ErrorCode.CURSOR_IS_EMPTY, "scheduleId: " + scheduleId);
        }

        cursor.close();
    }
}
