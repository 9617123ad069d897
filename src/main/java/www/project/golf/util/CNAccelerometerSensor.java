package www.project.golf.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and reports when the device is turned to another orientation
 * (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, _LANDSCAPE or _REVERSE_LANDSCAPE) than the one it
 * was last in or was set to.
 */
public class CNAccelerometerSensor implements SensorEventListener {

    /**
     * Told of each new orientation.
     */
    public interface ScreenOrientationListener {
        void onOrientationChange(int orientation);
    }

    /** Gravity (m/s²) along an axis from which the device counts as held along it. */
    private static final float HELD = 7f;
    /** Gravity (m/s²) along the other axis below which the device counts as upright, not tilted. */
    private static final float LEVEL = 4f;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ScreenOrientationListener mListener;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public CNAccelerometerSensor(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void register() {
        if (mAccelerometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        mSensorManager.unregisterListener(this);
    }

    public void setScreenOrientationListener(ScreenOrientationListener listener) {
        mListener = listener;
    }

    /**
     * The orientation the screen is in now; only a turn to another one is reported.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        int orientation;
        if (y > HELD && Math.abs(x) < LEVEL) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (x > HELD && Math.abs(y) < LEVEL) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (x < -HELD && Math.abs(y) < LEVEL) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            // Flat, upside down or in between: no change.
            return;
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            if (mListener != null) {
                mListener.onOrientationChange(orientation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
