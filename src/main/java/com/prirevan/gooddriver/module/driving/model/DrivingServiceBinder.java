/*
 * Binder handed out when clients bind to the driving service; it keeps the service only through a
 * WeakReference, so getDrivingService returns null once that service has been garbage-collected.
 */
package com.prirevan.gooddriver.module.driving.model;

import android.os.Binder;

import com.prirevan.gooddriver.module.driving.DrivingService;

import java.lang.ref.WeakReference;

public class DrivingServiceBinder extends Binder
{
    private WeakReference<DrivingService> mDrivingService = null;

    public DrivingServiceBinder(DrivingService drivingService)
    {
        mDrivingService = new WeakReference<>(drivingService);
    }

    public DrivingService getDrivingService()
    {
        return mDrivingService.get();
    }
}
