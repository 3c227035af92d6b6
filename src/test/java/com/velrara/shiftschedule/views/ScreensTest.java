/*
 * Starts real activities in Robolectric against the TestSchedule data, schedule Plant with team A,
 * and checks them by the texts they show, collected from the whole view tree. settle gives screens
 * that load in the background time to finish before anything is read. Besides the month, day and
 * statistics screens, the tests add a payment day, open it from the day's list, delete it from its
 * menu, and follow the help list to the web help screen. setUp builds a fresh TestSchedule for
 * each test.
 */
package com.velrara.shiftschedule.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.allschedulesviewer.ShowAllSchedulesActivity;
import com.velrara.shiftschedule.dayviewer.DayViewerActivity;
import com.velrara.shiftschedule.help.AboutProgramActivity;
import com.velrara.shiftschedule.help.HelpListActivity;
import com.velrara.shiftschedule.help.WebHelpActivity;
import com.velrara.shiftschedule.paydays.inserter.AddPaymentDayActivity;
import com.velrara.shiftschedule.paydays.PayDayViewActivity;
import com.velrara.shiftschedule.paydays.daylist.DayPaymentsActivity;
import org.robolectric.fakes.RoboMenuItem;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedule.stat.MonthStatisticActivity;
import com.velrara.shiftschedule.stat.StatisticCalculator;
import com.velrara.shiftschedulelib.db.UriCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;
    private TestSchedule schedule;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        schedule = TestSchedule.create(app);
    }

    /**
     * Forty rounds of sleeping 20 ms and running the main looper, about 800 ms in all, give
     * background loaders time to post their results. Work that takes longer is missed and the test
     * fails.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A depth-first walk that adds the text of every TextView, including buttons and edit fields,
     * parent before children, and descends into every ViewGroup.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void allSchedulesShowTheMonth() throws Exception {
        // Month 1 is expected to show as February, so the month extra counts from 0.
        Intent i = new Intent(app, ShowAllSchedulesActivity.class).putExtra("year", 2024).putExtra("month", 1);
        Activity a = Robolectric.buildActivity(ShowAllSchedulesActivity.class, i).setup().get();
        settle();
        List<String> t = texts(a);
        assertTrue(t.toString(), t.contains("February, 2024"));
        assertTrue(t.toString(), t.contains("Plant"));
    }

    @Test
    public void dayViewShowsTheDaysShifts() throws Exception {
        Activity a = Robolectric.buildActivity(DayViewerActivity.class).setup().get();
        settle();
        List<String> t = texts(a);
        assertTrue(t.toString(), t.contains("Plant"));
    }

    @Test
    public void statisticsCountHoursForATeam() throws Exception {
        // An eight-day window starting today, which TestSchedule fills with Day and Off shifts.
        Intent i = new Intent(app, MonthStatisticActivity.class).putExtra("team_id", schedule.teamId)
                .putExtra("begin_julian_day", schedule.today).putExtra("end_julian_day", schedule.today + 7);
        Activity a = Robolectric.buildActivity(MonthStatisticActivity.class, i).setup().get();
        settle();
        List<String> t = texts(a);
        assertTrue(t.toString(), t.contains("Plant, A"));
        assertTrue(t.toString(), ((ViewGroup) a.findViewById(R.id.hours_table)).getChildCount() > 0);
        assertTrue(t.toString(), t.contains(app.getString(R.string.total_hours)));
    }

    @Test
    public void statisticsCountShiftsCountedOnTheNextDay() {
        // Shifts count on their own day first: the window today - 1 to today + 6 is summed before
        // any row is changed.
        StatisticCalculator sameDay = new StatisticCalculator(app, schedule.teamId, schedule.today - 1, schedule.today + 6);
        sameDay.calcShiftsAndHours();
        ContentValues mode = new ContentValues();
        mode.put("count_hours_mode", 1);
        // Sets count_hours_mode to 1 on every shift row, straight through the database helper, so
        // each shift's hours count on the next day. The window moved one day later then takes in
        // the same hours, and the test expects equal totals.
        new MyDbOpenHelper(app).getWritableDatabase().update("shifts", mode, null, null);
        StatisticCalculator nextDay = new StatisticCalculator(app, schedule.teamId, schedule.today, schedule.today + 7);
        nextDay.calcShiftsAndHours();
        // A positive total keeps the equality from passing with two empty windows.
        assertTrue(sameDay.getTotalTime() > 0);
        assertEquals(sameDay.getTotalTime(), nextDay.getTotalTime());
    }

    @Test
    public void paymentDayIsAddedAndRemoved() throws Exception {
        Intent i = new Intent(app, AddPaymentDayActivity.class).putExtra("date", schedule.today)
                .putExtra("scheduleId", schedule.scheduleId);
        org.robolectric.android.controller.ActivityController<AddPaymentDayActivity> c =
                Robolectric.buildActivity(AddPaymentDayActivity.class, i).setup();
        ((EditText) c.get().findViewById(R.id.name)).setText("Salary");
        ((EditText) c.get().findViewById(R.id.money)).setText("1200");
        // The payment day is saved when the screen pauses. No button is pressed before one pay-day
        // row and one instance row are expected.
        c.pause();
        settle();
        Cursor days = app.getContentResolver().query(UriCreator.payDaysTableUri(), null, null, null, null);
        assertEquals(1, days.getCount());
        days.close();
        Cursor inst = app.getContentResolver().query(UriCreator.payDayInstancesTableUri(), null, null, null, null);
        assertTrue(inst.moveToFirst());
        // The instance row's _id is what the view screen below receives as pay_day_id.
        long instanceId = inst.getLong(inst.getColumnIndex("_id"));
        inst.close();

        Intent list = new Intent(app, DayPaymentsActivity.class).putExtra("date", schedule.today)
                .putExtra("schedule_id", schedule.scheduleId).putExtra("allow_edit", true);
        Activity l = Robolectric.buildActivity(DayPaymentsActivity.class, list).setup().get();
        settle();
        assertTrue(texts(l).toString(), texts(l).contains("Salary"));

        Intent view = new Intent(app, PayDayViewActivity.class).putExtra("pay_day_id", instanceId).putExtra("allow_edit", true);
        PayDayViewActivity v = Robolectric.buildActivity(PayDayViewActivity.class, view).setup().get();
        settle();
        assertTrue(texts(v).toString(), texts(v).contains("Salary"));
        // Deleting from the view screen's menu must remove the pay-day row too, not only its
        // instance.
        v.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        settle();
        days = app.getContentResolver().query(UriCreator.payDaysTableUri(), null, null, null, null);
        assertEquals(0, days.getCount());
        days.close();
    }

    @Test
    public void helpListOpensWebHelpAndAboutOpens() {
        HelpListActivity a = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        // The fifth item of the help list is expected to open WebHelpActivity with the statistics
        // help page as its data.
        list.performItemClick(null, 4, 4);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebHelpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://help.example/statistic-calculation", next.getData().toString());

        Activity about = Robolectric.buildActivity(AboutProgramActivity.class).setup().get();
        assertTrue(texts(about).contains(app.getString(R.string.app_name)));
    }
}
