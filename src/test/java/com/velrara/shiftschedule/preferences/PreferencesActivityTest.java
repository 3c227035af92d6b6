package com.velrara.shiftschedule.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.velrara.shiftschedulelib.Shift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen with its preferences, and a shift colour picked and stored. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void settingsScreenHoldsItsPreferences() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertTrue(activity.findPreference("alarm_team") instanceof CursorListPreference);
        assertTrue(activity.findPreference("holidays_calendar") instanceof CursorListPreference);
        assertEquals(8, ((SeekBarPreference) activity.findPreference("shake_force")).getValue());
        assertEquals("default", PreferenceManager.getDefaultSharedPreferences(activity).getString("lang", null));
    }

    @Test
    public void shiftColourPickedIsStored() {
        ShiftColorActivity activity = Robolectric.buildActivity(ShiftColorActivity.class).setup().get();
        activity.getListView().performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout sliders = (LinearLayout) ((SeekBar) findSeekBar(dialog)).getParent();
        ((SeekBar) sliders.getChildAt(1)).setProgress(255);
        ((SeekBar) sliders.getChildAt(2)).setProgress(0);
        ((SeekBar) sliders.getChildAt(3)).setProgress(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Shift.ShiftType type = (Shift.ShiftType) activity.getListAdapter().getItem(0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(0xffff0000, prefs.getInt(type.name() + "_color", 0));
    }

    private static android.view.View findSeekBar(AlertDialog dialog) {
        return findFirst(dialog.getWindow().getDecorView());
    }

    private static android.view.View findFirst(android.view.View v) {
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
