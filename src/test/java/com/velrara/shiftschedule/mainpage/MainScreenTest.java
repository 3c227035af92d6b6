/*
 * Drives CalendarViewerActivity, the launcher, through its menus, dialogs and grid taps, then
 * checks the outcome in the content provider, in schedule XML files, in toasts or in the intents
 * of started activities. Every test starts from a first run: storage is mounted and the schedules
 * folder is deleted, so the launcher generates its sample schedules again. Each helper performs
 * one UI action and then calls settle(), so posted work finishes before the assertions run. The
 * current schedule, team, mode and action mode are read from CalendarFragment.Companion, which
 * acts as shared state across the helpers. Screens started for a result are built as separate
 * activities from the captured intent, and their result is handed back with receiveResult.
 */
package com.velrara.shiftschedule.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.RenameScheduleActivity;
import com.velrara.shiftschedule.SelectRepeatIntervalActivity;
import com.velrara.shiftschedule.TeamsEditorActivity;
import com.velrara.shiftschedule.allschedulesviewer.ShowAllSchedulesActivity;
import com.velrara.shiftschedule.dayviewer.DayViewerActivity;
import com.velrara.shiftschedule.export.ExportWizardActivity;
import com.velrara.shiftschedule.mainpage.calendar.CalendarCursorAdapter;
import com.velrara.shiftschedule.mainpage.calendar.GridViewCompat3;
import com.velrara.shiftschedule.editor.ShiftEditorActivity;
import com.velrara.shiftschedule.preferences.Preferences;
import com.velrara.shiftschedulelib.db.ScheduleUri;
import com.velrara.shiftschedulelib.JulianDayConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The launcher's jobs from the app's start, on the schedules the first run generates. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void mountStorageForAFirstRun() {
        firstRun();
    }

    /** Mounted storage, as on a device, and no schedules folder yet: the app's start is its first run. */
    public static void firstRun() {
        // Storage must read as mounted, because the folder path and the launcher's first-run
        // generation both depend on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        java.io.File dir = new java.io.File(com.velrara.shiftschedulelib.Storage.buildStorageName(org.robolectric.RuntimeEnvironment.getApplication()));
        if (dir.exists()) {
            // The files are deleted before the folder, because File.delete fails on a non-empty
            // directory. Only one level of files is removed.
            for (java.io.File f : dir.listFiles()) f.delete();
            dir.delete();
        }
    }

    /**
     * Runs thirty rounds of idling the main looper, with a 20 ms sleep in each, about 600 ms in
     * total. Work that other threads post back to the looper in that time, and anything it queues
     * in turn, gets to run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the app's launcher; with a schedule name, opens that schedule's first team. */
    static CalendarViewerActivity start(Intent intent, int schedule) throws Exception {
        CalendarViewerActivity a = Robolectric.buildActivity(CalendarViewerActivity.class, intent).setup().get();
        // setup() takes the activity through create, start and resume.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the delayed startup date
        settle();
        // Zero means no string resource was given, and the launcher keeps the schedule it opened.
        // Otherwise the resource is resolved to a name, the name to an id, and that schedule is
        // selected.
        if (schedule != 0) {
            a.onScheduleSelected(scheduleId(a, a.getString(schedule)));
            settle();
        }
        return a;
    }

    /**
     * Returns -1 when no schedule row has the name. Tests use this to assert that a schedule is
     * absent or was removed.
     */
    static long scheduleId(Activity a, String name) {
        try (Cursor c = a.getContentResolver().query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "name = ?", new String[]{name}, null)) {
            return c.moveToFirst() ? c.getLong(c.getColumnIndex("_id")) : -1;
        }
    }

    static boolean menu(CalendarViewerActivity a, int id) throws Exception {
        // RoboMenuItem carries only the id, so this goes through the same handler a real menu tap
        // would. The boolean reports whether the launcher handled it.
        boolean handled = a.onOptionsItemSelected(new RoboMenuItem(id));
        settle();
        return handled;
    }

    static void clickItem(Dialog d, int position) throws Exception {
        ListView list = ((AlertDialog) d).getListView();
        // The click passes the adapter's id for that row, so listeners that act on the id, such as
        // schedule selection, get the real schedule id.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle();
    }

    /** A tap on a day of the shown month page. */
    static void tap(CalendarViewerActivity a, int julianDay) throws Exception {
        GridViewCompat3 grid = a.getCurrentFragment().getGridView();
        // The adapter maps the Julian day to its grid position. A fresh View stands in for the
        // cell and the position doubles as the id, so the listener must work from the position.
        int pos = ((CalendarCursorAdapter) grid.getAdapter()).getItemPosition(julianDay);
        grid.performItemClick(new View(a), pos, pos);
        settle();
    }

    public static String shift(Activity a, int julianDay) {
        return column(a, julianDay, "name");
    }

    static String column(Activity a, int julianDay, String column) {
        // Looks up the shown team from CalendarFragment and the given day. It returns null when
        // the day has no row, which tests use to check a cleared day.
        try (Cursor c = a.getContentResolver().query(ScheduleUri.SHIFTS_CONTENT_URI, null, "team_id = ? AND date = ?",
                new String[]{String.valueOf(CalendarFragment.Companion.getTeamId()), String.valueOf(julianDay)}, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void browse() throws Exception {
        CalendarViewerActivity a = start(new Intent(), 0);
        assertNotEquals(-1L, CalendarFragment.Companion.getTeamId());
        assertTrue(((TextView) a.findViewById(R.id.brigade_name)).getText().length() > 0);
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertDayView(a, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        // Page 5000 is the current month, as the goto_today check below confirms. Page 5001 is the
        // next month, and its title is kept to compare after the jump back.
        a.getPager().setCurrentItem(5001);
        settle();
        String next = ((TextView) a.findViewById(R.id.titles)).getText().toString();
        assertTrue(menu(a, R.id.goto_today));
        assertEquals(5000, a.getPager().getCurrentItem());
        assertNotEquals(next, ((TextView) a.findViewById(R.id.titles)).getText().toString());
        assertEquals(JulianDayConverter.getTodayJulianDay(), a.getCheckedJulianDay());

        // goto_date: the picker's date becomes the middle page, and the day actions use it
        gotoDate(a, 2020, 1, 10);
        // Months count from 0, so month 1 in gotoDate is February.
        assertEquals("February, 2020", a.getCurrentFragment().getTitle().toString());
        assertDayView(a, 2020, 1, 10);
        assertTapMovesTheOutline(a, JulianDayConverter.julianDay(2020, 1, 10), JulianDayConverter.julianDay(2020, 1, 12));
        // After switching to the sample schedule, gotoDate has to work again on another schedule,
        // here for 9 June 2027.
        a.onScheduleSelected(scheduleId(a, a.getString(R.string.sample)));
        settle();
        gotoDate(a, 2027, 5, 9);
        assertDayView(a, 2027, 5, 9);
        assertTapMovesTheOutline(a, JulianDayConverter.julianDay(2027, 5, 9), JulianDayConverter.julianDay(2027, 5, 17));

        // select_schedule, then select_brigade: the second team of AMKR 090
        menu(a, R.id.select_schedule);
        Dialog schedules = ShadowDialog.getLatestDialog();
        long sample = scheduleId(a, a.getString(R.string.amkr090));
        ListView list = ((AlertDialog) schedules).getListView();
        int pos = 0;
        while (list.getItemIdAtPosition(pos) != sample) pos++;
        clickItem(schedules, pos);
        assertEquals(sample, CalendarFragment.Companion.getSchedulerId());
        long firstTeam = CalendarFragment.Companion.getTeamId();
        menu(a, R.id.select_brigade);
        // Position 1 is the schedule's second team. The schedule id must not change when only the
        // team changes.
        clickItem(ShadowDialog.getLatestDialog(), 1);
        assertNotEquals(firstTeam, CalendarFragment.Companion.getTeamId());
        assertEquals(sample, CalendarFragment.Companion.getSchedulerId());

        menu(a, R.id.select_ind_mode);
        clickItem(ShadowDialog.getLatestDialog(), 1);
        // The value at the clicked position of ind_mode_values must now be the stored
        // indication-mode preference.
        assertEquals(a.getResources().getStringArray(R.array.ind_mode_values)[1], String.valueOf(Preferences.indMode.asInt()));
    }

    static void gotoDate(CalendarViewerActivity a, int year, int month, int day) throws Exception {
        menu(a, R.id.goto_date);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker without UI input. The positive button then sends the date to
        // the launcher.
        picker.updateDate(year, month, day);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** In view mode a tap moves the outline (the selected cell's stroke) from the checked day to the tapped one. */
    static void assertTapMovesTheOutline(CalendarViewerActivity a, int checked, int tapped) throws Exception {
        assertTrue(outlined(a, checked));
        tap(a, tapped);
        assertTrue(outlined(a, tapped));
        assertTrue(!outlined(a, checked));
    }

    public static boolean outlined(CalendarViewerActivity a, int julianDay) {
        GridViewCompat3 grid = a.getCurrentFragment().getGridView();
        // getChildAt counts only the cells on screen, so the first visible position is subtracted
        // from the adapter position.
        View cell = grid.getChildAt(((CalendarCursorAdapter) grid.getAdapter()).getItemPosition(julianDay) - grid.getFirstVisiblePosition());
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        cell.draw(new android.graphics.Canvas(b));
        // The cell is drawn into a bitmap, and the pixel two pixels from its left edge at half its
        // height is compared with the prefcToday color. An outlined cell has that color there. The
        // browse test, which calls this, is annotated with native graphics mode.
        return b.getPixel(2, cell.getHeight() / 2) == Preferences.prefcToday;
    }

    /** The bottom menu's 'Day view' opens the given date (month from 0). */
    static void assertDayView(CalendarViewerActivity a, int year, int month, int day) throws Exception {
        menu(a, R.id.show_all_brigades_day_view);
        Intent i = next(a, DayViewerActivity.class);
        // The three extras are joined into one string, so a failed assertion shows the whole date.
        assertEquals(year + "-" + month + "-" + day, i.getIntExtra("mYear", 0) + "-" + i.getIntExtra("mMonth", 0) + "-" + i.getIntExtra("day", 0));
    }

    /** Edit mode on the sample (DB) schedule: a tapped day goes through ShiftEditorActivity into its row, or into all of its type. */
    @Test
    public void editModeTapOpensShiftEditorAndStoresTheShift() throws Exception {
        CalendarViewerActivity a = start(new Intent(), R.string.sample);
        menu(a, R.id.set_mode);
        // set_mode switches the fragment to mode 2, edit mode. It also shows a dialog, which is
        // dismissed here.
        assertEquals(2, CalendarFragment.Companion.getMode());
        ShadowDialog.getLatestDialog().dismiss();
        int today = JulianDayConverter.getTodayJulianDay();
        editTappedDay(a, today, "Edited", Dialog.BUTTON_NEGATIVE); // WhichShiftsNeedToEditDialog: "selected only"
        assertEquals("Edited", shift(a, today));
        // The tapped day's type is kept, so the query after the "all shifts" answer can find every
        // row of that type.
        String type = column(a, today, "type");
        editTappedDay(a, today, "All", Dialog.BUTTON_POSITIVE); // "all shifts"
        String[] args = {String.valueOf(CalendarFragment.Companion.getTeamId()), type};
        try (Cursor c = a.getContentResolver().query(ScheduleUri.SHIFTS_CONTENT_URI, null, "team_id = ? AND type = ?", args, null)) {
            // More than one row, so the rename is shown to reach days other than the tapped one.
            assertTrue(c.getCount() > 1);
            while (c.moveToNext()) assertEquals("All", c.getString(c.getColumnIndex("name")));
        }

        // a periodic schedule's file
        long amkr = scheduleId(a, a.getString(R.string.amkr090));
        a.onScheduleSelected(amkr);
        settle();
        // AMKR 090 is periodic, so the edit is checked in its XML file, found through
        // path_to_schedule, rather than in shift rows.
        editTappedDay(a, today, "All", Dialog.BUTTON_POSITIVE);
        String path;
        try (Cursor c = a.getContentResolver().query(ScheduleUri.SCHEDULES_CONTENT_URI, null, "_id = ?", new String[]{String.valueOf(amkr)}, null)) {
            c.moveToFirst();
            path = c.getString(c.getColumnIndex("path_to_schedule"));
        }
        java.util.List<com.velrara.shiftschedulelib.Shift> shifts = com.velrara.shiftschedulelib.Scheduler.loadFromXmlOrThrow(path).getShifts();
        // Finds the type of the shift renamed to All. Every shift of that type in the file must
        // carry the name.
        com.velrara.shiftschedulelib.Shift.ShiftType edited = shifts.stream().filter(s -> s.getName().equals("All")).findFirst().get().getType();
        assertTrue(shifts.stream().filter(s -> s.getType() == edited).count() > 1);
        assertTrue(shifts.stream().filter(s -> s.getType() == edited).allMatch(s -> s.getName().equals("All")));
    }

    /** Taps a day in edit mode, renames its shift in ShiftEditorActivity and answers WhichShiftsNeedToEditDialog. */
    static void editTappedDay(CalendarViewerActivity a, int day, String name, int button) throws Exception {
        tap(a, day);
        // In edit mode a tap starts ShiftEditorActivity for a result. The editor is built from the
        // same intent, and its result intent is passed back as if the user had confirmed.
        Intent editorIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ShiftEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        ShiftEditorActivity editor = Robolectric.buildActivity(ShiftEditorActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.shift_editor_edit_text)).setText(name);
        editor.findViewById(R.id.shift_editor_button_OK).performClick();
        shadowOf(a).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Thread.sleep(300);
        settle();
    }

    /** The edit-mode context menu's action_mode, then the given days tapped into the selection. */
    static void actionMode(CalendarViewerActivity a, int first, int... more) throws Exception {
        GridViewCompat3 grid = a.getCurrentFragment().getGridView();
        int pos = ((CalendarCursorAdapter) grid.getAdapter()).getItemPosition(first);
        // The context menu is opened on the first day's cell. Its on-screen index is the adapter
        // position minus the first visible position.
        assertTrue(grid.showContextMenuForChild(grid.getChildAt(pos - grid.getFirstVisiblePosition())));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        int i = 0;
        while (((android.view.MenuItem) menu.getListView().getItemAtPosition(i)).getItemId() != R.id.action_mode) i++;
        clickItem(menu, i);
        for (int day : more) tap(a, day);
    }

    static void action(int id) throws Exception {
        // Runs the item on the action mode kept in CalendarFragment, the same one the context menu
        // started.
        CalendarFragment.Companion.getMActionMode().getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** Picks a shift in the list the action mode shows; returns its name. */
    static String pickShift(int position) throws Exception {
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each row of the pick list is a cursor row, so the shift's name is read from it at that
        // position.
        Cursor c = (Cursor) pick.getListView().getItemAtPosition(position);
        String name = c.getString(c.getColumnIndex("name"));
        clickItem(pick, position);
        Thread.sleep(300);
        settle();
        return name;
    }

    /** The multi-select action mode of edit mode on the sample schedule: set, insert, alarm, delete, clear, select, import. */
    @Test
    public void editModeActionMode() throws Exception {
        CalendarViewerActivity a = start(new Intent(), R.string.sample);
        menu(a, R.id.set_mode);
        ShadowDialog.getLatestDialog().dismiss();
        // d is the first shift day plus 7, on the page now shown.
        int d = firstShiftDay(a);
        String at3 = shift(a, d + 3);
        // d+3 is tapped twice, so it ends unchecked. ed_set_shift therefore changes d to d+2 and
        // leaves at3 on d+3.
        actionMode(a, d, d + 1, d + 2, d + 3, d + 3);  // d + 3 checked, then unchecked
        action(R.id.ed_set_shift);
        String set = pickShift(1);
        for (int i = 0; i < 3; i++) assertEquals(set, shift(a, d + i));
        assertEquals(at3, shift(a, d + 3));
        actionMode(a, d + 1);
        // Inserting at d+1 pushes the later days one forward. The set shift from d+2 lands on d+3,
        // and at3 moves from d+3 to d+4.
        action(R.id.ed_insert);
        String inserted = pickShift(0);
        assertEquals(inserted, shift(a, d + 1));
        assertEquals(set, shift(a, d + 3));
        assertEquals(at3, shift(a, d + 4));

        actionMode(a, d, d + 1);
        action(R.id.ed_enable_alarm);
        actionMode(a, d);
        action(R.id.ed_disable_alarm);
        // Alarms were turned on for d and d+1, then off for d only. The column comes back as text,
        // 0 or 1.
        assertEquals("0", column(a, d, "alarm_enabled"));
        assertEquals("1", column(a, d + 1, "alarm_enabled"));

        // d+2 is tapped twice, so only d+1 is deleted, and the later days move back one. d+1 gets
        // the set shift from d+2, and at3 returns from d+4 to d+3.
        actionMode(a, d + 1, d + 2, d + 2);
        action(R.id.ed_delete);
        assertEquals(set, shift(a, d + 1));
        assertEquals(at3, shift(a, d + 3));
        actionMode(a, d);
        // Clearing empties d's row, which reads as null, without moving d+1.
        action(R.id.ed_clear);
        assertEquals(null, shift(a, d));
        assertEquals(set, shift(a, d + 1));

        actionMode(a, d + 1);
        GridViewCompat3 grid = a.getCurrentFragment().getGridView();
        action(R.id.ed_select_the_same_shifts);
        // Each wider selection must check more cells than the one before: same shifts, then the
        // current month, then every cell. ed_clear_sel brings the count to zero.
        int same = grid.getCheckedItemCount();
        assertTrue(same > 1);
        action(R.id.ed_select_current_month);
        assertTrue(grid.getCheckedItemCount() > same);
        action(R.id.ed_select_all);
        assertEquals(grid.getCount(), grid.getCheckedItemCount());
        action(R.id.ed_clear_sel);
        assertEquals(0, grid.getCheckedItemCount());

        // import the selected days from team 1 of AMKR 090
        tap(a, d);
        // Tapping d and d+1 checks them again, as the days ed_import copies into.
        tap(a, d + 1);
        action(R.id.ed_import);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectScheduleAndTwoDatesActivity.class.getName(), pick.getComponent().getClassName());
        long amkrTeam;
        try (Cursor c = a.getContentResolver().query(ScheduleUri.TEAMS_CONTENT_URI, null, "schedule_id = ?",
                new String[]{String.valueOf(scheduleId(a, a.getString(R.string.amkr090)))}, "name")) {
            c.moveToFirst();
            amkrTeam = c.getLong(c.getColumnIndex("_id"));
        }
        // The result carries only team_id, the first AMKR 090 team by name. Day d must now hold
        // that team's shift for d, and the import ends the action mode.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("team_id", amkrTeam));
        Thread.sleep(300);
        settle();
        try (Cursor c = a.getContentResolver().query(com.velrara.shiftschedule.providers.SchedulesContentProvider
                .makeShiftsUri(a, amkrTeam, d, d + 1), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(c.getString(c.getColumnIndex("name")), shift(a, d));
        }
        assertEquals(null, CalendarFragment.Companion.getMActionMode());
    }

    /** The first day of the shown team that has a shift, shown on the middle page. */
    static int firstShiftDay(CalendarViewerActivity a) throws Exception {
        int day;
        try (Cursor c = a.getContentResolver().query(ScheduleUri.SHIFTS_CONTENT_URI, null, "team_id = ?",
                new String[]{String.valueOf(CalendarFragment.Companion.getTeamId())}, "date")) {
            c.moveToFirst();
            day = c.getInt(c.getColumnIndex("date"));
        }
        java.util.Calendar cal = JulianDayConverter.jdToCalendar(day + 7);
        // The launcher is moved to the first of the month that holds day+7. Returning day+7 leaves
        // earlier days on the grid, such as d-1, which the repeat test taps.
        a.setDate(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), 1);
        settle();
        return day + 7;
    }

    static void ok() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static Intent next(CalendarViewerActivity a, Class<?> expected) {
        // Takes the next started activity from the shadow and checks its class. The intent is
        // returned so its extras can be read.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** move_schedule, import_schedule and repeat (in this schedule and as a new periodic one) on the sample schedule. */
    @Test
    public void moveImportAndRepeat() throws Exception {
        CalendarViewerActivity a = start(new Intent(), R.string.sample);
        menu(a, R.id.set_mode);
        ShadowDialog.getLatestDialog().dismiss();
        menu(a, R.id.set_mode);
        int d = firstShiftDay(a);
        String s = shift(a, d);
        tap(a, d);
        // With d tapped, move_schedule and its OK switch to mode 3. A tap on d+2 then moves the
        // schedule so that d's shift lands on d+2.
        menu(a, R.id.move_schedule);
        ok();
        assertEquals(3, CalendarFragment.Companion.getMode());
        tap(a, d + 2);
        assertEquals(s, shift(a, d + 2));

        // import: the days d..d+3 from team 1 of AMKR 090
        tap(a, d);
        menu(a, R.id.import_schedule);
        Intent pick = next(a, SelectScheduleAndTwoDatesActivity.class);
        // The picker opens with the tapped day d as its begin day.
        assertEquals(d, pick.getIntExtra("begin_julian_day", 0));
        long amkr = scheduleId(a, a.getString(R.string.amkr090));
        // the picker screen: schedule and team spinners, the dates, OK
        SelectScheduleAndTwoDatesActivity p = Robolectric.buildActivity(SelectScheduleAndTwoDatesActivity.class, pick).setup().get();
        settle();
        android.widget.Spinner schedules = p.findViewById(R.id.schedule_selector);
        // The spinner item is chosen by its id, which must equal AMKR 090's schedule id.
        for (int i = 0; i < schedules.getCount(); i++) if (schedules.getItemIdAtPosition(i) == amkr) schedules.setSelection(i);
        settle();
        p.findViewById(R.id.ok).performClick();
        Intent picked = shadowOf(p).getResultIntent();
        assertEquals(amkr, picked.getLongExtra("schedule_id", -1));
        CalendarFragment.Companion.setMode(a, 2);
        // The launcher is put in mode 2 before the result arrives. The picker's intent gains
        // end_julian_day d+3, so days d to d+3 are imported.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked.putExtra("end_julian_day", d + 3));
        settle();
        String imported = shift(a, d + 1);
        assertNotNull(imported);

        // repeat d..d+2 in this schedule, through SelectRepeatIntervalActivity: from d+3 on, the range as it was
        tap(a, d);
        menu(a, R.id.repeat);
        ok();
        // repeat and its OK switch to mode 4. A tap on d-1, before the range start, gives the
        // "Wrong range selected" toast, and repeat is then started over from d.
        assertEquals(4, CalendarFragment.Companion.getMode());
        tap(a, d - 1);
        assertEquals("Wrong range selected", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(a, d);
        menu(a, R.id.repeat);
        ok();
        tap(a, d + 2);
        // The range d to d+2 is kept before choosing item 0, repeat in this schedule.
        // SelectRepeatIntervalActivity gets d+3, the day after the range, as its begin day.
        String[] range = {shift(a, d), shift(a, d + 1), shift(a, d + 2)};
        clickItem(ShadowDialog.getLatestDialog(), 0);
        Intent interval = next(a, SelectRepeatIntervalActivity.class);
        assertEquals(d + 3, interval.getIntExtra("begin_julian_day", 0));
        SelectRepeatIntervalActivity r = Robolectric.buildActivity(SelectRepeatIntervalActivity.class, interval).setup().get();
        r.findViewById(R.id.ok).performClick();
        shadowOf(a).receiveResult(interval, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        settle();
        // With a three-day range, d+4 must repeat d+1, while the range itself stays unchanged.
        assertEquals(shift(a, d + 1), shift(a, d + 4));
        assertEquals(java.util.Arrays.asList(range), java.util.Arrays.asList(shift(a, d), shift(a, d + 1), shift(a, d + 2)));

        // repeat as a new periodic schedule: its team starts on the range's first day
        tap(a, d);
        menu(a, R.id.repeat);
        ok();
        tap(a, d + 2);
        // Item 1 creates a new periodic schedule. Its name comes from the dialog's EditText, and
        // its XML file is saved in the schedules folder under that name.
        clickItem(ShadowDialog.getLatestDialog(), 1);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("Repeated");
        ok();
        Thread.sleep(500);
        settle();
        assertNotEquals(-1L, scheduleId(a, "Repeated"));
        String file = com.velrara.shiftschedulelib.Storage.buildStorageName(a) + "/Repeated.xml";
        assertEquals(d, com.velrara.shiftschedulelib.Scheduler.loadFromXmlOrThrow(file).getBrigades().get(0).getJulianDay());
    }

    /** rename (and its message for a name in use), edit_teams, share and delete from the bottom menu. */
    @Test
    public void renameTeamsShareAndDelete() throws Exception {
        CalendarViewerActivity a = start(new Intent(), R.string.sample);
        long sample = CalendarFragment.Companion.getSchedulerId();
        menu(a, R.id.rename);
        RenameScheduleActivity rename = Robolectric.buildActivity(RenameScheduleActivity.class, next(a, RenameScheduleActivity.class)).setup().get();
        ((EditText) rename.findViewById(R.id.simple_edit_text)).setText(a.getString(R.string.amkr090));
        rename.findViewById(R.id.button_editor_OK).performClick();
        // Renaming to a name that is already used shows schedule_exists, and the old name stays.
        assertEquals(a.getString(R.string.schedule_exists), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        menu(a, R.id.rename);
        rename = Robolectric.buildActivity(RenameScheduleActivity.class, next(a, RenameScheduleActivity.class)).setup().get();
        ((EditText) rename.findViewById(R.id.simple_edit_text)).setText("Mine");
        rename.findViewById(R.id.button_editor_OK).performClick();
        // After the rename, no row is left under the sample schedule's old name.
        assertEquals(-1L, scheduleId(a, a.getString(R.string.sample)));
        sample = scheduleId(a, "Mine");
        a.onScheduleSelected(sample);
        settle();

        menu(a, R.id.edit_teams);
        assertEquals(sample, next(a, TeamsEditorActivity.class).getLongExtra("schedule_id", -1));

        // a day-by-day schedule is exported first; a periodic one is sent as its XML file
        menu(a, R.id.share);
        // Sharing the day-by-day sample asks first. OK then opens ExportWizardActivity for that
        // schedule.
        ok();
        assertEquals(sample, next(a, ExportWizardActivity.class).getLongExtra("schedule_id", -1));
        a.onScheduleSelected(scheduleId(a, a.getString(R.string.amkr170)));
        settle();
        menu(a, R.id.share);
        // For a periodic schedule, share starts a chooser with the ACTION_SEND intent wrapped in
        // EXTRA_INTENT. The file's stream URI must come from the app's file provider.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().startsWith("content://com.velrara.shiftschedule.fileprovider/"));
        assertTrue(stream.toString().contains("AMKR"));

        menu(a, R.id.delete);
        ok();
        Thread.sleep(300);
        settle();
        assertEquals(-1L, scheduleId(a, a.getString(R.string.amkr170)));
        // After deleting the shown schedule, the launcher still has a team selected.
        assertNotEquals(-1L, CalendarFragment.Companion.getTeamId());
    }

    /** The long-press actions of the pref long_click_action, in view mode on the sample schedule. */
    @Test
    public void longPressActions() throws Exception {
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication());
        // Action 2 opens a dialog. After OK, the long-pressed day d must have its alarm enabled.
        prefs.edit().putString("long_click_action", "2").commit();
        CalendarViewerActivity a = start(new Intent(), R.string.sample);
        int d = firstShiftDay(a);
        GridViewCompat3 grid = a.getCurrentFragment().getGridView();
        int pos = ((CalendarCursorAdapter) grid.getAdapter()).getItemPosition(d);
        grid.getOnItemLongClickListener().onItemLongClick(grid, new View(a), pos, pos);
        settle();
        ok();
        try (Cursor c = a.getContentResolver().query(ScheduleUri.SHIFTS_CONTENT_URI, null, "team_id = ? AND date = ?",
                new String[]{String.valueOf(CalendarFragment.Companion.getTeamId()), String.valueOf(d)}, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndex("alarm_enabled")));
        }
        // Indexed by action value: 1 opens ShiftEditorActivity, 4 opens ShowAllSchedulesActivity
        // and 5 opens DayViewerActivity. Action 3 has no class and is checked as an ACTION_VIEW
        // intent.
        Class<?>[] started = {null, ShiftEditorActivity.class, null, null, ShowAllSchedulesActivity.class, DayViewerActivity.class};
        for (int action : new int[]{3, 4, 5, 1}) {
            prefs.edit().putString("long_click_action", String.valueOf(action)).commit();
            // The grid is fetched again on each pass, because the shown fragment's grid can change
            // after an action.
            grid = a.getCurrentFragment().getGridView();
            grid.getOnItemLongClickListener().onItemLongClick(grid, new View(a), pos, pos);
            settle();
            Intent i = shadowOf(a).getNextStartedActivity();
            if (started[action] != null) {
                assertEquals(started[action].getName(), i.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, i.getAction());
            }
        }
    }

    /** Opening an XML schedule file with the app imports it; the launcher then lists it. */
    @Test
    public void openingAnXmlFileImportsTheSchedule() throws Exception {
        CalendarViewerActivity a = start(new Intent(), 0);
        java.io.File file = java.io.File.createTempFile("shared", ".xml");
        // ScheduleGenerator builds AMKR 090 under the name "From a friend", and it is saved to a
        // temp file. Restarting the launcher with ACTION_VIEW on that file imports it.
        com.velrara.shiftschedule.editor.ScheduleGenerator.createScheduler(a, a.getString(R.string.amkr090), "From a friend").saveToXml(file);
        a = start(new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(file)), 0);
        assertEquals("Schedule was imported successfully.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        long id = scheduleId(a, "From a friend");
        assertNotEquals(-1L, id);
        a.onScheduleSelected(id);
        settle();
        assertEquals(id, CalendarFragment.Companion.getSchedulerId());
    }
}
