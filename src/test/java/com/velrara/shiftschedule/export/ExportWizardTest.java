/*
 * Exercises the export wizard under Robolectric for each output it offers: calendar events, CSV,
 * XML and PDF, plus the failure message for an empty path. Each test builds the wizard, checks
 * list rows and clicks next page by page. Files are written in the background, so waitFor polls a
 * condition and settles between tries. Calendar events go to CalendarStandIn, an in-memory
 * provider registered under the calendar authority. The format is chosen by list position (0
 * calendar, 1 CSV, 3 PDF), and the XML test enters through the schedule_id extra instead.
 */
package com.velrara.shiftschedule.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;

import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.imp.ImportScheduleFromXml;
import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;
import com.velrara.shiftschedulelib.db.UriCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** The export wizard as the launcher's export item starts it, one test a format. */
@RunWith(RobolectricTestRunner.class)
public class ExportWizardTest {
    private Application app;
    private File dir;

    @Before
    public void startTheApp() throws Exception {
        com.velrara.shiftschedule.mainpage.MainScreenTest.firstRun();
        app = RuntimeEnvironment.getApplication();
        // the launcher's first run makes the base schedules
        Robolectric.buildActivity(CalendarViewerActivity.class).setup();
        settle();
        // Every file the tests write lies in this directory under the app's files dir.
        dir = new File(app.getFilesDir(), "export");
    }

    @Test
    public void calendarExportWritesEachModesEvents() throws Exception {
        // The calendar permissions are granted and the permission library's provider is created
        // before the export asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.buildContentProvider(TedPermissionProvider.class).create();
        // Registering under CalendarContract.AUTHORITY sends the wizard's calendar queries and
        // inserts to this in-memory database.
        CalendarStandIn calendar = Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        // all-day events: every day of this month, the last one included; busy only on working shifts
        exportToCalendar(0);
        int days = java.util.Calendar.getInstance().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // A where clause of "1" matches every row, so this counts all events.
        assertEquals(days, count(calendar, "1"));
        assertEquals(days, count(calendar, "allDay = 1 AND length(title) > 0"));
        // Only the first event's time zone is read, and it must be the device's default zone.
        assertEquals(java.util.TimeZone.getDefault().getID(), calendar.db.compileStatement("SELECT eventTimezone FROM events").simpleQueryForString());
        int working = count(calendar, "availability = " + CalendarContract.Events.AVAILABILITY_BUSY);
        // The month must mix working and free days, otherwise the busy count could not tell the
        // modes apart.
        assertTrue(working + " of " + days, working > 0 && working < days);
        // by shift time, then all-day for working shifts: the working shifts alone
        exportToCalendar(1);
        // The count covers all rows, so this export must have replaced the previous one's events:
        // only the working shifts remain, as timed events that end after they start.
        assertEquals(working, count(calendar, "1"));
        assertEquals(working, count(calendar, "allDay = 0 AND dtend > dtstart"));
        exportToCalendar(3);
        assertEquals(working, count(calendar, "1"));
        assertEquals(working, count(calendar, "allDay = 1 AND availability = " + CalendarContract.Events.AVAILABILITY_BUSY));
    }

    /** The first schedule's first team, this month, busy, in the given event mode. */
    private void exportToCalendar(int mode) throws Exception {
        // pick already clicks next, so after the format and the schedule only next is needed for
        // the team and interval pages.
        ExportWizardActivity wizard = startWizard(0, new Intent());
        pick(wizard, 0);        // schedule
        next(wizard);           // team
        next(wizard);           // interval: this month
        ((android.widget.Spinner) wizard.findViewById(R.id.event_mode)).setSelection(mode);
        ((android.widget.CheckBox) wizard.findViewById(R.id.busy)).setChecked(true);
        // Settling lets the spinner's and the check box's listeners run before the wizard moves
        // on.
        settle();
        next(wizard);           // extra settings
        next(wizard);           // calendar: exports
    }

    private static int count(CalendarStandIn calendar, String where) {
        // The where clause is spliced into the SQL as given and the single count is returned.
        return (int) calendar.db.compileStatement("SELECT count(*) FROM events WHERE " + where).simpleQueryForLong();
    }

    @Test
    public void csvFileHoldsDatesAndTeamRows() throws Exception {
        ExportWizardActivity wizard = startWizard(1, new Intent());
        pick(wizard, 2);        // schedule: a four-team one (AMKR 170, after 5/2 and AMKR 090)
        next(wizard);           // interval: this month
        // no file picker: Browse shows the install step, and Back returns to this one
        shadowOf(app).checkActivities(true);
        wizard.findViewById(R.id.browse).performClick();
        settle();
        wizard.findViewById(R.id.prev_button).performClick();
        settle();
        File file = new File(dir, "out.csv");
        setPath(wizard, file.getPath());
        next(wizard);
        // Five lines: the header with the dates and one row for each of the four teams.
        waitFor(() -> lines(file).size() == 5);     // written in the background
        List<String> lines = lines(file);
        // The header starts with an empty cell before the dates, so its fields after the first are
        // the days, at least 28 of them.
        assertTrue(lines.get(0).startsWith(";"));
        int days = lines.get(0).split(";").length - 1;
        assertTrue(days >= 28);
        for (String team : lines.subList(1, 5)) {
            // A limit of -1 keeps trailing empty fields, so a 31-day month gives 32 fields even
            // when the last days are empty.
            assertEquals(days + 1, team.split(";", -1).length);
            assertTrue(team, team.matches("Team \\d;.*\\w.*"));
        }
    }

    @Test
    public void xmlFileIsReadBackByTheImport() throws Exception {
        // The first row of the schedules table, in whatever order the provider returns them.
        Cursor c = app.getContentResolver().query(UriCreator.schedulesTableUri(), null, null, null, null);
        c.moveToFirst();
        long scheduleId = c.getLong(c.getColumnIndex("_id"));
        c.close();
        // the share helper's path: a known schedule starts at the team step
        ExportWizardActivity wizard = Robolectric.buildActivity(ExportWizardActivity.class,
                new Intent(app, ExportWizardActivity.class).putExtra("schedule_id", scheduleId)).setup().get();
        settle();
        next(wizard);           // team
        next(wizard);           // interval: this month
        ((EditText) wizard.findViewById(R.id.export_schedule_name)).setText("exported");
        setPath(wizard, dir.getPath());
        next(wizard);
        File file = new File(dir, "exported.xml");
        waitFor(() -> file.length() > 0);
        // The written file must import without error and yield exactly one schedule named as
        // entered.
        assertTrue(new ImportScheduleFromXml(app, Uri.fromFile(file)).makeImport());
        Cursor imported = app.getContentResolver().query(UriCreator.schedulesTableUri(), null, "name = ?", new String[]{"exported"}, null);
        assertEquals(1, imported.getCount());
    }

    @Test
    public void pdfExportsAreValidPdfs() throws Exception {
        // the wall calendar's month pictures, which the user puts on the storage
        File pictures = new File(Environment.getExternalStorageDirectory(), "wallCalendar");
        // Twelve blank 40 by 30 JPEG pictures named 1.jpg to 12.jpg, one for each month.
        pictures.mkdirs();
        for (int m = 1; m <= 12; m++) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, m + ".jpg"));
        }
        File wall = exportPdf(0, 0, "wall.pdf");     // all teams, wall calendar
        File simple = exportPdf(0, 1, "simple.pdf"); // all teams, simple
        File onePage = exportPdf(1, 1, "one.pdf");   // one team, one page
        for (File f : new File[]{wall, simple, onePage}) {
            // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched as text
            // without decoding errors.
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(f + " header", text.startsWith("%PDF"));
            assertTrue(f + " pages", text.contains("/Type /Page"));
        }
        // twelve month pages and the page tree node
        assertTrue(new String(Files.readAllBytes(wall.toPath()), StandardCharsets.ISO_8859_1).split("/Type /Page").length > 13);
    }

    @Test
    public void emptyFileNameGivesTheFailureMessage() throws Exception {
        ExportWizardActivity wizard = startWizard(3, new Intent());
        pick(wizard, 0);
        next(wizard);
        next(wizard);
        setPath(wizard, "");
        next(wizard);
        // The failure is reported from the background work, so the toast is waited for.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Team position 0 exports all teams and 1 a single team, and the spinner picks the PDF layout,
     * as the callers use them.
     */
    private File exportPdf(int team, int mode, String name) throws Exception {
        ExportWizardActivity wizard = startWizard(3, new Intent());
        pick(wizard, 1);        // schedule: a four-team one
        pick(wizard, team);     // team
        ((android.widget.Spinner) wizard.findViewById(R.id.pdf_mode)).setSelection(mode);
        settle();
        next(wizard);           // settings
        File file = new File(dir, name);
        setPath(wizard, file.getPath());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Clearing the notifications first means the wait below sees only this export's
        // notification.
        notifications.cancelAll();
        next(wizard);
        // the notification that opens the finished file
        waitFor(() -> shadowOf(notifications).size() > 0);
        // The notification is read back by its id 2000, and the intent behind its content action
        // must open the finished file.
        Intent open = shadowOf(shadowOf(notifications).getNotification(2000).contentIntent).getSavedIntent();
        // The file must be shared through the app's FileProvider authority.
        assertEquals("com.velrara.shiftschedule.fileprovider", open.getData().getAuthority());
        return file;
    }

    /**
     * setClass changes the passed intent, so each caller passes a new one.
     */
    private ExportWizardActivity startWizard(int format, Intent extras) throws Exception {
        ExportWizardActivity wizard = Robolectric.buildActivity(ExportWizardActivity.class,
                extras.setClass(app, ExportWizardActivity.class)).setup().get();
        settle();
        pick(wizard, format);
        return wizard;
    }

    private void pick(ExportWizardActivity wizard, int row) throws Exception {
        // The list may be filled by background loading, so this waits until it exists and holds
        // more than row items.
        waitFor(() -> wizard.findViewById(R.id.list_view) != null && ((ListView) wizard.findViewById(R.id.list_view)).getCount() > row);
        ((ListView) wizard.findViewById(R.id.list_view)).setItemChecked(row, true);
        next(wizard);
    }

    private void setPath(ExportWizardActivity wizard, String path) {
        ((EditText) wizard.findViewById(R.id.path)).setText(path);
    }

    private void next(ExportWizardActivity wizard) throws Exception {
        wizard.findViewById(R.id.next_button).performClick();
        settle();
    }

    /**
     * A missing or unreadable file gives an empty list, so waitFor can poll before the file
     * exists.
     */
    private static List<String> lines(File file) {
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return java.util.Collections.emptyList();
        }
    }

    /**
     * Tries up to 150 times, each after a settle of about 400 ms, then fails the test if the
     * condition is still false.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * idle runs only the main-looper tasks already due without moving the clock; the sleeps give
     * background threads about 400 ms in all.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The smallest calendar provider: one account with one visible calendar, and the events written to it. */
    public static class CalendarStandIn extends ContentProvider {
        /**
         * An in-memory database made by create(null); the tests query it directly to count events.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // One visible calendar with _id 1, the columns a calendar query needs.
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, calendar_displayName TEXT, ownerAccount TEXT, visible INTEGER, name TEXT)");
            db.execSQL("INSERT INTO calendars VALUES (1, 'me@example.org', 'Work', 'me@example.org', 1, 'Work')");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER, eventTimezone TEXT, availability INTEGER)");
            return true;
        }

        /**
         * The table is the Uri's last path segment, so calendar and event Uris read their own
         * tables, while projection, selection and sortOrder are spliced in as given.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // like the platform provider, the selection goes in parentheses
            return db.rawQuery("SELECT " + String.join(",", projection) + " FROM " + uri.getLastPathSegment()
                    + " WHERE (" + selection + ") ORDER BY " + sortOrder, args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // as the platform provider checks
            if (!values.containsKey(CalendarContract.Events.CALENDAR_ID)) {
                throw new IllegalArgumentException("Event values must include a calendar_id");
            }
            // The returned Uri ends with the new event's row id.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("events", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Every delete goes to the events table, whatever the Uri.
            return db.delete("events", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
