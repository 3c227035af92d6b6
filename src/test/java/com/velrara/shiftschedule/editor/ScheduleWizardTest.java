/*
 * Drives the schedule wizard and the tab editor of a periodic schedule through their real views
 * under Robolectric, then checks the results in the stored XML files and in the app's SQLite
 * tables. Each test starts from the main activity, opens the wizard through its new_schedule menu
 * item and steps through its pages by clicking next and settling. Sub-editors started for a result
 * are built and their results handed back by runForResult. Periodic schedules are checked in their
 * XML file and as a schedules row of type 2; non-periodic and individual ones as rows of
 * schedules, teams and shifts. db is a read handle on the app's database that is opened once per
 * test.
 */
package com.velrara.shiftschedule.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedule.editor.periodic.PaymentDaysTabActivity;
import com.velrara.shiftschedule.mainpage.CalendarFragment;
import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;
import com.velrara.shiftschedule.mainpage.SelectScheduleDialog;
import com.velrara.shiftschedule.preferences.BrigadesListAdapter;
import com.velrara.shiftschedule.preferences.PaymentDaysAdapter;
import com.velrara.shiftschedule.preferences.ScheduleEditorActivity;
import com.velrara.shiftschedule.preferences.ShiftListAdapter;
import com.velrara.shiftschedule.providers.SchedulesContentProvider;
import com.velrara.shiftschedule.scheduleview.ScheduleViewEntry;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.PaymentDay;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Jobs 3, 4, 5 and 7: the schedule wizard from the main screen's new_schedule, and the tab editor of a periodic schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWizardTest {
    /**
     * The main screen, built fresh before each test; the helpers read the activities it starts
     * from its shadow.
     */
    private CalendarViewerActivity main;
    private SQLiteDatabase db;

    @Before
    public void startApp() {
        // The external storage is marked mounted before the main activity is set up, so any code
        // of the app that checks the storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(CalendarViewerActivity.class).setup().get();
        // Settling first lets the work the main activity posts on setup finish before the database
        // is opened for reading.
        settle();
        db = new MyDbOpenHelper(main).getReadableDatabase();
    }

    /**
     * Runs 30 rounds of advancing the main looper's clock by 20 ms and sleeping 20 ms of real
     * time, about 600 ms in all. Delayed main-thread tasks and work on background threads both get
     * to run, but anything slower than that is not waited for.
     */
    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private ScheduleEditorWizardActivity startWizard(int typePosition) {
        // The menu handler must report the item as handled, and the wizard is then built from the
        // exact intent it started.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.new_schedule)));
        Intent i = shadowOf(main).getNextStartedActivity();
        ScheduleEditorWizardActivity w = Robolectric.buildActivity(ScheduleEditorWizardActivity.class, i).setup().get();
        settle();
        ((ListView) w.findViewById(R.id.list_view)).setItemChecked(typePosition, true);
        return w;
    }

    private static void next(Activity w) {
        w.findViewById(R.id.next_button).performClick();
        settle();
    }

    /**
     * Scans the list for an exact schedule-name match, checks the first one found and fails the
     * test if none is listed.
     */
    private static void checkEntry(Activity w, String name) {
        ListView l = w.findViewById(R.id.list_view);
        for (int i = 0; i < l.getCount(); i++) {
            if (((ScheduleViewEntry) l.getItemAtPosition(i)).getScheduleName().equals(name)) {
                l.setItemChecked(i, true);
                return;
            }
        }
        fail(name + " not listed");
    }

    /** Runs the activity the host started for a result, lets it act, and hands its result back. */
    private static <T extends Activity> void runForResult(Activity host, Class<T> c, java.util.function.Consumer<T> act) {
        // Takes the next intent started for a result, so each call has to follow exactly one such
        // start by the host.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        T a = Robolectric.buildActivity(c, started).setup().get();
        act.accept(a);
        // Delivers the sub-activity's result code and data to the host as onActivityResult would,
        // then settles so that the host's handling of the result runs.
        shadowOf(host).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        settle();
    }

    /**
     * Asserts both that a schedule row of that name exists and that its schedule_type matches, and
     * returns the _id of the first such row.
     */
    private long scheduleId(String name, int type) {
        Cursor c = db.rawQuery("SELECT _id, schedule_type FROM schedules WHERE name = ?", new String[]{name});
        assertTrue(name, c.moveToFirst());
        assertEquals(type, c.getInt(1));
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /**
     * Runs a query whose single argument is the id; a COUNT(*) query always yields one row, so the
     * first row can be read without a check.
     */
    private int count(String sql, long id) {
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void periodicScheduleWithDragDropShiftTeamAndPayDayIsSavedAndShown() throws Exception {
        ScheduleEditorWizardActivity w = startWizard(0);
        next(w);
        checkEntry(w, "5/2 standard week");
        next(w);
        ViewGroup row = w.findViewById(R.id.inner_layout);
        int cells = row.getChildCount() - 1; // the last child is the plus cell
        // drag the first shift onto the delete zone
        assertTrue(row.getChildAt(0).performLongClick());
        View zone = w.findViewById(R.id.delete_zone);
        int[] xy = new int[2];
        zone.getLocationOnScreen(xy);
        long t = SystemClock.uptimeMillis();
        w.findViewById(R.id.drag_layer).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                xy[0] + zone.getWidth() / 2f, xy[1] + zone.getHeight() / 2f, 0));
        settle();
        // The plus cell is left out on both sides, so for example 7 shift cells before the drop
        // leave 6 after it.
        assertEquals(cells - 1, row.getChildCount() - 1);
        // the shift editor renames the (new) first shift
        row.getChildAt(0).performClick();
        runForResult(w, ShiftEditorActivity.class, a -> {
            ((EditText) a.findViewById(R.id.shift_editor_edit_text)).setText("Early");
            a.findViewById(R.id.shift_editor_button_OK).performClick();
        });
        w.findViewById(R.id.add_team_button).performClick();
        runForResult(w, TeamEditorActivity.class, a -> {
            ((EditText) a.findViewById(R.id.edit_brigade)).setText("Team Z");
            a.findViewById(R.id.button_br_editor_OK).performClick();
        });
        w.findViewById(R.id.pay_days_button).performClick();
        // The pay-days editor is built from the plain started intent, and its scheduler is read
        // through a static getter, so the count taken before the add button shows the one day it
        // adds.
        PaymentDaysTabActivity pd = Robolectric.buildActivity(PaymentDaysTabActivity.class,
                shadowOf(w).getNextStartedActivity()).setup().get();
        int payDays = PaymentDaysTabActivity.getScheduler().getPaymentDays().size();
        pd.findViewById(R.id.list_add_item_button).performClick();
        pd.finish();
        next(w);
        ((EditText) w.findViewById(R.id.name)).setText("Rota 5/2");
        next(w);
        assertTrue(w.isFinishing());

        // The file name uses '_' where the schedule name has '/': "Rota 5/2" is stored as "Rota
        // 5_2.xml", while the schedules row keeps the slash.
        Scheduler saved = Scheduler.loadFromXmlOrThrow(
                new File(Storage.buildStorageName(w.getPackageName()), "Rota 5_2.xml").getPath());
        // Each edit must appear in the saved file: one shift fewer after the drop, the renamed
        // first shift, the added team and one more pay day.
        assertEquals(cells - 1, saved.getShifts().size());
        assertEquals("Early", saved.getShifts().get(0).getName());
        assertTrue(saved.getBrigades().stream().map(Brigade::getName).anyMatch("Team Z"::equals));
        assertEquals(payDays + 1, saved.getPaymentDays().size());
        long id = scheduleId("Rota 5/2", 2);

        // the main screen lists it and opens it
        main.onOptionsItemSelected(new RoboMenuItem(R.id.select_schedule));
        settle();
        SelectScheduleDialog dlg = (SelectScheduleDialog) main.getSupportFragmentManager().findFragmentByTag("SELECT_SCHEDULE");
        ListView list = ((AlertDialog) dlg.getDialog()).getListView();
        int pos = -1;
        // The row is matched by its item id, which is the schedule's _id, because the dialog lists
        // the other schedules too.
        for (int i = 0; i < list.getCount(); i++) if (list.getItemIdAtPosition(i) == id) pos = i;
        assertTrue(pos >= 0);
        list.performItemClick(null, pos, id);
        settle();
        // Clicking the row must make it the calendar's current schedule, read through the static
        // schedulerId of the fragment's companion.
        assertEquals(id, CalendarFragment.Companion.getSchedulerId());
    }

    /**
     * Takes the non-periodic type and keeps every page's default values, the save page included,
     * so the schedule covers the current month; the wizard is returned so that the caller can
     * check whether it finished.
     */
    private ScheduleEditorWizardActivity saveNonPeriodic(String name) {
        ScheduleEditorWizardActivity w = startWizard(1);
        next(w); // template
        next(w); // pattern
        next(w); // interval
        next(w); // save: this month
        ((EditText) w.findViewById(R.id.name)).setText(name);
        next(w);
        return w;
    }

    @Test
    public void nonPeriodicScheduleIsWrittenAsRows() {
        assertTrue(saveNonPeriodic("Plant").isFinishing());
        long id = scheduleId("Plant", 1);
        int teams = count("SELECT COUNT(*) FROM teams WHERE schedule_id = ?", id);
        assertTrue(teams > 1);
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // One shift row per team and day of the current month, e.g. 4 teams in a 30-day month give
        // 120 rows.
        assertEquals(teams * days, count("SELECT COUNT(*) FROM shifts WHERE schedule_id = ?", id));

        // the same name again: the message, and no rows of a schedule that isn't there
        saveNonPeriodic("Plant");
        assertTrue(ShadowToast.showedToast(main.getString(R.string.schedule_exists_yet)));
        assertEquals(teams, count("SELECT COUNT(*) FROM teams WHERE schedule_id = ?", id));
        assertEquals(teams * days, count("SELECT COUNT(*) FROM shifts WHERE schedule_id = ?", id));
        // Orphans are counted over the whole database, so any team or shift row whose schedule_id
        // has no schedules row fails the test.
        assertEquals(0, android.database.DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM teams WHERE schedule_id NOT IN (SELECT _id FROM schedules)", null));
        assertEquals(0, android.database.DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM shifts WHERE schedule_id NOT IN (SELECT _id FROM schedules)", null));
    }

    @Test
    public void individualScheduleCopiesTheBaseTeamsShifts() {
        ScheduleEditorWizardActivity w = startWizard(2);
        next(w); // base schedules
        checkEntry(w, main.getString(R.string.amkr090));
        next(w); // its first team
        next(w); // interval
        next(w); // save: this month
        // back to the teams, and the second one instead
        w.findViewById(R.id.prev_button).performClick();
        settle();
        w.findViewById(R.id.prev_button).performClick();
        settle();
        ListView teams = w.findViewById(R.id.list_view);
        teams.setItemChecked(1, true);
        // The team's name is taken from the list item's toString, which has to match teams.name
        // for the lookup in teamId.
        String team = teams.getItemAtPosition(1).toString();
        next(w);
        next(w);
        ((EditText) w.findViewById(R.id.name)).setText("Mine");
        next(w);
        assertTrue(w.isFinishing());
        long id = scheduleId("Mine", 1);
        // An individual schedule holds exactly one team, with one shift row per day of the month.
        assertEquals(1, count("SELECT COUNT(*) FROM teams WHERE schedule_id = ?", id));
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(days, count("SELECT COUNT(*) FROM shifts WHERE schedule_id = ?", id));
        long base = scheduleId(main.getString(R.string.amkr090), 2);
        // The copied team's shift names, day by day as the content provider returns them, must
        // equal those of the chosen base team.
        assertEquals(monthShifts(teamId(base, team)), monthShifts(teamId(id, null)));
    }

    /** The schedule's team of that name, or its only team for null. */
    private long teamId(long scheduleId, String name) {
        String id = String.valueOf(scheduleId);
        // longForQuery reads the first column of the first row and throws when no row matches, so
        // a missing team fails the test.
        return name == null
                ? android.database.DatabaseUtils.longForQuery(db, "SELECT _id FROM teams WHERE schedule_id = ?", new String[]{id})
                : android.database.DatabaseUtils.longForQuery(db, "SELECT _id FROM teams WHERE schedule_id = ? AND name = ?", new String[]{id, name});
    }

    /** A team's shift names over this month, as the calendar reads them. */
    private List<String> monthShifts(long teamId) {
        // Today with the day of month set to 1; the query runs from that Julian day to it plus the
        // month's length, e.g. begin to begin + 31 for a 31-day month.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int begin = JulianDayConverter.julianDayFromCalendar(first);
        List<String> names = new ArrayList<>();
        try (Cursor c = main.getContentResolver().query(SchedulesContentProvider.makeShiftsUri(main, teamId, begin,
                begin + first.getActualMaximum(Calendar.DAY_OF_MONTH)), null, null, null, null)) {
            while (c.moveToNext()) names.add(c.getString(c.getColumnIndex("name")));
        }
        return names;
    }

    /**
     * The editor gets only the file path; it loads the scheduler from that path itself.
     */
    private ScheduleEditorActivity openTabEditor(String path) {
        // as FromXmlCalendarFragment.runEditor starts it
        Intent i = new Intent(main, ScheduleEditorActivity.class).putExtra("schedule_for_edit", path);
        ScheduleEditorActivity e = Robolectric.buildActivity(ScheduleEditorActivity.class, i).setup().get();
        settle();
        return e;
    }

    /** The tabs' activities don't start under Robolectric: their adapters edit the host's scheduler as they do. */
    private static void editAsTheTabsDo(ScheduleEditorActivity e) {
        // Every kind of edit changes something countable: one shift and one team are appended, one
        // pay day is inserted at the front, and the periodic flag is flipped.
        Scheduler s = e.getScheduler();
        new ShiftListAdapter(e, s).addShift(s.getShifts().size(), new Shift("Late", Shift.ShiftType.UNDEFINED_SHIFT));
        new BrigadesListAdapter(e, s).addBrigade(s.getBrigades().size(), new Brigade("Team Z", 2024, 0, 1));
        new PaymentDaysAdapter(e, s).add(0, new GregorianCalendar(), PaymentDay.RepeatMode.ONCE_PER_N_MONTH, 1);
        s.setUnPeriodic(!s.isUnPeriodic());
    }

    @Test
    public void tabEditorRewritesTheFileOnFinishAndCancelDiscards() throws Exception {
        // The base schedule is stored as a periodic schedule of type 2 whose row points to its XML
        // file.
        long id = scheduleId(main.getString(R.string.amkr090), 2);
        Cursor c = db.rawQuery("SELECT path_to_schedule FROM schedules WHERE _id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        Scheduler before = Scheduler.loadFromXmlOrThrow(path);

        ScheduleEditorActivity e = openTabEditor(path);
        assertEquals(before.getShifts().size(), e.getScheduler().getShifts().size());
        editAsTheTabsDo(e);
        e.finishFromChild(null); // a tab that finishes makes the host save
        assertTrue(e.isFinishing());
        // Saving on a tab's finish must also set RESULT_OK on the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Scheduler after = Scheduler.loadFromXmlOrThrow(path);
        assertEquals(before.getShifts().size() + 1, after.getShifts().size());
        assertEquals(before.getBrigades().size() + 1, after.getBrigades().size());
        assertEquals(before.getPaymentDays().size() + 1, after.getPaymentDays().size());
        assertEquals(!before.isUnPeriodic(), after.isUnPeriodic());

        // The file's bytes after the first save; a second round of edits closed with cancel must
        // leave them exactly unchanged.
        byte[] saved = Files.readAllBytes(new File(path).toPath());
        e = openTabEditor(path);
        editAsTheTabsDo(e);
        assertTrue(e.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_cancel)));
        assertTrue(e.isFinishing());
        assertEquals(new String(saved), new String(Files.readAllBytes(new File(path).toPath())));
    }
}
