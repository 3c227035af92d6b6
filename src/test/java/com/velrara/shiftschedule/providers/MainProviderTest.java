/*
 * Tests reach the provider only through the application's ContentResolver and check the day rows
 * it returns: one row per day of the asked range, with the shift's kind in the type column. A
 * periodic schedule reaches the database by saving its XML file and then syncing, so the storage
 * folder is emptied before each test. emptyScheduleDir, twoShiftSchedule and saveAndSync are
 * shared with SchedulesProviderTest, so changing them changes both classes.
 */
package com.velrara.shiftschedule.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.velrara.shiftschedule.db.DataSource;
import com.velrara.shiftschedule.db.SchedulesTable;
import com.velrara.shiftschedule.db.TeamsTable;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.UriCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.LinkedHashSet;

/**
 * MAIN_PROVIDER as the calendar uses it: shifts_data of a day-by-day (DB) schedule and of a periodic (XML) one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @Before
    public void mediaMounted() {
        emptyScheduleDir(app);
    }

    /**
     * Marks external storage as mounted before the folder path is built, creates the folder and
     * deletes the files directly in it, so XML schedules left by an earlier test are not synced
     * again.
     */
    public static void emptyScheduleDir(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Storage.buildStorageName(app));
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
    }

    /**
     * Both test classes expect this team to work Day on teamStartJd and alternate with Off, e.g.
     * Off on teamStartJd - 1 and + 1. The next-alarm test expects the Day shift's alarm at 6:30.
     */
    static Scheduler twoShiftSchedule(String name, int teamStartJd) {
        Scheduler s = new Scheduler();
        s.setName(name);
        s.addShift(new Shift("Day", Shift.ShiftType.DAY_SHIFT, true, 6, 30));
        s.addShift(new Shift("Off", Shift.ShiftType.WEEKEND));
        LinkedHashSet<Brigade> teams = new LinkedHashSet<>();
        Brigade team = new Brigade("Team 1", "T1", 2000, 0, 1);
        team.setJulianDay(teamStartJd);
        teams.add(team);
        s.setBrigades(teams);
        return s;
    }

    /**
     * The sync copies the saved XML schedule into the database. The team is then found by the name
     * twoShiftSchedule gives it, and the first match's _id is returned; the test fails if there is
     * none.
     */
    static long saveAndSync(Application app, Scheduler s) {
        s.saveToXml(app);
        DataSource.updateXmlSchedules(app);
        Cursor c = app.getContentResolver().query(UriCreator.teamsTableUri(), null, "name = ?", new String[]{"Team 1"}, null);
        assertTrue(c.moveToFirst());
        long teamId = c.getLong(c.getColumnIndexOrThrow("_id"));
        c.close();
        return teamId;
    }

    @Test
    public void dbScheduleDaysComeFromShiftRows() {
        long scheduleId = idOf(cr.insert(UriCreator.schedulesTableUri(),
                new SchedulesTable.CvBuilder().setName("Manual").setType(1).create()));
        long teamId = idOf(cr.insert(UriCreator.teamsTableUri(),
                new TeamsTable.CvBuilder().setName("Me").setShortName("M").setScheduleId(scheduleId).create()));
        int jd = JulianDayConverter.getTodayJulianDay();
        cr.insert(UriCreator.shiftsTableUri(), new Shift("Night", Shift.ShiftType.NIGHT_SHIFT)
                .createShiftContentValues(scheduleId, teamId, jd + 1, false));

        // The range is end-exclusive and has no gaps: jd to jd + 3 gives rows for jd, jd + 1 and
        // jd + 2. A day without a shift row still comes back, typed UNDEFINED_SHIFT.
        Cursor c = cr.query(UriCreator.shiftsUri(teamId, jd, jd + 3, IndicationMode.NONE), null, null, null, null);
        assertNotNull(c);
        assertEquals(3, c.getCount());
        c.moveToPosition(1);
        assertEquals(jd + 1, c.getInt(c.getColumnIndexOrThrow("date")));
        assertEquals("NIGHT_SHIFT", c.getString(c.getColumnIndexOrThrow("type")));
        assertEquals(scheduleId, c.getLong(c.getColumnIndexOrThrow("schedule_id")));
        c.moveToPosition(2);
        assertEquals("UNDEFINED_SHIFT", c.getString(c.getColumnIndexOrThrow("type")));
        c.close();
    }

    @Test
    public void xmlScheduleRepeatsItsPatternAfterSaveAndLoad() {
        // Starting ten days back, the four rows start - 1 to start + 2 read Off, Day, Off, Day, so
        // the two-day pattern holds even before the team's start day.
        int start = JulianDayConverter.getTodayJulianDay() - 10;
        long teamId = saveAndSync(app, twoShiftSchedule("Periodic", start));

        Cursor c = cr.query(UriCreator.shiftsUri(teamId, start - 1, start + 3, IndicationMode.NONE), null, null, null, null);
        assertNotNull(c);
        assertEquals(4, c.getCount());
        String[] expected = {"WEEKEND", "DAY_SHIFT", "WEEKEND", "DAY_SHIFT"};
        for (int i = 0; i < 4; i++) {
            c.moveToPosition(i);
            assertEquals("day " + i, expected[i], c.getString(c.getColumnIndexOrThrow("type")));
        }
        c.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriIsRefused() {
        cr.query(Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER/nothing"), null, null, null, null);
    }

    /**
     * The URI from insert ends in the new row id.
     */
    private static long idOf(Uri uri) {
        return Long.parseLong(uri.getLastPathSegment());
    }
}
