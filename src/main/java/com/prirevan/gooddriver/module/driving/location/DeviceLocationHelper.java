/*
 * Wraps Android's LocationManager and turns provider fixes into LocationData and GPS status codes
 * for an OnLocationChangedListener. An optional second listener gets both the converted and the
 * raw fixes. The constructor checks once whether a GPS provider exists and is enabled.
 * startListener then registers the inner LocationListener on the GPS provider, or on the network
 * provider when GPS is absent, and stopListener unregisters it. The isListening flag turns
 * repeated start or stop calls into no-ops.
 */
package com.prirevan.gooddriver.module.driving.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.prirevan.gooddriver.tool.LogHelper;

import java.util.List;

/**
 * 获取位置信息
 *
 */
public class DeviceLocationHelper
{
    /**
     * Results of getGPSState: a GPS provider that is enabled, one that is present but disabled, or
     * none usable.
     */
    private static final int GPS_OPEN = 0;
    private static final int GPS_NOOPEN = -1;
    private static final int GPS_NOSUPPORT = -2;
    /**
     * Fixed at construction, so turning GPS on or off later never changes which provider
     * startListener requests.
     */
    private final int mGPSStatus;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    private boolean isListening = false;
    /**
     * Holds the latest non-null fix from any provider, including network fixes that are not
     * forwarded as LocationData.
     */
    private Location mLastLocation;
    private OnLocationChangedListener mOnLocationChangedListener;
    /**
     * Set true in the constructor and cleared by the first GPS fix, so onVoiceGps(1) fires once
     * per helper.
     */
    private boolean isFirstGPS = false;

    public DeviceLocationHelper(Context context, OnLocationChangedListener onLocationChangedListener)
    {
        isFirstGPS = true;
        mLocationManager = null;
        mOnLocationChangedListener = null;
        mOnGpsLocationChangedListener = null;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mOnLocationChangedListener = onLocationChangedListener;
        mGPSStatus = getGPSState(context);
        // Callbacks arrive for whichever single provider startListener registered, and each
        // assumes the main listener is non-null.
        mLocationListener = new LocationListener()
        {
            // The last status seen, used only to log changes. It starts at 0, so a first status
            // equal to 0 is not logged.
            private int state = 0;

            public void onLocationChanged(Location location)
            {
                if (location != null)
                {
                    mLastLocation = location;
                    // Only GPS fixes count as position updates while a GPS provider exists. Every
                    // GPS fix also re-reports ENABLE.
                    if (LocationManager.GPS_PROVIDER.equals(location.getProvider()))
                    {
                        LocationData locationData = LocationData.fromLocation(location);
                        mOnLocationChangedListener.onLocationChanged(locationData);
                        if (mOnGpsLocationChangedListener != null) mOnGpsLocationChangedListener.onLocationChanged(locationData);

                        if (isFirstGPS)
                        {
                            isFirstGPS = false;
                            LogHelper.write("GPS定位成功");
                            mOnLocationChangedListener.onVoiceGps(1);
                        }
                        mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_ENABLE);
                    }
                    else
                    {
                        // A network fix is forwarded only when no GPS provider exists, since that
                        // is the only case where startListener registered the network provider.
                        if (mGPSStatus == GPS_NOSUPPORT)
                        {
                            LocationData locationData = LocationData.fromLocation(location);
                            mOnLocationChangedListener.onLocationChanged(locationData);
                            if (mOnGpsLocationChangedListener != null) mOnGpsLocationChangedListener.onLocationChanged(locationData);
                        }
                    }
                    // The raw Location goes to the optional listener for every fix, after the
                    // LocationData callback above.
                    if (mOnGpsLocationChangedListener != null) mOnGpsLocationChangedListener.onLocationChanged(location);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras)
            {
                switch (status)
                {
                    case LocationProvider.OUT_OF_SERVICE: //超出服务范围
                        mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_DISABLE);
                        break;

                    case LocationProvider.TEMPORARILY_UNAVAILABLE: //暂歇
                        mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_NONE);
                        break;

                    case LocationProvider.AVAILABLE://当前服务正常
                        mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_ENABLE);
                        break;
                }
                // Status is reported on every callback but logged only when it differs from the
                // previous one.
                if (state != status)
                    LogHelper.write("DeviceLocationHelper onStatusChanged:" + provider + ",status" + status);
                state = status;
            }

            // Reports NONE rather than ENABLE, because an enabled provider has no fix yet. ENABLE
            // comes with the first GPS fix.
            public void onProviderEnabled(String provider)
            {
                //GPS定位服务开启
                mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_NONE);
                LogHelper.write("DeviceLocationHelper onProviderEnabled:" + provider);
            }

            @Override
            public void onProviderDisabled(String provider)
            {
                mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_DISABLE);
                LogHelper.write("DeviceLocationHelper onProviderDisabled:" + provider);
            }
        };
    }

    public Location getLastLocation()
    {
        return mLastLocation;
    }

    public interface OnLocationChangedListener
    {
        void onLocationChanged(LocationData locationData);

        /**
         * @param status GPS_STATUS_NONE
         *               GPS_STATUS_DISABLE
         *               GPS_STATUS_ENABLE
         */
        void onGpsStatusChanged(int status);

        void onVoiceGps(int flags);
    }

    /**
     * Optional and may stay null, so every use checks it first.
     */
    private OnGpsLocationChangedListener mOnGpsLocationChangedListener;
    public interface OnGpsLocationChangedListener
    {
        void onLocationChanged(LocationData locationData);
        void onLocationChanged(Location location);
    }

    public void startListener()
    {
        // Prevents a second registration of the same listener while already listening.
        if (isListening) return;
        isListening = true;
        try
        {
            // Updates are requested at most every 1000 ms and after at least 1 m of movement. The
            // network provider is used only when no GPS provider exists.
            if (mGPSStatus == GPS_NOSUPPORT)
            {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1,
                        mLocationListener);
            }
            else
            {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mLocationListener);
                // onVoiceGps gets 0 when GPS is enabled and -1 when it is present but off. The
                // first GPS fix later sends 1.
                if (mGPSStatus == GPS_OPEN)
                    mOnLocationChangedListener.onVoiceGps(0);
                else
                    mOnLocationChangedListener.onVoiceGps(-1);
            }
        } catch (Exception e)
        {
            // A failed request, such as a SecurityException without location permission, is
            // printed. isListening is reset so a later call can retry, and DISABLE is reported.
            e.printStackTrace();
            isListening = false;
            mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_DISABLE);
            return;
        }
        // The initial status after registration: NONE while an enabled GPS waits for a fix,
        // otherwise DISABLE, including in network-only mode.
        if (mGPSStatus == GPS_NOOPEN)
        {
            mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_DISABLE);
        } else if (mGPSStatus == GPS_OPEN)
        {
            mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_NONE);
        } else
        {
            mOnLocationChangedListener.onGpsStatusChanged(LocationData.GPS_STATUS_DISABLE);
        }
    }

    public void stopListener()
    {
        // Skips removeUpdates when startListener never succeeded or stop was already called.
        if (!isListening)
            return;
        isListening = false;
        mLocationManager.removeUpdates(mLocationListener);
    }

    public void setOnGpsLocationChangedListener(OnGpsLocationChangedListener onGpsLocationChangedListener)
    {
        mOnGpsLocationChangedListener = onGpsLocationChangedListener;
    }

    /**
     * Looks for the GPS provider in the full provider list. A null list, a missing entry or an
     * exception from isProviderEnabled all count as no GPS.
     */
    private static int getGPSState(Context context)
    {
        LocationManager localLocationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> localList = localLocationManager.getAllProviders();
        if (localList == null)
            return GPS_NOSUPPORT;
        for (String s : localList)
        {
            if (s != null && s.equals(LocationManager.GPS_PROVIDER))
            {
                try
                {
                    return localLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? GPS_OPEN : GPS_NOOPEN;
                } catch (Exception e)
                {
                    return GPS_NOSUPPORT;
                }
            }
        }
        return GPS_NOSUPPORT;
    }

}
