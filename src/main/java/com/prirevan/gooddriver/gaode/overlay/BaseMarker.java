package com.prirevan.gooddriver.gaode.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.prirevan.gooddriver.model.location.AmapLatLng;

/**
 * 地图覆盖物基类：一个Marker，子类提供样式、图标和加入地图后的处理。
 */
public abstract class BaseMarker
{
    private AMap mAMap;

    private Marker mMarker = null;

    private BitmapDescriptor mBitmapDescriptor = null;

    public BaseMarker(AMap aMap)
    {
        mAMap = aMap;
    }

    protected abstract MarkerOptions getMarkerOptions();

    protected abstract BitmapDescriptor getBitmapDescriptor();

    /**
     * Called after the marker has been put on the map, to restore its state.
     */
    protected abstract void addToMapImpl();

    /**
     * Puts the marker on the map, replacing one added before. Does nothing after destroy.
     */
    public void addToMap()
    {
        if (mAMap == null)
        {
            return;
        }
        removeFromMap();
        if (mBitmapDescriptor == null)
        {
            mBitmapDescriptor = getBitmapDescriptor();
        }
        mMarker = mAMap.addMarker(getMarkerOptions().icon(mBitmapDescriptor));
        addToMapImpl();
    }

    public void removeFromMap()
    {
        if (mMarker != null)
        {
            mMarker.remove();
            mMarker = null;
        }
    }

    /**
     * Removes the marker and frees its icon; the marker cannot be added again.
     */
    public void destroy()
    {
        removeFromMap();
        if (mBitmapDescriptor != null)
        {
            mBitmapDescriptor.recycle();
            mBitmapDescriptor = null;
        }
        mAMap = null;
    }

    /**
     * Moves the marker; nothing happens while it is not on the map.
     */
    protected void updateLocation(AmapLatLng location)
    {
        if (mMarker != null && location != null)
        {
            mMarker.setPosition(new LatLng(location.getLat(), location.getLng()));
        }
    }

    /**
     * Turns the icon to the heading (degrees clockwise from north) on a map rotated by
     * cameraBearing; the marker's angle counts counter-clockwise on the screen.
     */
    protected void updateBearing(float cameraBearing, float bearing)
    {
        if (mMarker != null)
        {
            float angle = (cameraBearing - bearing) % 360f;
            if (angle < 0)
            {
                angle += 360f;
            }
            mMarker.setRotateAngle(angle);
        }
    }
}
