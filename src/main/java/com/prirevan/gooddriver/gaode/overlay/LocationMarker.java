/*
 * Keeps the current-position marker in step with location and bearing updates. It caches the last
 * location, its own bearing and the map camera bearing. Every location update passes both bearings
 * to updateBearing, and addToMapImpl replays the cached location when the marker is added.
 */
package com.prirevan.gooddriver.gaode.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.MarkerOptions;
import com.prirevan.gooddriver.gaode.util.AmapIconUtil;
import com.prirevan.gooddriver.model.location.AmapLatLng;

/**
 * 当前位置覆盖物
 *
 */
public class LocationMarker extends BaseMarker
{
    // 地图角度
    private float mLastCameraBearing = 0.0f;

    // 角度
    private float mLastBearing = 0.0f;

    // 位置
    private AmapLatLng mLastLocation = null;

    public LocationMarker(AMap aMap)
    {
        super(aMap);
    }

    /**
     * 地图旋转角度更新，同步修改{@code LocationMarker}的角度。
     *
     * @param cameraBearing {@code 地图旋转角度}
     * @param reUpdate      是否立即更新
     */
    public void changeCameraBearing(float cameraBearing, boolean reUpdate)
    {
        // Stored even without reUpdate, so the next updateLocation turns the marker using this
        // camera bearing.
        mLastCameraBearing = cameraBearing;
        if (reUpdate)
        {
            super.updateBearing(cameraBearing, mLastBearing);
        }
    }

    @Override
    protected MarkerOptions getMarkerOptions()
    {
        // Centered anchor and z-index 2, below the 3 used for route markers in
        // CustomWebRouteOverLay.
        return new MarkerOptions().zIndex(2.0f).anchor(0.5f, 0.5f);
    }

    @Override
    protected void addToMapImpl()
    {
        // 如果原始位置不为空，则更新位置信息
        if (mLastLocation != null)
        {
            // With no location yet, no update is made here.
            updateLocation(mLastLocation, mLastBearing);
        }
    }

    /**
     * 更新位置和角度。
     *
     * @param loc     {@code 地理位置}
     * @param bearing 更新角度
     */
    public void updateLocation(final AmapLatLng loc, final float bearing)
    {
        mLastLocation = loc;
        mLastBearing = bearing;
        // Caching before the calls lets addToMapImpl restore the same position and bearing later.
        super.updateLocation(mLastLocation);
        super.updateBearing(mLastCameraBearing, mLastBearing);
    }

    /**
     * 更新纬度，经度和角度。
     *
     * @param lat     纬度
     * @param lng     经度
     * @param bearing 更新角度
     */
    public void updateLocation(double lat, double lng, float bearing)
    {
        updateLocation(new AmapLatLng(lat, lng), bearing);
    }

    @Override
    protected BitmapDescriptor getBitmapDescriptor()
    {
        return AmapIconUtil.getLocationIcon();
    }
}
