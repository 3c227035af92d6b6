/*
 * Detects the device being turned over, face up to face down or the reverse, and reports the flip
 * only once motion has settled. Each event first updates the face position from the z axis unless
 * a flip is already pending. It then updates a five-sample moving average of a speed estimate. A
 * pending flip fires OnFlipListener once that average drops below 20, and is then cleared.
 */
package com.velrara.shiftschedule.accelerometer;

import android.hardware.SensorEvent;
import android.util.Log;

public class FlipChecker {
    private OnFlipListener onFlipListener;

    public enum DevicePosition {
        UNDEFINED, FACE_UP, FACE_DOWN
    }
    /**
     * Starts UNDEFINED, so the first face seen is only recorded; a flip needs a change between two
     * opposite faces.
     */
    private DevicePosition currPos = DevicePosition.UNDEFINED;

    private boolean isFlipped;
    private float lastX, lastY, lastZ;
    private long lastTime;
    private boolean lowVelocity;
    /**
     * Last five speed samples, newest at index 0. They start as zeros, so the average only reaches
     * full weight after five readings.
     */
    private float[] velocities = new float[5];

    public void checkFlip(SensorEvent event) {
        if(!isFlipped) {
            checkDeviceFlipped(event);
        }
        checkLowVelocity(event);
        if(lowVelocity && isFlipped) {
            if(onFlipListener != null) {
                onFlipListener.onFlip();
                Log.d("FlipChecker", "onFlip()");
            }
            isFlipped = false;
        }
    }

    private void checkLowVelocity(SensorEvent event) {
        float velocity = getVelocity(event);
        float averageVelocity = velocity;

        // Shifts each older sample one slot right while summing, dropping the oldest at index 4.
        // For example, samples 10,30,20,40,50 with a new speed of 0 give 0+40+20+30+10 = 100, an
        // average of 20, which is not below 20.
        for (int i = 4; i > 0; i--) {
            averageVelocity += (velocities[i] = velocities[i - 1]);
        }
        velocities[0] = velocity;

        averageVelocity /= 5.0f;
        if (averageVelocity < 20) {
            lowVelocity = true;
        } else {
            lowVelocity = false;
        }
    }

    private void checkDeviceFlipped(SensorEvent event) {
        DevicePosition newPos = currPos;
        // A z between -8 and 8 keeps the last face, so a turn can pass through edge-on readings
        // and still count.
        float z = event.values[2];

        // turned face up
        if (z >= 8) {
            newPos = DevicePosition.FACE_UP;
            // face down
        } else {
            if (z < -8) {
                newPos = DevicePosition.FACE_DOWN;
            }
        }

        // isFlipped stays set until checkFlip reports the flip, and position checks are skipped
        // meanwhile.
        if (isFlipped(newPos)) {
            isFlipped = true;
        }
        currPos = newPos;
    }

    private boolean isFlipped(DevicePosition newPos) {
        return isFlipUp(newPos) || isFlipDown(newPos);
    }

    private float getVelocity(SensorEvent event) {
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];

        // The speed is the change in summed axes per millisecond, scaled by 10000. For example, a
        // change of 2 over 20 ms gives 2/20*10000 = 1000.
        long currTime = System.currentTimeMillis();
        long diffTime = currTime - lastTime;
        lastTime = currTime;
        float speed = Math.abs(x + y + z - lastX - lastY - lastZ)
                / diffTime * 10000;
        lastX = x;
        lastY = y;
        lastZ = z;
        return speed;
    }

    protected boolean isFlipUp(DevicePosition newPos) {
        return currPos == DevicePosition.FACE_DOWN
                && newPos == DevicePosition.FACE_UP;
    }

    protected boolean isFlipDown(DevicePosition newPos) {
        return currPos == DevicePosition.FACE_UP
                && newPos == DevicePosition.FACE_DOWN;
    }

    public interface OnFlipListener {
        public void onFlip();
    }

    public OnFlipListener getOnFlipListener() {
        return onFlipListener;
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }
}
