/*
 * Places each kind of widget with Robolectric's widget manager, stores the team it shows in the
 * default shared preferences, sends it an update broadcast and reads the drawn views. The checks
 * come from TestSchedule: team A of Plant, Day today and tomorrow, Off every third day, no alarms.
 * A change there breaks the expected names, letters and cell colours. The last test sets up the
 * 1x1 widget through its settings screen instead of through place.
 */
package com.velrara.shiftschedule.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.widgets.FullScreenWidget;
import com.velrara.shiftschedule.widgets.MiddleScreenWidget;
import com.velrara.shiftschedule.widgets.OneXoneScreenWidget;
import com.velrara.shiftschedule.widgets.OneXoneWidgetSettingsActivity;
import com.velrara.shiftschedule.widgets.WeekWidget;
import com.velrara.shiftschedule.widgets.Week_1_Widget;
import com.velrara.shiftschedulelib.Shift;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;
    private TestSchedule schedule;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        schedule = TestSchedule.create(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Each key is the widget id followed by a suffix, e.g. widget 7 gets "7_widget_team_id", and
     * all keys are set to team A. commit writes them before the update runs.
     */
    private int place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout, String... keys) {
        int id = widgets.createWidget(provider, layout);
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String k : keys) e.putLong(id + k, schedule.teamId);
        e.commit();
        return id;
    }

    /**
     * The broadcast is handled on the main looper, so idling it runs the provider's update before
     * getViewFor is read.
     */
    private void update(Class<?> provider, int id) {
        Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only for a plain colour background; any other drawable throws ClassCastException.
     */
    private static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void monthWidgetsColourTodayByTheTeamsShift() {
        for (Class<? extends android.appwidget.AppWidgetProvider> c : java.util.Arrays.asList(FullScreenWidget.class, MiddleScreenWidget.class)) {
            int layout = c == FullScreenWidget.class ? R.layout.full_screen_widget : R.layout.middle_screen_widget;
            int id = place(c, layout, "_widget_team_id");
            update(c, id);
            View v = widgets.getViewFor(id);
            assertEquals("A", ((TextView) v.findViewById(R.id.widget_brigade_name)).getText().toString());
            assertEquals("Plant", ((TextView) v.findViewById(R.id.schedule_name)).getText().toString());
            assertEquals("Day", ((TextView) v.findViewById(R.id.widget_shift_name)).getText().toString());
            int coloured = 0;
            // The month grid is taken as 42 cells, six weeks of seven, whose ids follow
            // widget_day_0 one by one. At least five must carry the Day colour.
            for (int p = 0; p < 42; p++) {
                View cell = v.findViewById(R.id.widget_day_0 + p);
                if (background(cell) == Shift.ShiftType.DAY_SHIFT.getColor()) coloured++;
            }
            assertTrue("day-shift cells: " + coloured, coloured >= 5);
        }
    }

    @Test
    public void oneByOneShowsTodayAndTomorrow() {
        int id = place(OneXoneScreenWidget.class, R.layout.one_x_one_widget, "_widget_team_id");
        update(OneXoneScreenWidget.class, id);
        View v = widgets.getViewFor(id);
        assertEquals("A", ((TextView) v.findViewById(R.id.team)).getText().toString());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                ((TextView) v.findViewById(R.id.today)).getText().toString());
        // Masking with 0x80ffffff keeps the red, green and blue of the Day colour and cuts the
        // alpha byte to at most 0x80, e.g. an opaque 0xff alpha becomes 0x80.
        assertEquals(Shift.ShiftType.DAY_SHIFT.getColor() & 0x80ffffff, background(v.findViewById(R.id.today_container)));
        // Every TestSchedule row has alarm_enabled 0, so the no-alarm text is expected.
        assertEquals(app.getString(R.string.no_alarm), ((TextView) v.findViewById(R.id.alarm_time)).getText().toString());
    }

    @Test
    public void weekWidgetsShowSevenDays() {
        // The week widget shows two teams and reads two keys; both point to team A here.
        int id = place(WeekWidget.class, R.layout.week_widget, "_widget_team_1_id", "_widget_team_2_id");
        update(WeekWidget.class, id);
        View v = widgets.getViewFor(id);
        assertEquals("Plant, A", ((TextView) v.findViewById(R.id.textView1)).getText().toString());
        // Expects the Off colour, which TestSchedule puts on today + 2, while the first bottom
        // cell carries the Day colour.
        assertEquals(Shift.ShiftType.WEEKEND.getColor(), background(v.findViewById(R.id.sh_1_t + 2 * 2)));
        assertEquals(Shift.ShiftType.DAY_SHIFT.getColor(), background(v.findViewById(R.id.sh_1_b)));

        int id1 = place(Week_1_Widget.class, R.layout.week_1_widget, "_widget_team_id");
        update(Week_1_Widget.class, id1);
        v = widgets.getViewFor(id1);
        // The letters are the shift_short_name values TestSchedule writes, D for Day and O for
        // Off.
        assertEquals("D", ((TextView) v.findViewById(R.id.wd_1)).getText().toString());
        assertEquals("O", ((TextView) v.findViewById(R.id.wd_1 + 2)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.dayname_1 + 6)).getText().length() > 0);
    }

    @Test
    public void configureScreenStoresTheTeamAndDrawsTheWidget() throws Exception {
        int id = widgets.createWidget(OneXoneScreenWidget.class, R.layout.one_x_one_widget);
        Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        OneXoneWidgetSettingsActivity a = Robolectric.buildActivity(OneXoneWidgetSettingsActivity.class, i).setup().get();
        Spinner teams = a.findViewById(R.id.brigade_selector);
        // The spinner is filled in the background. This loop waits up to 100 rounds of 20 ms, two
        // seconds in all, for it to select team A, whose row id is its selected item id.
        for (int k = 0; k < 100 && teams.getSelectedItemId() != schedule.teamId; k++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals(schedule.teamId, teams.getSelectedItemId());
        // OK must store the team under the widget's key, draw the widget and finish the screen, as
        // the three checks below expect.
        a.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(schedule.teamId, PreferenceManager.getDefaultSharedPreferences(app).getLong(id + "_widget_team_id", -1));
        assertEquals("A", ((TextView) widgets.getViewFor(id).findViewById(R.id.team)).getText().toString());
        assertTrue(a.isFinishing());
    }
}
