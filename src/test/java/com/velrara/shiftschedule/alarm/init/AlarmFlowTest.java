/*
 * Robolectric tests of the shift alarm across the app. Each test starts from a first-run state and
 * a media setup that lets players start. Alarms are armed by checking that InitAlarm was broadcast
 * and then running InitAlarmService by hand. The shift alarm is the scheduled alarm that carries
 * AlarmClockInfo. The cases cover toggling a day from the calendar and then ringing, dismissing
 * and timing out; re-arming after boot and after an update; moving an old setting that named a
 * file and a team to team ids; and handing the alarm to an external clock app.
 */
package com.velrara.shiftschedule.alarm.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.text.format.Time;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.alarm.AlertActivity;
import com.velrara.shiftschedule.alarm.BootCompleteAndMediaScanComplReceiver;
import com.velrara.shiftschedule.alarm.PlayService;
import com.velrara.shiftschedule.mainpage.CalendarFragment;
import com.velrara.shiftschedule.mainpage.CalendarViewerActivity;
import com.velrara.shiftschedule.mainpage.calendar.GridViewCompat3;
import com.velrara.shiftschedule.packagereplacer.PackageReplacedReceiver;

import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.ScheduleUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.time.Duration;

/** The shift alarm from the app's start: set for the team's next alarm shift, rung when the clock gets there, re-armed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void mountStorage() {
        com.velrara.shiftschedule.mainpage.MainScreenTest.firstRun();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * 30 rounds of idling plus 20 ms of real sleep, about 0.6 s, so work posted back from other
     * threads also gets run; the number of rounds is fixed and does not wait until the queue is
     * empty.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** InitAlarm's broadcast was sent (its receiver queues the init job): run the job as the system would. */
    private void runInitJob() {
        // Idles first, so a broadcast sent from posted work is already recorded when it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent() != null
                && InitAlarm.class.getName().equals(i.getComponent().getClassName())));
        // Clears the recorded broadcasts so that the next call has to find a new InitAlarm
        // broadcast rather than this one.
        shadowOf(app).clearBroadcastIntents();
        // onHandleWork runs on the calling thread, so the alarms it sets are in place when it
        // returns.
        Robolectric.buildService(InitAlarmService.class).create().get().onHandleWork(new Intent());
    }

    private static int day(long ms) {
        // getOffset gives milliseconds and Time.getJulianDay takes seconds, hence /1000. Example:
        // a zone at +3 h gives 10800000 ms, passed as 10800 s, so the day is the local one.
        return Time.getJulianDay(ms, java.util.TimeZone.getDefault().getOffset(ms) / 1000);
    }

    private ShadowAlarmManager.ScheduledAlarm shiftAlarm() {
        // The first scheduled alarm that has AlarmClockInfo, or null when there is none.
        return shadowOf(am).getScheduledAlarms().stream().filter(a -> a.getAlarmClockInfo() != null).findFirst().orElse(null);
    }

    @Test
    public void toggledDayAlarmRingsWhenTheClockReachesItAndDismissStopsIt() throws Exception {
        CalendarViewerActivity a = Robolectric.buildActivity(CalendarViewerActivity.class).setup().get();
        settle();
        long teamId = CalendarFragment.Companion.getTeamId();
        // Turns the alarm on for the team the calendar shows; commit writes synchronously, so the
        // init job reads the new values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("long_click_action", "2")
                .putBoolean("alarm_enabled", true).putLong("alarm_team", teamId).commit();
        runInitJob();
        ShadowAlarmManager.ScheduledAlarm before = shiftAlarm();
        // The Julian day of the alarm armed first; the long press below targets this day.
        int day = day(before.getTriggerAtMs());

        // long press on that day, confirm: the day's alarm goes off and the next alarm is a later shift's
        CalendarFragment page = (CalendarFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CalendarFragment && f.isResumed()).findFirst().get();
        // Called before the grid's long-click listener is read, and that listener is then invoked
        // directly.
        page.prepareActions();
        GridViewCompat3 grid = page.getGridView();
        // Item 0 holds the Julian day of the first cell, so the difference is the cell's position.
        // Example: a first cell of 2460000 and an alarm day of 2460012 give position 12.
        int pos = day - (Integer) grid.getItemAtPosition(0);
        // Invoked with no view and with the position also passed as the id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Runs the init job again, so the next alarm is computed after the day was toggled.
        runInitJob();
        ShadowAlarmManager.ScheduledAlarm alarm = shiftAlarm();
        assertNotNull(alarm);
        // With the toggled day's alarm off, the next alarm must fall on a later day.
        assertTrue(day(alarm.getTriggerAtMs()) > day);

        // the time comes (the app reads the wall clock, which the shadow doesn't move): AlarmReceiver starts the player and the alert screen
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // Sends the alarm's operation intent; the idle that follows runs the receiver's posted
        // work.
        shadowOf(am).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), play.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alert = shadowOf(shadowOf(nm).getNotification(1002).fullScreenIntent).getSavedIntent();
        ServiceController<PlayService> player = Robolectric.buildService(PlayService.class, play).create().startCommand(0, 1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        screen.findViewById(R.id.dismiss).performClick();
        assertTrue(screen.isFinishing());
        // resolveService maps the stop intent to the service it would reach, which must be
        // PlayService.
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(PlayService.class.getName(), app.getPackageManager().resolveService(stop, 0).serviceInfo.name);
        player.destroy();

        // a ring that may not be snoozed again rings on when shaken to snooze, and times out into the missed-alarm notification
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("accelerometer_action", "3").commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The same play intent with snooze number 2, sent as a second start command.
        ServiceController<PlayService> last = Robolectric.buildService(PlayService.class, new Intent(play).putExtra("snooze_number", 2)).create().startCommand(0, 2);
        // Three readings of ±20 on the x axis, alternating in direction, make up the shake.
        for (float x : new float[]{20, -20, 20}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The shake must not have made the service stop itself.
        assertFalse(shadowOf(last.get()).isStoppedBySelf());
        // Moves the looper 6 minutes ahead, past the ring's timeout, which must post notification
        // 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNotNull(shadowOf(nm).getNotification(3000));
    }

    @Test
    public void rearmedAfterBootAndAfterAnUpdate() {
        // Offset 0 gives the UTC Julian day, and adding 1 gives the next day.
        int tomorrow = Time.getJulianDay(System.currentTimeMillis(), 0) + 1;
        // An alarm shift on that day, with 7 and 30 passed in the same places where the
        // external-clock case passes the hour and 0.
        long teamId = InitAlarmServiceTest.insertDbScheduleWithAlarmShift(app, tomorrow, 7, 30);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("alarm_enabled", true).putLong("alarm_team", teamId).commit();
        runInitJob();

        new BootCompleteAndMediaScanComplReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot must set last_set_alarm to -1; if nothing were written, the default 0 would fail
        // this check.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getLong("last_set_alarm", 0));
        // Drops the alarms recorded so far, so the next check can only find one set again by the
        // job.
        ShadowAlarmManager.reset();
        runInitJob();
        assertNotNull(shiftAlarm());

        ShadowAlarmManager.reset();
        new PackageReplacedReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        runInitJob();
        assertNotNull(shiftAlarm());
    }

    @Test
    public void anUpdateMovesTheOldAlarmSettingToTheTeamOfItsSchedule() throws Exception {
        Robolectric.buildActivity(CalendarViewerActivity.class).setup();
        settle();
        // the first run's periodic schedules share their team names; the old setting named a file and a team
        File[] files = new File(Storage.buildStorageName(app)).listFiles();
        java.util.Arrays.sort(files);
        File last = files[files.length - 1];
        Scheduler scheduler = Scheduler.loadFromXmlOrThrow(last.getPath());
        // The name of the first team; the migrated setting must point to the team with this name
        // within this file's schedule.
        String team = scheduler.getBrigades().iterator().next().getName();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("alarm_list_of_schedules", last.getName()).putString("alarm_list_of_brigades", team).commit();

        new PackageReplacedReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        // -1 when nothing was written; then moveToFirst below fails.
        long teamId = PreferenceManager.getDefaultSharedPreferences(app).getLong("alarm_team", -1);
        try (android.database.Cursor c = app.getContentResolver().query(ScheduleUri.TEAMS_CONTENT_URI, null,
                "_id = ?", new String[]{String.valueOf(teamId)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(team, c.getString(c.getColumnIndex("name")));
            // The default -2 can't match a stored schedule id, so a missing alarm_schedule fails
            // the check.
            assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getLong("alarm_schedule", -2),
                    c.getLong(c.getColumnIndex("schedule_id")));
        }
    }

    @Test
    public void externalClockModeSendsSetAlarm() {
        // Three hours from now, so the shift lies in the future.
        long soon = System.currentTimeMillis() + 3 * 3600 * 1000L;
        int day = Time.getJulianDay(soon, 0);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(soon);
        // The shift starts at the hour of that moment, at minute 0.
        long teamId = InitAlarmServiceTest.insertDbScheduleWithAlarmShift(app, day, c.get(java.util.Calendar.HOUR_OF_DAY), 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_internal_alarm", false)
                .putBoolean("alarm_enabled", true).putLong("alarm_team", teamId).commit();
        runInitJob();
        // With use_internal_alarm set to false, the job starts an ACTION_SET_ALARM activity
        // instead of scheduling its own alarm.
        Intent set = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, set.getAction());
        assertEquals(c.get(java.util.Calendar.HOUR_OF_DAY), set.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        // Schedule and team names joined with ", ", the same form the alert title uses.
        assertEquals("Sample, Team A", set.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        // No alarm-clock alarm of the app's own is scheduled in this mode.
        assertNull(shiftAlarm());
    }
}
