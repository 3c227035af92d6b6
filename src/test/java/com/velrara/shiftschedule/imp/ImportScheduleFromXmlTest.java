/*
 * Checks ImportScheduleFromXml against temporary XML files. The first test builds a non-periodic
 * Scheduler with two shifts and one team, saves it, removes the count_hours_mode element from the
 * text, imports it, and reads the team and its first days back through the content resolver. The
 * second test imports a file that is not XML. It expects the import to be refused and the
 * schedules folder to stay empty. The schedule folder is emptied before each test, so the file
 * count in the second test starts from zero.
 */
package com.velrara.shiftschedule.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.velrara.shiftschedule.providers.MainProviderTest;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.UriCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashSet;

/**
 * Opening an XML schedule file with the app: a non-periodic one becomes DB rows, day by day from the team's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImportScheduleFromXmlTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaMounted() {
        // The refused-file test counts the files in this folder, so it must start empty.
        MainProviderTest.emptyScheduleDir(app);
    }

    @Test
    public void nonPeriodicFileBecomesDayByDayRows() throws Exception {
        Scheduler s = new Scheduler();
        s.setName("Imported");
        s.setUnPeriodic(true);
        s.addShift(new Shift("Night", Shift.ShiftType.NIGHT_SHIFT));
        s.addShift(new Shift("Day", Shift.ShiftType.DAY_SHIFT));
        LinkedHashSet<Brigade> teams = new LinkedHashSet<>();
        Brigade me = new Brigade("Me", "M", 2024, 2, 10);
        teams.add(me);
        s.setBrigades(teams);
        File file = File.createTempFile("import", ".xml");
        s.saveToXml(file);
        // a shift as an older version wrote it, with no count_hours_mode
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Deleting the element from the saved text gives a file without that field, so the import
        // must still succeed when the value is absent.
        Files.write(file.toPath(), xml.replaceFirst("<count_hours_mode>.*</count_hours_mode>", "").getBytes("UTF-8"));

        assertTrue(new ImportScheduleFromXml(app, Uri.fromFile(file)).makeImport());

        Cursor team = app.getContentResolver().query(UriCreator.teamsTableUri(), null, "name = ?", new String[]{"Me"}, null);
        assertTrue(team.moveToFirst());
        long teamId = team.getLong(team.getColumnIndexOrThrow("_id"));
        team.close();
        // The team's Julian start day anchors the query. With two shifts in the non-periodic list,
        // day start holds Night, start+1 holds Day, and start+2 has nothing to take, so it comes
        // back as UNDEFINED_SHIFT.
        int start = me.getJulianDay();
        Cursor days = app.getContentResolver().query(UriCreator.shiftsUri(teamId, start, start + 3, IndicationMode.NONE), null, null, null, null);
        String[] expected = {"NIGHT_SHIFT", "DAY_SHIFT", "UNDEFINED_SHIFT"};
        for (int i = 0; i < 3; i++) {
            days.moveToPosition(i);
            assertEquals(expected[i], days.getString(days.getColumnIndexOrThrow("type")));
        }
        days.close();
    }

    @Test
    public void aFileThatIsNoScheduleIsRefused() throws Exception {
        File file = File.createTempFile("import", ".xml");
        Files.write(file.toPath(), "not a schedule".getBytes());
        assertFalse(new ImportScheduleFromXml(app, Uri.fromFile(file)).makeImport());
        // The listing of the schedules folder must be empty, so a refused file leaves no copy
        // behind.
        assertEquals(0, new File(Storage.buildStorageName(app)).list().length);
    }
}
