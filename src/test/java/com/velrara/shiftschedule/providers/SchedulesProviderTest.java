/*
 * Builds the XML schedule with MainProviderTest's helpers, then works on it through the schedules
 * provider and reads the XML file back to see what the provider wrote. A team insert or update
 * must reach the file itself. A next-alarm query must point at the first alarm-enabled shift after
 * now. A failed insert must leave an unparseable file exactly as it was. scheduleIdOf turns the
 * synced team id into the schedule_id that the provider calls need.
 */
package com.velrara.shiftschedule.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * SCHEDULE_PROVIDER as the team editor, widgets and alarm use it on a periodic (XML) schedule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchedulesProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @Before
    public void mediaMounted() {
        MainProviderTest.emptyScheduleDir(app);
    }

    /**
     * The file is named after the schedule, and every test here names it Periodic.
     */
    private String path() {
        return Storage.buildStorageName(app) + File.separator + "Periodic.xml";
    }

    /**
     * Reads the team row's schedule_id; the assertion fails the test if no row has that _id.
     */
    private long scheduleIdOf(long teamId) {
        Cursor c = cr.query(ScheduleUri.TEAMS_CONTENT_URI, null, "_id = ?", new String[]{String.valueOf(teamId)}, null);
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndexOrThrow("schedule_id"));
        c.close();
        return id;
    }

    @Test
    public void teamsAddedAndRenamedGoIntoTheXmlFile() {
        long teamId = MainProviderTest.saveAndSync(app, MainProviderTest.twoShiftSchedule("Periodic", JulianDayConverter.getTodayJulianDay()));
        ContentValues cv = new ContentValues();
        // schedule_id picks the schedule, and so the XML file, that the new team is written into.
        cv.put("schedule_id", scheduleIdOf(teamId));
        cv.put("name", "Team 2");
        cv.put("team_short_name", "T2");
        Uri added = cr.insert(ScheduleUri.TEAMS_CONTENT_URI, cv);
        assertNotNull(added);
        assertEquals(2, Scheduler.loadFromXmlOrThrow(path()).getBrigades().size());

        ContentValues rename = new ContentValues();
        rename.put("name", "Night crew");
        assertEquals(1, cr.update(added, rename, null, null));
        // The renamed team sits at index 1, so the inserted team was appended after Team 1 and
        // kept its place through the update.
        assertEquals("Night crew", Scheduler.loadFromXmlOrThrow(path()).getBrigades().get(1).getName());
    }

    @Test
    public void nextAlarmIsTheNextAlarmEnabledShift() {
        // the team starts with a Day shift (alarm 6:30) tomorrow, then alternates with Off
        int tomorrow = JulianDayConverter.getTodayJulianDay() + 1;
        long teamId = MainProviderTest.saveAndSync(app, MainProviderTest.twoShiftSchedule("Periodic", tomorrow));
        // Today is start - 1, an Off day, so the first alarm after now is tomorrow's Day shift at
        // 6:30. The expected value is that day's calendar with hour and minute set, compared to
        // the millisecond.
        long now = System.currentTimeMillis();
        Cursor c = cr.query(SchedulesContentProvider.makeNextAlarmUri(scheduleIdOf(teamId), teamId, now), null, null, null, null);
        assertNotNull(c);
        assertTrue(c.moveToFirst());
        GregorianCalendar expected = JulianDayConverter.jdToCalendar(tomorrow);
        expected.set(Calendar.HOUR_OF_DAY, 6);
        expected.set(Calendar.MINUTE, 30);
        assertEquals(expected.getTimeInMillis(), c.getLong(c.getColumnIndexOrThrow("next_alarm_time_ms")));
        assertEquals("Team 1", c.getString(c.getColumnIndexOrThrow("alarm_team_name")));
        c.close();
    }

    @Test
    public void anUnreadableFileIsNotOverwrittenByATeamInsert() throws Exception {
        long teamId = MainProviderTest.saveAndSync(app, MainProviderTest.twoShiftSchedule("Periodic", JulianDayConverter.getTodayJulianDay()));
        long scheduleId = scheduleIdOf(teamId);
        File file = new File(path());
        // The schedule's database row stays while its file becomes unparseable XML, so the insert
        // meets a file it cannot read.
        Files.write(file.toPath(), "<schedule><broken".getBytes());
        ContentValues cv = new ContentValues();
        cv.put("schedule_id", scheduleId);
        cv.put("name", "Team 2");
        cv.put("team_short_name", "T2");
        try {
            cr.insert(ScheduleUri.TEAMS_CONTENT_URI, cv);
            fail("insert into an unreadable schedule must fail");
        } catch (RuntimeException expected) {
            // refused
        }
        // The file must still hold exactly the broken text, so the failed insert wrote nothing
        // back.
        assertEquals("<schedule><broken", new String(Files.readAllBytes(file.toPath())));
    }
}
