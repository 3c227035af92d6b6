/*
 * Drives one alarm through its whole ring. A PLAY_COMMON_ALARM_ACTION intent to AlarmReceiver must
 * start PlayService and post notification 1002, whose full-screen intent opens AlertActivity. The
 * test then runs the service itself, checks that it raises the alarm volume from 1 to the maximum,
 * opens the alert over a locked keyguard and snoozes. Finally it feeds the resulting
 * SET_SNOOZE_ALARM_ACTION broadcast to SnoozeAlarmReceiver, which must schedule an alarm-clock
 * alarm at least five minutes ahead and post notification 120 with a disable action.
 */
package com.velrara.shiftschedule.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velrara.shiftschedule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The alarm rings: AlarmReceiver starts PlayService and the alert screen; snooze sets the next ring. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void ringStartsThePlayerAndTheAlertAndSnoozeSetsTheNextRing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent ring = new Intent(app, AlarmReceiver.class).setAction("com.velrara.shiftschedule.PLAY_COMMON_ALARM_ACTION")
                .putExtra("schedule_name", "Sample").putExtra("brigade_name", "Team A");
        // Called directly, so its started service and notification are already recorded on the
        // application shadow when it returns.
        new AlarmReceiver().onReceive(app, ring);

        // Robolectric records the start without running the service; the same intent is used below
        // to run it.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), play.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1002);
        Intent alert = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());

        // Gives every media source a 60 s duration and no preparation delay, so the player can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at volume 1 lets the next assertion show that the service itself raised the
        // alarm stream to its maximum.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        ServiceController<PlayService> player = Robolectric.buildService(PlayService.class, play).create().startCommand(0, 1);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // Opens the alert as it would appear over a lock screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        assertEquals("Sample, Team A", ((TextView) activity.findViewById(R.id.alertTitle)).getText().toString());
        activity.findViewById(R.id.snooze).performClick();
        assertTrue(activity.isFinishing());
        Intent snooze = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.velrara.shiftschedule.SET_SNOOZE_ALARM_ACTION".equals(i.getAction())).findFirst().get();
        // The first snooze carries the number 1; the default 0 would mean the extra is missing.
        assertEquals(1, snooze.getIntExtra("snooze_number", 0));
        player.destroy();

        // Taken before the receiver runs, so the five-minute lower bound holds however long the
        // receiver takes.
        long before = System.currentTimeMillis();
        new SnoozeAlarmReceiver().onReceive(app, snooze);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> a.getAlarmClockInfo() != null).findFirst().orElse(null);
        assertNotNull(next);
        // 5 * 60 * 1000 = 300000 ms after the start of the receive call.
        assertTrue(next.getTriggerAtMs() >= before + 5 * 60 * 1000L);
        assertEquals("com.velrara.shiftschedule.PLAY_SNOOSED_ALARM_ACTION", shadowOf(next.operation).getSavedIntent().getAction());
        Notification snoozed = shadowOf(nm).getNotification(120);
        Intent disable = shadowOf(snoozed.actions[0].actionIntent).getSavedIntent();
        assertEquals(SnoozeAlarmReceiver.class.getName(), disable.getComponent().getClassName());
        // Runs the main-thread work that the service and the activity left posted before the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
