/*
 * Treats a shake as three strong jolts in quick succession. A reading counts when its summed axes
 * differ by more than minForce from the last counted reading. Each counted reading must come
 * within 200 ms of the previous one. On the third, the listener fires and all state resets, as it
 * also does after a gap of 200 ms or more. setOnShakeListener must be called before checkShake,
 * since the listener is invoked without a null check.
 */
package com.velrara.shiftschedule.accelerometer;

import android.hardware.SensorEvent;
import android.util.Log;

public class ShakeChecker {
    private int minForce = 8;
    private OnShakeListener mShakeListener;

    private long mFirstDirectionChangeTime = 0;
    private int mDirectionChangeCount = 0;

    private long mLastDirectionChangeTime;
    private float lastX = 0, lastY = 0, lastZ = 0;

    public void setOnShakeListener(OnShakeListener l) {
        this.mShakeListener = l;
    }

    public OnShakeListener getShakeListener() {
        return mShakeListener;
    }

    public void checkShake(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Compares with the last counted reading, or with zeros after a reset, so the first event
        // after a reset is measured against 0.
        float force = Math.abs(x + y + z - lastX - lastY - lastZ);

        if ( force > getMinForce() ) {
            long now = System.currentTimeMillis();

            // The first strong reading opens the window and counts immediately, since its gap is
            // 0.
            if ( mFirstDirectionChangeTime == 0 ) {
                mFirstDirectionChangeTime = now;
                mLastDirectionChangeTime = now;
            }

            long lastChangeWasAgo = now - mLastDirectionChangeTime;
            if ( lastChangeWasAgo < 200 ) {
                mLastDirectionChangeTime = now;
                mDirectionChangeCount++;

                lastX = x;
                lastY = y;
                lastZ = z;

                // For example, jolts at 0, 150 and 300 ms each come within 200 ms of the last, so
                // the count reaches 3 with a duration of 300 < 400, and onShake fires.
                if ( mDirectionChangeCount >= 3 ) {
                    long totalDuration = now - mFirstDirectionChangeTime;
                    if ( totalDuration < 400 ) {
                        Log.d("ShakeChecker", "onShake(), force: " + force
                                + ", minForce: " + minForce);
                        mShakeListener.onShake();
                        resetShakeParameters();
                    }
                }
            } else {
                // A strong reading after a gap of 200 ms or more clears the state without counting
                // itself, so the next strong reading starts a fresh window.
                resetShakeParameters();
            }
        }
    }

    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    public interface OnShakeListener {
        void onShake();
    }

    public int getMinForce() {
        return minForce;
    }

    /**
     * AccelerometerListener.setSensivity calls this; the default is 8.
     */
    public void setMinForce(int minForce) {
        this.minForce = minForce;
    }
}
