/*
 * Streams gravity readings to a caller-supplied callback without storing them. The constructor
 * builds a listener only when the device has a gravity sensor. startListener then registers it at
 * normal delay and stopListener removes it. isListening turns a repeated start, or a stop without
 * a start, into a no-op. Each event is forwarded as its three axes, read straight from the event.
 */
package com.prirevan.gooddriver.module.phone.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.prirevan.gooddriver.tool.LogHelper;

public class GravitySensor
{
    private final String TAG = "GravitySensor";

    private final SensorEventListener mSensorEventListener;

    private boolean isListening = false;

    private SensorManager mSensorManager = null;

    private final Sensor mGravitySensor;

    public GravitySensor(Context context)
    {
        super();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (mGravitySensor == null)
        {
            LogHelper.write("gravity sensor is not support");
        }
        if (mGravitySensor == null)
        {
            mSensorEventListener = null;
            return;
        }
        mSensorEventListener = new SensorEventListener()
        {
            @Override
            public void onSensorChanged(SensorEvent event)
            {
                // The callback is read at each event, so it can be set or replaced after listening
                // starts; while it is null, events are dropped.
                if (event.sensor.getType() == Sensor.TYPE_GRAVITY)
                {
                    if (mOnSensorChangedListener != null)
                        mOnSensorChangedListener.onSensorChanged(mGravitySensor, event.values[0], event.values[1],
                                event.values[2]);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy)
            {

            }
        };
    }

    public void startListener()
    {
        // Without a gravity sensor the listener is null, so this return keeps it from being
        // registered and isListening stays false.
        if (mGravitySensor == null)
        {
            LogHelper.i(TAG, "gravity sensor is not support");
            return;
        }

        if (isListening)
            return;

        isListening = true;
        mSensorManager.registerListener(mSensorEventListener, mGravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopListener()
    {
        if (!isListening)
            return;

        isListening = false;
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    /**
     * Shared with the anonymous listener; null until setOnSensorChangedListener is called.
     */
    private OnSensorChangedListener mOnSensorChangedListener = null;

    public void setOnSensorChangedListener(OnSensorChangedListener onSensorChangedListener)
    {
        this.mOnSensorChangedListener = onSensorChangedListener;
    }
}
