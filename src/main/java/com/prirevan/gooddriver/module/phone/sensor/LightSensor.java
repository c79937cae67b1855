/*
 * Turns ambient light readings into raw-value reports and day/night reports. A reading is reported
 * only when it crosses the 20 lux split relative to the last reported value, or differs from it by
 * more than 5. Each report calls the value overload, then sets mLevel and calls the level
 * overload. preValue holds the last reported reading and is shared between the listener and
 * stopListener, which resets it to zero.
 */
package com.prirevan.gooddriver.module.phone.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensor
{
    public interface OnLightSensorLevelChangeListener
    {
        void onLightSensorLevelChange(LightSensorLevel level);

        void onLightSensorLevelChange(final float value);
    }

    public enum LightSensorLevel
    {
        LEVEL_DAY, LEVEL_NIGHT
    }

    private boolean isListening = false;

    private SensorManager mSensorManager = null;

    private Sensor mLightSensor = null;

    private SensorEventListener mSensorEventListener;

    /**
     * Null until the first report, so getLightSensorLevel returns null while readings stay within
     * 5 lux of zero after starting.
     */
    private LightSensorLevel mLevel;

    private OnLightSensorLevelChangeListener mOnLightSensorLevelChangeListener = null;

    /**
     * Last reported reading, not the last event, so slow drift builds up until it exceeds 5 lux
     * from this value and triggers a report.
     */
    private float preValue = 0;

    public LightSensorLevel getLightSensorLevel()
    {
        return mLevel;
    }

    public void setOnLightSensorLevelChangeListener(OnLightSensorLevelChangeListener listener)
    {
        this.mOnLightSensorLevelChangeListener = listener;
    }

    public LightSensor(Context context)
    {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        mSensorEventListener = new SensorEventListener()
        {
            private static final float SPLITE = 20;
            private static final float ABS = 5;

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy)
            {
            }

            @Override
            public void onSensorChanged(SensorEvent event)
            {
                // With no callback set, readings are ignored entirely and neither preValue nor
                // mLevel is updated.
                if (mOnLightSensorLevelChangeListener != null)
                {
                    // From preValue 18, a reading of 22 crosses the split and reports DAY though
                    // it moved only 4. From preValue 8, a reading of 15 moves 7 and reports NIGHT
                    // again with an unchanged level.
                    float value = event.values[0];
                    // lux
                    if ((preValue <= SPLITE && value > SPLITE) || (value <= SPLITE && preValue > SPLITE))
                    {
                        mOnLightSensorLevelChangeListener.onLightSensorLevelChange(value);
                        preValue = value;
                        if (value <= SPLITE)
                        {
                            mLevel = LightSensorLevel.LEVEL_NIGHT;
                            mOnLightSensorLevelChangeListener.onLightSensorLevelChange(LightSensorLevel.LEVEL_NIGHT);
                        }
                        else
                        {
                            mLevel = LightSensorLevel.LEVEL_DAY;
                            mOnLightSensorLevelChangeListener.onLightSensorLevelChange(LightSensorLevel.LEVEL_DAY);
                        }
                    }
                    else if (Math.abs(value - preValue) > ABS)
                    {
                        // Same steps as the crossing branch, so a large change on one side of the
                        // split re-sends the current level.
                        mOnLightSensorLevelChangeListener.onLightSensorLevelChange(value);
                        preValue = value;
                        if (value <= SPLITE)
                        {
                            mLevel = LightSensorLevel.LEVEL_NIGHT;
                            mOnLightSensorLevelChangeListener.onLightSensorLevelChange(LightSensorLevel.LEVEL_NIGHT);
                        }
                        else
                        {
                            mLevel = LightSensorLevel.LEVEL_DAY;
                            mOnLightSensorLevelChangeListener.onLightSensorLevelChange(LightSensorLevel.LEVEL_DAY);
                        }
                    }
                }
            }
        };
    }

    public void startListener()
    {
        if (isListening)
            return;

        mSensorManager.registerListener(mSensorEventListener, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        isListening = true;
    }

    public void stopListener()
    {
        if (!isListening)
            return;

        mSensorManager.unregisterListener(mSensorEventListener);
        isListening = false;
        // Resetting to zero makes the next session compare against darkness, so its first reading
        // above 20 lux reports DAY when a callback is set; mLevel keeps its old value meanwhile.
        preValue = 0;
    }
}
