/*
 * Keeps the device awake while an alarm plays. One static partial wake lock keeps the CPU running,
 * and a second one turns the screen on bright. Each acquire method returns at once if its lock is
 * already held, so repeated calls hold at most one lock of each kind. release frees whichever
 * locks are held and clears them, so they can be acquired again.
 */
package com.velrara.shiftschedule.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the CPU and screen wake locks while an alarm rings.
 */
class AlarmAlertWakeLock {
    private static PowerManager.WakeLock sCpuWakeLock;
    private static PowerManager.WakeLock sScreenWakeLock;

    static void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ShiftSchedule:AlarmCpu");
        sCpuWakeLock.acquire();
    }

    @SuppressWarnings("deprecation")
    static void acquireScreenWakeLock(Context context) {
        if (sScreenWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP switches the screen on at once, and ON_AFTER_RELEASE lets it stay
        // lit for a short time after release.
        sScreenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ShiftSchedule:AlarmScreen");
        sScreenWakeLock.acquire();
    }

    static void release() {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
        if (sScreenWakeLock != null) {
            sScreenWakeLock.release();
            sScreenWakeLock = null;
        }
    }
}
