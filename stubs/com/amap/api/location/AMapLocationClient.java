// Stand-in for the AMap location SDK (its served jars carry native engines that cannot load on the JVM).
// It reports the host's position: Android's last known GPS or network fix, in AMap's coordinates
// (GCJ-02) as the SDK reports it, with an address from Android's Geocoder when one is asked for and available.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.prirevan.gooddriver.util.LocationUtils;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    /** Interval between fixes when not locating once, in milliseconds. */
    private static final long INTERVAL = 2000L;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            AMapLocation location = locate();
            if (mOption.isOnceLocation()) mStarted = false;
            else mHandler.postDelayed(this, INTERVAL);
            AMapLocationListener listener = mListener;
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) mListener = null;
    }

    /** The first fix is reported on the main thread after this call returns. */
    public void startLocation() {
        if (mStarted) return;
        mStarted = true;
        mHandler.post(mLocate);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mLocate);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        String first = mOption.isGpsFirst() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = mOption.isGpsFirst() ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            if (manager != null) {
                fix = manager.getLastKnownLocation(first);
                if (fix == null) fix = manager.getLastKnownLocation(second);
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return failed;
        }
        if (fix == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return failed;
        }
        AMapLocation location = new AMapLocation(fix);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_CELL);
        if (mOption.isNeedAddress()) fillAddress(location);
        // the Geocoder above takes the fix as it is (WGS-84)
        double[] gcj = LocationUtils.wgs2mgs(fix.getLatitude(), fix.getLongitude());
        location.setLatitude(gcj[0]);
        location.setLongitude(gcj[1]);
        return location;
    }

    private void fillAddress(AMapLocation location) {
        if (!Geocoder.isPresent()) return;
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) return;
            Address address = addresses.get(0);
            location.setPoiName(address.getFeatureName());
            location.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
            location.setCity(address.getLocality());
        } catch (Exception e) {
            // No address: the fix is still reported.
        }
    }
}
