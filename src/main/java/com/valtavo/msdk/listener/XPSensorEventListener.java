/*
 * Detects one shake from the accelerometer and then fires a one-shot callback. A single
 * process-wide instance holds the SensorManager. setOnShakeListener stores the callback and
 * registers for accelerometer updates. The first reading with any axis above the threshold, more
 * than a second after the previous shake, unregisters the listener and then calls onShake. Each
 * further shake therefore needs another setOnShakeListener call.
 */
package com.valtavo.msdk.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：加速度超过阈值时回调 onShake
 */
public class XPSensorEventListener implements SensorEventListener {

    /**
     * Limit per axis in m/s²; gravity alone gives about 9.8, so a device lying still does not
     * trigger.
     */
    private static final float SHAKE_THRESHOLD = 15f;
    /**
     * Minimum gap in milliseconds between two reported shakes.
     */
    private static final long SHAKE_INTERVAL = 1000;
    private static XPSensorEventListener instance;
    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    private long mLastShakeTime;

    private XPSensorEventListener(Context context) {
        // The application context is used so the singleton does not keep the caller's Activity
        // alive.
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized XPSensorEventListener getInstance(Context context) {
        if (instance == null) {
            instance = new XPSensorEventListener(context);
        }
        return instance;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On devices with no accelerometer nothing is registered and onShake never fires.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
        mOnShakeListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        if ((Math.abs(x) > SHAKE_THRESHOLD || Math.abs(y) > SHAKE_THRESHOLD || Math.abs(z) > SHAKE_THRESHOLD)
                && now - mLastShakeTime > SHAKE_INTERVAL && mOnShakeListener != null) {
            mLastShakeTime = now;
            // The callback is copied before stop() clears the field, so it can still be invoked
            // after unregistering.
            OnShakeListener listener = mOnShakeListener;
            stop();
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
