/*
 * Detects shakes from accelerometer readings by converting each axis to multiples of Earth gravity
 * and taking the overall magnitude. A reading above the threshold posts a ShakeEvent on the
 * default EventBus, and the stored timestamp suppresses repeats for the next 500 ms.
 */
package com.garrinix.carbon.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.garrinix.carbon.event.ShakeEvent;

import de.greenrobot.event.EventBus;

final class CarbonShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final int SHAKE_SLOP_TIME_MS = 500;
    private long shakeTimestamp;

    private CarbonShakeDetector() { }

    static CarbonShakeDetector create() {
        return new CarbonShakeDetector();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;

        // gForce will be close to 1 when there is no movement.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        // Example: readings of (0, 0, 30) give gZ of about 3.06, above 2.7, so the reading counts
        // as a shake; a device at rest reads about 1.
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            // Example: a shake at 1000 ms stores 1000; another at 1400 ms is dropped because 1500
            // > 1400, and one at 1500 ms posts.
            long now = System.currentTimeMillis();
            // ignore shake events too close to each other (500ms)
            if (shakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                return;
            }
            shakeTimestamp = now;
            EventBus.getDefault().post(new ShakeEvent());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no-op
    }
}
