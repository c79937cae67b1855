/*
 * Callback receiving a sensor and its three axis values from one event.
 */
package com.prirevan.gooddriver.module.phone.sensor;

import android.hardware.Sensor;

public interface OnSensorChangedListener
{
    void onSensorChanged(Sensor sensor, final float value0, final float value1, final float value2);
}
