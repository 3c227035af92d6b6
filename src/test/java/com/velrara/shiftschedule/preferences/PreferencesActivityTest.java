/*
 * Tests the settings screens with Robolectric. Covered are the preference types and defaults, the
 * buy-key item that opens a market intent, a shift colour change reaching the calendar, the
 * language applied at Application start, and the text size saved on pause. todayCellColour builds
 * the main activity and finds the grid of the pager's current page. It works out today's position
 * from the grid's first Julian day and reads the colour from that cell's private cp field by
 * reflection. The colour test calls it before and after the change, so both reads see the same
 * calendar set-up.
 */
package com.velrara.shiftschedule.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.ShiftScheduleApplication;
import com.velrara.shiftschedule.mainpage.CalendarFragment;
import com.velrara.shiftschedule.mainpage.CalendarFragmentAdapter;
import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;
import com.velrara.shiftschedule.mainpage.calendar.GridViewCompat3;
import com.velrara.shiftschedule.mainpage.calendar.cell.CalendarCell;
import com.velrara.shiftschedule.mainpage.calendar.cell.CellParams;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen with its preferences; a shift colour, the language and the text size set there take effect. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void settingsScreenHoldsItsPreferences() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertTrue(activity.findPreference("alarm_team") instanceof CursorListPreference);
        assertTrue(activity.findPreference("holidays_calendar") instanceof CursorListPreference);
        // 8 is the value read with no shake_force saved by this test.
        assertEquals(8, ((SeekBarPreference) activity.findPreference("shake_force")).getValue());
        assertEquals("default", PreferenceManager.getDefaultSharedPreferences(activity).getString("lang", null));
    }

    @Test
    public void getTheFullVersionOpensTheKeysStorePage() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        android.preference.PreferenceScreen screen = activity.getPreferenceScreen();
        // The buy_key preference must be item 0 of the root adapter, so a click at position 0
        // opens it.
        assertEquals(activity.findPreference("buy_key"), screen.getRootAdapter().getItem(0));
        screen.onItemClick(null, null, 0, 0);
        android.content.Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, store.getAction());
        // Only the market scheme and path are checked, not the package id.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The colour the calendar's cell on today's date is drawn with. */
    private static int todayCellColour() throws Exception {
        CalendarViewerActivity a = Robolectric.buildActivity(CalendarViewerActivity.class).setup().get();
        settle();
        CalendarFragmentAdapter pages = (CalendarFragmentAdapter) a.getPager().getAdapter();
        GridViewCompat3 grid = ((CalendarFragment) pages.getFragment(a.getPager().getCurrentItem())).getGridView();
        // Item 0 of the grid is the first Julian day shown, so today's position is the difference,
        // e.g. first day 2460000 and today 2460012 give position 12.
        int pos = JulianDayConverter.getTodayJulianDay() - (Integer) grid.getItemAtPosition(0);
        // A null convertView makes the adapter build a fresh cell for that position.
        CalendarCell cell = (CalendarCell) grid.getAdapter().getView(pos, null, grid);
        // cp is private, so it is read through reflection; renaming that field breaks this helper.
        Field cp = CalendarCell.class.getDeclaredField("cp");
        cp.setAccessible(true);
        return ((CellParams) cp.get(cell)).color;
    }

    @Test
    public void shiftColourChangedInSettingsColoursTheCalendarCells() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int before = todayCellColour();
        ShiftColorActivity activity = Robolectric.buildActivity(ShiftColorActivity.class).setup().get();
        int item = 0;
        while (((Shift.ShiftType) activity.getListAdapter().getItem(item)).getColor() != before) item++;
        activity.getListView().performItemClick(null, item, item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sliders are the children of the first SeekBar's parent; children 1 to 3 are set and
        // child 0 is left alone.
        LinearLayout sliders = (LinearLayout) ((SeekBar) findSeekBar(dialog)).getParent();
        ((SeekBar) sliders.getChildAt(1)).setProgress(255);
        ((SeekBar) sliders.getChildAt(2)).setProgress(0);
        ((SeekBar) sliders.getChildAt(3)).setProgress(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Shift.ShiftType type = (Shift.ShiftType) activity.getListAdapter().getItem(item);
        // The key is the type's enum name plus "_color"; 0xffff0001 has bytes ff, ff, 00, 01,
        // matching the progress 255, 0 and 1 set after an ff top byte.
        assertEquals(0xffff0001, PreferenceManager.getDefaultSharedPreferences(activity).getInt(type.name() + "_color", 0));
        assertEquals(0xffff0001, todayCellColour());
    }

    @Test
    public void languageIsAppliedAtTheAppStart() {
        ShiftScheduleApplication app = (ShiftScheduleApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", "ru").commit();
        // onCreate is called again after the preference is written, so the language is read from
        // it at start.
        app.onCreate();
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("ru", app.getResources().getConfiguration().locale.getLanguage());
        // Index 11 of month_names is the twelfth month; reading the Russian name shows that
        // resources were reloaded for the new locale.
        assertEquals("Декабрь", app.getResources().getStringArray(R.array.month_names)[11]);
    }

    @Test
    public void textSizeIsStored() {
        ActivityController<TextSizeEditor> c = Robolectric.buildActivity(TextSizeEditor.class).setup();
        ((SeekBar) c.get().findViewById(R.id.text_size_main)).setProgress(31);
        // The value is saved on pause; it is checked both in shared preferences, as a float, and
        // in the static Preferences.prefTextSizeMain.
        c.pause();
        assertEquals(31f, PreferenceManager.getDefaultSharedPreferences(c.get()).getFloat("text_size_main", 0), 0);
        assertEquals(31f, Preferences.prefTextSizeMain, 0);
    }

    private static android.view.View findSeekBar(AlertDialog dialog) {
        return findFirst(dialog.getWindow().getDecorView());
    }

    private static android.view.View findFirst(android.view.View v) {
        // Depth-first, so the first SeekBar in child order is returned, or null if there is none.
        if (v instanceof SeekBar) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = findFirst(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
