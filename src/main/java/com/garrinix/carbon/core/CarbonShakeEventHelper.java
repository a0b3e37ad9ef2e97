/*
 * Adds shake detection to each base activity through its lifecycle callbacks. On creation it looks
 * up the sensor service and the default accelerometer, and it builds a detector. On resume it
 * registers the activity with the default EventBus and attaches the detector to the accelerometer.
 * On pause it undoes both steps. onActivityCreated must run before resume and pause, because they
 * use the sensor manager it stores.
 */
package com.garrinix.carbon.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * Helper class để provide shaking function khi Activity resumed
 */

final class CarbonShakeEventHelper extends CarbonActivityLifecycleCallbacks {
    private CarbonShakeDetector shakeDetector;
    private Sensor             accelerometer;
    private SensorManager      sensorManager;

    @Override
    protected void onActivityCreated(CarbonBaseActivity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no accelerometer, and then resume and
        // pause skip both the sensor and the EventBus work.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = CarbonShakeDetector.create();
    }

    @Override
    protected void onActivityResumed(CarbonBaseActivity activity) {
        super.onActivityResumed(activity);
        if (accelerometer == null) {
            return;
        }
        // The isRegistered check keeps a second resume from registering the same activity twice,
        // which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
        // Listening starts on resume and stops on pause, so the sensor is only polled while the
        // activity is in front.
        sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onActivityPaused(CarbonBaseActivity activity) {
        super.onActivityPaused(activity);
        if (accelerometer == null) {
            return;
        }
        if (EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
        sensorManager.unregisterListener(shakeDetector);
    }
}
