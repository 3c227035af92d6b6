/*
 * Checks that the alarm initialisation service turns one alarm-enabled shift stored in the
 * database into an alarm-clock alarm at that shift's day and time. The test seeds a schedule, a
 * team and a shift through the helper and points the default preferences at that team. It then
 * runs the service's work method directly and reads the scheduled alarm and its pending intent
 * back from Robolectric's shadow of AlarmManager.
 */
package com.velrara.shiftschedule.alarm.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.Time;

import org.robolectric.RuntimeEnvironment;

import com.velrara.shiftschedule.alarm.AlarmReceiver;
import com.velrara.shiftschedule.db.MyDbOpenHelper;
import com.velrara.shiftschedulelib.JulianDayConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The next alarm is computed from the alarm-enabled shifts of the chosen team and set with AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class InitAlarmServiceTest {

    @Test
    public void setsTheAlarmOfTheNextAlarmEnabledShift() {
        Application app = RuntimeEnvironment.getApplication();
        // Today's Julian day at a zero GMT offset, plus one, so the 7:30 alarm lies ahead of now
        // whatever hour the test runs.
        int tomorrow = Time.getJulianDay(System.currentTimeMillis(), 0) + 1;
        long teamId = insertDbScheduleWithAlarmShift(app, tomorrow, 7, 30);
        // commit writes both keys synchronously, so the service already sees the switch and the
        // team when it runs below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("alarm_enabled", true).putLong("alarm_team", teamId).commit();

        InitAlarmService service = Robolectric.buildService(InitAlarmService.class).create().get();
        // The work method is called directly instead of through a work queue, so the alarm is set
        // on this thread before the asserts run.
        service.onHandleWork(new Intent());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only alarms that carry AlarmClockInfo, as setAlarmClock sets them, are taken; the first
        // such alarm is checked and any others are ignored.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getScheduledAlarms().stream()
                .filter(a -> a.getAlarmClockInfo() != null).findFirst().orElse(null);
        assertNotNull(alarm);
        Calendar expected = JulianDayConverter.jdToCalendar(tomorrow);
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 30);
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        // The saved intent of the alarm's pending intent must target AlarmReceiver and carry the
        // seeded schedule and team names as extras.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("Sample", fired.getStringExtra("schedule_name"));
        assertEquals("Team A", fired.getStringExtra("brigade_name"));
    }

    /**
     * Inserts a schedule, a team linked to it by schedule_id, and one alarm-enabled DAY_SHIFT row
     * on the given day at the given time, then returns the team's id for the alarm_team
     * preference.
     */
    static long insertDbScheduleWithAlarmShift(Context context, int julianDay, int hour, int minute) {
        SQLiteDatabase db = new MyDbOpenHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", "Sample");
        cv.put("schedule_type", 1);
        long scheduleId = db.insert("schedules", null, cv);
        // A fresh ContentValues for each row keeps columns of the earlier row out of the next
        // insert.
        cv = new ContentValues();
        cv.put("name", "Team A");
        cv.put("schedule_id", scheduleId);
        long teamId = db.insert("teams", null, cv);
        cv = new ContentValues();
        cv.put("name", "Day");
        cv.put("date", julianDay);
        cv.put("schedule_id", scheduleId);
        cv.put("team_id", teamId);
        cv.put("type", "DAY_SHIFT");
        cv.put("alarm_enabled", 1);
        cv.put("alarm_hour", hour);
        cv.put("alarm_minute", minute);
        cv.put("is_payment", 0);
        db.insert("shifts", null, cv);
        return teamId;
    }
}
