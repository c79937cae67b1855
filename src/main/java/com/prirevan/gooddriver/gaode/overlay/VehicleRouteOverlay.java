/*
 * Draws a vehicle track on an AMap as one geodesic polyline, plus optional start and end markers,
 * and computes the track's bounding box. The caller builds it with a map and a coordinate list,
 * then calls addToMap to draw. removeFromMap takes the drawn objects off the map. destroy also
 * recycles the cached marker icons and drops the map reference. A bitfield decides which markers
 * are drawn; both bits start set, and only private helpers change it.
 */
package com.prirevan.gooddriver.gaode.overlay;

import static com.prirevan.gooddriver.gaode.util.AmapHelper.ZINDEX_POINT;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.prirevan.gooddriver.gaode.util.AmapIconUtil;

import java.util.List;

/**
 * 车辆轨迹显示
 */
public class VehicleRouteOverlay {
    /**
     * Each flag is a distinct bit, so both can be held in mFlags at once.
     */
    private static final int FLAG_SHOW_START_POINT = 0x1;
    private static final int FLAG_SHOW_END_POINT = 0x2;
    /**
     * Value 0x3, so by default both the start marker and the end marker are drawn.
     */
    private int mFlags = (FLAG_SHOW_START_POINT | FLAG_SHOW_END_POINT);
    private BitmapDescriptor normalRoute = null;
    private AMap aMap = null;
    private List<LatLng> coordList = null;
    /**
     * Line width handed to PolylineOptions.width when the polyline is built.
     */
    private float mWidth = 20;
    private float mZIndex = 0;
    private float mTransparency = 1.0f;
    private Marker startMarker;
    private Marker endMarker;
    private Polyline mDefaultPolyline;

    /**
     * Keeps the list reference as given; nothing is drawn until addToMap is called.
     */
    public VehicleRouteOverlay(final AMap aMap, final List<LatLng> coordList) {
        this.aMap = aMap;
        this.coordList = coordList;
    }

    private void addFlags(final int flags) {
        this.mFlags |= flags;
    }

    private void clearFlags(final int flags) {
        this.mFlags &= ~flags;
    }

    /**
     * True only if every requested bit is set; with mFlags 0x1, containFlags(0x3) is false.
     */
    private boolean containFlags(final int flags) {
        return ((mFlags & flags) == flags);
    }

    private void setFlags(boolean isAdd, final int flags) {
        if (isAdd) {
            addFlags(flags);
        } else {
            clearFlags(flags);
        }
    }

    /**
     * Does nothing when the map was destroyed or the list is null or empty; the context argument
     * is not read.
     */
    public void addToMap(final Context context) {
        if (aMap != null && coordList != null && !coordList.isEmpty()) {
            if (coordList != null && !coordList.isEmpty()) {
                // Polyline styling comes from setPolylineOptions, so setWidth affects only
                // polylines built after it is called.
                PolylineOptions polylineOptions = new PolylineOptions().addAll(coordList).color(Color.parseColor("#98bc3c"));
                mDefaultPolyline = aMap.addPolyline(setPolylineOptions(polylineOptions));
            }

            if (isShowStartPoint()) {
                // The first coordinate is the start; with a one-point list, both markers land on
                // the same spot.
                LatLng location = coordList.get(0);
                startMarker = aMap.addMarker(new MarkerOptions().zIndex(ZINDEX_POINT).position(location).icon(getStartBitmapDescriptor()));
            }

            if (isShowEndPoint()) {
                LatLng location = coordList.get(coordList.size() - 1);
                endMarker = aMap.addMarker(new MarkerOptions().zIndex(ZINDEX_POINT).position(location).icon(getEndBitmapDescriptor()));
            }
        }
    }

    /**
     * Needs a non-empty list: an empty one makes get(0) throw, and a null one throws
     * NullPointerException. It seeds all four edges from the first point and widens them per
     * point; for (30,120) and (31,119) it returns southwest (30,119) and northeast (31,120).
     */
    public LatLngBounds getLatLngBounds() {
        double up = 0, down = 0, left = 0, right = 0;
        LatLng firstCoord = coordList.get(0);
        left = firstCoord.longitude;
        right = firstCoord.longitude;
        up = firstCoord.latitude;
        down = firstCoord.latitude;
        for (LatLng coord : coordList) {
            if (coord.latitude > up) {
                up = coord.latitude;
            }
            if (coord.latitude < down) {
                down = coord.latitude;
            }
            if (coord.longitude > right) {
                right = coord.longitude;
            }
            if (coord.longitude < left) {
                left = coord.longitude;
            }
        }
        return new LatLngBounds(new LatLng(down, left), new LatLng(up, right));
    }

    /**
     * Each reference is nulled after removal, so repeated calls are harmless no-ops.
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (mDefaultPolyline != null) {
            mDefaultPolyline.remove();
            mDefaultPolyline = null;
        }
    }

    /**
     * After this, addToMap draws nothing, because aMap is null.
     */
    public void destroy() {
        removeFromMap();

        // Recycling here means the next getStartBitmapDescriptor call loads a fresh icon instead
        // of a recycled one.
        if (startBitmapDescriptor != null) {
            startBitmapDescriptor.recycle();
            startBitmapDescriptor = null;
        }
        if (endBitmapDescriptor != null) {
            endBitmapDescriptor.recycle();
            endBitmapDescriptor = null;
        }

        if (normalRoute != null) {
            normalRoute.recycle();
            normalRoute = null;
        }

        aMap = null;
    }

    public void setWidth(final float width) {
        // Zero and negative widths are ignored, keeping the previous value.
        if (width > 0) mWidth = width;
    }

    private float getWidth() {
        return mWidth;
    }

    private float getZIndex() {
        return mZIndex;
    }

    private float getTransparency() {
        return mTransparency;
    }

    private PolylineOptions setPolylineOptions(PolylineOptions polylineOptions) {
        // geodesic(true) draws each segment along the great circle, rather than as a straight
        // screen line.
        return polylineOptions.width(getWidth()).zIndex(getZIndex()).geodesic(true).transparency(getTransparency());
    }

    private boolean isShowStartPoint() {
        return containFlags(FLAG_SHOW_START_POINT);
    }

    private boolean isShowEndPoint() {
        return containFlags(FLAG_SHOW_END_POINT);
    }

    private BitmapDescriptor startBitmapDescriptor;
    private BitmapDescriptor endBitmapDescriptor;

    /**
     * Loads the icon lazily and caches it, so every addToMap call reuses one descriptor until
     * destroy recycles it.
     */
    private BitmapDescriptor getStartBitmapDescriptor() {
        if (startBitmapDescriptor == null) startBitmapDescriptor = AmapIconUtil.getStartPoint3();
        return startBitmapDescriptor;
    }

    private BitmapDescriptor getEndBitmapDescriptor() {
        if (endBitmapDescriptor == null) endBitmapDescriptor = AmapIconUtil.getEndPoint3();
        return endBitmapDescriptor;
    }
}
