/*
 * Forwards each accelerometer event to a ShakeChecker and a FlipChecker, but only to a checker
 * that has a listener set; with neither set, events are ignored. The sensitivity setter changes
 * only the shake threshold, because flip detection uses fixed thresholds.
 */
package com.velrara.shiftschedule.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class AccelerometerListener implements SensorEventListener {
    private ShakeChecker shakeChecker;
    private FlipChecker flipChecker;

    public AccelerometerListener () {
        super();
        flipChecker = new FlipChecker();
        shakeChecker = new ShakeChecker();
    }

    public void setOnFlipListener(FlipChecker.OnFlipListener l) {
        flipChecker.setOnFlipListener(l);
    }

    public void setOnShakeListener(ShakeChecker.OnShakeListener l) {
        shakeChecker.setOnShakeListener(l);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        checkShake(event);

        checkFlip(event);
    }

    private void checkShake(SensorEvent event) {
        // The listener check matters, because ShakeChecker calls its listener without checking for
        // null.
        if ( shakeChecker.getShakeListener() != null ) {
            shakeChecker.checkShake(event);
        }
    }

    private void checkFlip(SensorEvent event) {
        if ( flipChecker.getOnFlipListener() != null ) {
            flipChecker.checkFlip(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Larger values need a larger change between counted readings before a shake registers.
     */
    public void setSensivity(int sensivity) {
        shakeChecker.setMinForce(sensivity);
    }
}
