/*
 * Combines the gravity sensor and gyroscope into one shared DrivingSensorData snapshot that
 * callers poll instead of receiving callbacks. The constructor needs both sensors. If either is
 * absent, the data object and listener stay null, so startListener does nothing,
 * getDrivingSensorData returns null and isSensorChanged stays false. Once started, each event
 * overwrites the matching three axes in place and restamps the time, so the snapshot mixes the
 * latest reading of each sensor.
 */
package com.prirevan.gooddriver.module.phone.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.prirevan.gooddriver.tool.LogHelper;

public class DrivingSensorManager
{
    private final SensorEventListener mSensorEventListener;

    private SensorManager mSensorManager = null;

    private final Sensor mGravitySensor;

    private final Sensor mGyroscopeSensor;

    private final DrivingSensorData mDrivingSensorData;

    private boolean isListening = false;

    public DrivingSensorManager(Context context)
    {
        super();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (mGravitySensor == null)
        {
            LogHelper.write("gravity sensor is not support");
        }
        mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (mGyroscopeSensor == null)
        {
            LogHelper.write("gyroscope sensor is not support");
        }
        // With either sensor missing no listener is built, and the early return leaves both final
        // fields null.
        if (mGravitySensor == null || mGyroscopeSensor == null)
        {
            mDrivingSensorData = null;
            mSensorEventListener = null;
            return;
        }
        mDrivingSensorData = new DrivingSensorData();
        mSensorEventListener = new SensorEventListener()
        {

            @Override
            public void onSensorChanged(SensorEvent event)
            {
                // Stamped on every event from either sensor, so it tells when the snapshot last
                // changed, not when a given axis group was read; elapsedRealtime counts
                // milliseconds since boot.
                mDrivingSensorData.setTime(SystemClock.elapsedRealtime());
                switch (event.sensor.getType())
                {
                    case Sensor.TYPE_GRAVITY:
                        mDrivingSensorData.setGravityX(event.values[0]);
                        mDrivingSensorData.setGravityY(event.values[1]);
                        mDrivingSensorData.setGravityZ(event.values[2]);
                        break;
                    case Sensor.TYPE_GYROSCOPE:
                        mDrivingSensorData.setGyroscopeX(event.values[0]);
                        mDrivingSensorData.setGyroscopeY(event.values[1]);
                        mDrivingSensorData.setGyroscopeZ(event.values[2]);
                        break;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy)
            {

            }
        };
    }

    public final DrivingSensorData getDrivingSensorData()
    {
        return mDrivingSensorData;
    }

    public boolean isSensorChanged()
    {
        // True once at least one event has stamped a positive time; false when the sensors were
        // unavailable.
        return mDrivingSensorData != null && mDrivingSensorData.getTime() > 0;
    }

    public void startListener()
    {
        if (mDrivingSensorData == null)
        {
            return;
        }

        if (isListening)
            return;

        isListening = true;
        mSensorManager.registerListener(mSensorEventListener, mGravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorEventListener, mGyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopListener()
    {
        if (!isListening)
            return;

        isListening = false;
        // One call removes the shared listener from both sensors. If the sensors were missing,
        // isListening never became true, so this line is never reached with a null listener.
        mSensorManager.unregisterListener(mSensorEventListener);
    }
}
