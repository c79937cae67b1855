/*
 * Single-method callback that receives raw Android Location objects.
 */
package com.prirevan.gooddriver.module.driving.listener;

import android.location.Location;

public interface LocationUpdateListener
{

    void onLocationChanged(Location location);

}
