/*
 * Watches the accelerometer and calls a listener when acceleration changes between samples fast
 * enough to count as a shake. start registers for sensor events, each event is compared with the
 * last accepted sample, and stop unregisters. start must run before stop, and a listener must be
 * set before motion arrives because onSensorChanged calls it without a check.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    /**
     * The minimum amount of acceleration needed to be detected
     */
    private static final int SHAKE_THRESHOLD = 5000;
    /**
     * The minimum interval between two sensor samples in milliseconds
     */
    private static final int MIN_INTERVAL = 50;

    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;

    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastTime;

    private OnShakeListener listener;


    public ShakeDetector(Context context) {
        this.context = context;
    }

    public void start() {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // If the device has no sensor service or no accelerometer, nothing is registered and no
        // shake is ever reported.
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastTime;

        // Samples closer than 50 ms are dropped without updating lastX, lastY or lastZ, so the
        // next accepted sample is compared with the last accepted one.
        if (diffTime < MIN_INTERVAL) {
            return;
        }
        lastTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float diffX = x - lastX;
        float diffY = y - lastY;
        float diffZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // 加速度变化量 / 时间间隔 * 10000
        double speed = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ) / diffTime * 10000;
        // A change of magnitude 30 over 60 ms gives 30 / 60 * 10000 = 5000, just at the threshold.
        // On the first event lastTime is 0, so diffTime is huge and speed is near zero.
        if (speed >= SHAKE_THRESHOLD) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public ShakeDetector setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnShakeListener {
        void onShake();
    }
}
