/*
 * Rings an alarm as a started service. Each start plays sound, may vibrate in a looping pattern,
 * arms a five-minute timeout and listens to the accelerometer. Shake and flip gestures, the
 * timeout and the ALARM_KILLED_EVENT broadcast lead to a snooze, a dismiss or a plain stop, and
 * each calls stopSelf so onDestroy releases the player, vibration, sensor, wake locks and
 * receiver. Snooze and dismiss go through SnoozeAlarmReceiver, which schedules or cancels the next
 * ring, and the snoozeNumber that arrives with each start is compared with the stored maximum. The
 * static helpers build the full-screen alarm notification, whose Disable action sends the same
 * kill broadcast.
 */
package com.velrara.shiftschedule.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.accelerometer.AccelerometerListener;
import com.velrara.shiftschedule.ext.NotificationUtilsKt;
import com.velrara.shiftschedule.preferences.PreferencesActivity;

import java.lang.ref.WeakReference;

public class PlayService extends Service {

    /**
     * Action of the in-app broadcast that stops the service. sendKillBroadcast and the Disable
     * action built in createAlarmNotification both send it, and mReceiver receives it.
     */
    private static final String ALARM_KILLED_EVENT = "com.velrara.shiftschedule.alarm.ALARM_KILLED";
    private static final String SNOOZE_ALARMS_MAX_COUNT_KEY = "snooze_alarms_max_count";
    /**
     * Default limit used when snooze_alarms_max_count is absent. With 2, starts carrying
     * snooze_number 0 or 1 may snooze, and a start carrying 2 may not.
     */
    private static final int SNOOZE_ALARMS_MAX_COUNT = 2;
    /**
     * Default accelerometer sensitivity, used when the shake_force preference is unset.
     */
    private static final int SHAKE_FORCE = 8;
    /**
     * Passed to Vibrator.vibrate with repeat index 0. The timings alternate off and on durations
     * in ms, beginning with a 1000 ms wait, and loop from the start until vibrator.cancel in
     * onDestroy.
     */
    private static final long[] VIBRATION_PATTERN = {1000L, 50L, 100L, 50L, 100L, 50L, 100L, 400L, 100L, 300L,
            100L, 350L, 50L, 200L, 100L, 100L, 50L, 600L};
    // Message that stops the ringing alarm after ALARM_TIMEOUT
    private static final int KILLER = 1000;
    /**
     * Five minutes in milliseconds (5 × 60000).
     */
    private static final long ALARM_TIMEOUT = 300000L;

    /**
     * The gesture mode is stored as a numeric string, which getFlipAction parses. The default "0"
     * matches no case in either listener, so gestures do nothing.
     */
    private static final String FLIP_ACTION_KEY = "accelerometer_action";
    private static final String FLIP_ACTION_NONE = "0";
    private static final int FLIP_ACTION_FLIP_ENABLE_SNOOZE = 1;
    private static final int FLIP_ACTION_FLIP_DISABLE_SNOOZE = 2;
    private static final int FLIP_ACTION_SHAKE_ENABLE_SNOOZE = 3;
    private static final int FLIP_ACTION_SHAKE_DISABLE_SNOOZE = 4;
    /**
     * In this mode a shake dismisses while a flip snoozes.
     */
    private static final int FLIP_ACTION_FLIP_DISABLE_SNOOZE_NO_SILENT = 5;

    private static final String PLAY_ALARM_NOTIFICATION_CHANNEL_ID = "play_alarm_notification";
    private static final String PLAY_ALARM_CHANNEL_NAME = "play_alarm";
    private static final int MISSING_ALARM_NOTIFICATION_ID = 3000;
    /**
     * This id is only cancelled here, in clearAlertNotification.
     */
    private static final int ALARM_CANCELED_NOTIFICATION_ID = 1002;

    private AccelerometerListener mSensorListener;
    private SensorManager mSensorManager;
    private AlarmPlayer mPlayer;
    private KillerHandler mHandler;
    private String teamName;
    private String scheduleName;
    /**
     * Re-read from preferences on every start. isSnoozeAllowed compares it with snoozeNumber.
     */
    private int maxSnoozeNumber;
    private int snoozeNumber;
    private Vibrator vibrator;

    /**
     * Stops the service when ALARM_KILLED_EVENT arrives, so a Disable tap on the alarm
     * notification silences the ring through onDestroy.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent that carries no schedule data, so the service
        // stops instead of ringing.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        scheduleName = intent.getStringExtra("schedule_name");
        teamName = intent.getStringExtra("brigade_name");
        // Number of snoozes already taken for this alarm, 0 on the first ring. snooze increments
        // it before passing it on.
        snoozeNumber = intent.getIntExtra("snooze_number", 0);
        Log.d("PlayService", "snoozeNumber: " + snoozeNumber);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean vibrationOn = preferences.getBoolean("vibration", false);
        maxSnoozeNumber = preferences.getInt(SNOOZE_ALARMS_MAX_COUNT_KEY, SNOOZE_ALARMS_MAX_COUNT);

        // Every start rings, arms a fresh timeout and registers the listener. The player, vibrator
        // and listener were created once in onCreate.
        mPlayer.play();
        if (vibrationOn) {
            vibrator.vibrate(VIBRATION_PATTERN, 0);
        }
        enableKiller();
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER),  SensorManager.SENSOR_DELAY_UI);

        // START_STICKY lets the system recreate a killed service with a null intent, which the
        // branch above handles.
        return START_STICKY;
    }

    /**
     * Posts KILLER after ALARM_TIMEOUT. onDestroy removes pending KILLER messages, so a stopped
     * alarm does not time out later.
     */
    private void enableKiller() {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(KILLER), ALARM_TIMEOUT);
    }

    @Override
    public void onCreate() {
        IntentFilter flt = new IntentFilter(ALARM_KILLED_EVENT);
        // The receiver is not exported, so only broadcasts from this app reach it;
        // sendKillBroadcast sets the package for that reason.
        ContextCompat.registerReceiver(this, mReceiver, flt, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Get the wakelocks
        AlarmAlertWakeLock.acquireCpuWakeLock(this);
        AlarmAlertWakeLock.acquireScreenWakeLock(this);

        // Handler that stops the alarm after a timeout
        mHandler = new KillerHandler(new WeakReference<>(this));
        mPlayer = new AlarmPlayer(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Register with the sensor framework for handling shake and flip events
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorListener = new AccelerometerListener();


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Sensitivity is read once per service creation, so a change applies only to the next
        // created service.
        int shakeForce = preferences.getInt("shake_force", SHAKE_FORCE);
        mSensorListener.setSensivity(shakeForce);
        // On shake, modes 4 and 5 dismiss and mode 3 snoozes only while snoozes remain. Any other
        // mode ignores shakes.
        mSensorListener.setOnShakeListener(() -> {
            switch (getFlipAction()) {
                case FLIP_ACTION_SHAKE_DISABLE_SNOOZE:
                case FLIP_ACTION_FLIP_DISABLE_SNOOZE_NO_SILENT:
                    dismiss();
                    sendKillBroadcast();
                    break;
                case FLIP_ACTION_SHAKE_ENABLE_SNOOZE:
                    if (isSnoozeAllowed()) {
                        snooze();
                        sendKillBroadcast();
                    }
                    break;
                default:
                    break;
            }
        });

        // On flip, mode 2 dismisses and modes 1 and 5 snooze. snooze does nothing once the limit
        // is reached, so the alarm keeps ringing until the timeout or another action.
        mSensorListener.setOnFlipListener(() -> {
            switch (getFlipAction()) {
                case FLIP_ACTION_FLIP_DISABLE_SNOOZE:
                    dismiss();
                    break;
                case FLIP_ACTION_FLIP_ENABLE_SNOOZE:
                case FLIP_ACTION_FLIP_DISABLE_SNOOZE_NO_SILENT:
                    snooze();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removing KILLER keeps handleKillerMessage from acting after the service has stopped.
            mHandler.removeMessages(KILLER);
        }

        if (mPlayer != null) {
            mPlayer.stop();
        }

        if (vibrator != null) {
            vibrator.cancel();
        }

        clearAlertNotification();

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
        }

        // Pairs with the two acquire calls in onCreate.
        AlarmAlertWakeLock.release();
        unregisterReceiver(mReceiver);
    }

    private void sendKillBroadcast() {
        Intent intent = new Intent(ALARM_KILLED_EVENT);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Timeout path: while snoozes remain, the alarm is snoozed; otherwise a missed-alarm
     * notification is posted and the alarm is dismissed. Example with a maximum of 2: snoozeNumber
     * 1 snoozes as 2, while snoozeNumber 2 records a miss.
     */
    private void handleKillerMessage(Message msg) {
        if (msg.what == KILLER) {
            if (isSnoozeAllowed()) {
                snooze();
            } else {
                setMissingAlarmNotification();
                dismiss();
            }
        }
    }

    /**
     * Tapping this notification opens PreferencesActivity. Its text shows the schedule and team
     * names from the latest start.
     */
    private void setMissingAlarmNotification() {
        Intent notificationIntent = new Intent(this, PreferencesActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification =
                NotificationUtilsKt.notificationBuilder(this, PLAY_ALARM_NOTIFICATION_CHANNEL_ID, "Play alarm notification")
                        .setContentTitle(getString(R.string.missing_alarm))
                        .setContentText(scheduleName + ", " + teamName)
                        .setContentIntent(pi)
                        .setSmallIcon(R.drawable.ic_alarm_add)
                        .build();
        NotificationManager manager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        manager.notify(MISSING_ALARM_NOTIFICATION_ID, notification);
    }

    private void clearAlertNotification() {
        NotificationManager manager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(ALARM_CANCELED_NOTIFICATION_ID);
    }

    /**
     * The count is incremented before sending, so the next ring starts with it (0 becomes 1). The
     * check makes calls past the limit do nothing.
     */
    private void snooze() {
        if (isSnoozeAllowed()) {
            SnoozeAlarmReceiver.sendSnoozeAlarmBroadcast(this, ++snoozeNumber);
            stopSelf();
            sendKillBroadcast();
        }
    }

    private boolean isSnoozeAllowed() {
        return maxSnoozeNumber > snoozeNumber;
    }

    /**
     * SnoozeAlarmReceiver cancels any pending snooze alarm and removes its notification before the
     * service stops.
     */
    private void dismiss() {
        SnoozeAlarmReceiver.sendDisableSnooze(this);
        stopSelf();
        sendKillBroadcast();
    }

    private int getFlipAction() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return Integer.parseInt(preferences.getString(FLIP_ACTION_KEY, FLIP_ACTION_NONE));
    }

    /**
     * Uses a fixed request code of 12345, and FLAG_ONE_SHOT lets the returned PendingIntent be
     * sent only once.
     */
    public static PendingIntent alarmActivityPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(
                context, 12345, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Builds a max-priority alarm-category notification that opens pendingIntent both on tap and
     * as a full-screen intent. Its Disable action broadcasts ALARM_KILLED_EVENT to the running
     * service.
     */
    public static Notification createAlarmNotification(Context context, PendingIntent pendingIntent) {
        Intent stopVibrationIntent = new Intent(ALARM_KILLED_EVENT);
        stopVibrationIntent.setPackage(context.getPackageName());
        PendingIntent stopVibrationPendingIntent = PendingIntent.getBroadcast(context, 0,
                stopVibrationIntent, PendingIntent.FLAG_IMMUTABLE);

        return NotificationUtilsKt.hiPriorityNotificationBuilder(context, PLAY_ALARM_CHANNEL_NAME)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_ALARM)
                .setTicker(context.getString(R.string.alarm))
                .setContentTitle(context.getString(R.string.alarm))
                .setSmallIcon(R.drawable.ic_alarm_add_small)
                .addAction(new NotificationCompat.Action.Builder(
                        R.drawable.ic_snooze, "Disable", stopVibrationPendingIntent
                ).build())
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .build();
    }

    /**
     * Forwards KILLER to the service through a WeakReference, so the delayed message does not keep
     * the service in memory.
     */
    static class KillerHandler extends Handler {

        private final WeakReference mService;

        KillerHandler(WeakReference service) {
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            ((PlayService)(mService.get())).handleKillerMessage(msg);
        }
    }
}
