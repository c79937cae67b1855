// Stand-in for the AMap map SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.prirevan.gooddriver.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller: it keeps the markers, lines and camera position it is given, and draws
 * nothing.
 */
public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;

    private static final float MAX_ZOOM = 20f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final Context mContext;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private boolean mTrafficEnabled;
    private int mMapTextZIndex;
    private MyTrafficStyle mTrafficStyle;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLoadedListener mOnMapLoadedListener;
    private boolean mLoaded;

    AMap(Context context) {
        mContext = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(mPolylines, options);
        mPolylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMapScreenMarkers() {
        // Returns a copy of every marker this map holds, wherever it lies; the AMap SDK lists only
        // the markers inside the visible screen area, and this map has no screen to limit them to.
        return new ArrayList<>(mMarkers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public void clear() {
        clear(false);
    }

    /** Removes every marker and line; isKeepMyLocationOverlay has no overlay to keep here. */
    public void clear(boolean isKeepMyLocationOverlay) {
        mMarkers.clear();
        mPolylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.applyTo(mCameraPosition, MAX_ZOOM);
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
            mOnCameraChangeListener.onCameraChangeFinish(mCameraPosition);
        }
    }

    /** Without an animation the camera reaches its end position at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** The device's last known location in AMap's coordinates (GCJ-02) while the my-location layer is on, else null. */
    public Location getMyLocation() {
        if (!mMyLocationEnabled || mContext == null) return null;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) return null;
            Location amap = new Location(location);
            double[] gcj = LocationUtils.wgs2mgs(location.getLatitude(), location.getLongitude());
            amap.setLatitude(gcj[0]);
            amap.setLongitude(gcj[1]);
            return amap;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapTextZIndex(int zIndex) {
        mMapTextZIndex = zIndex;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyTrafficStyle(MyTrafficStyle style) {
        mTrafficStyle = style;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /** A map that has already loaded reports it to a listener set later, on the next call. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mOnMapLoadedListener = listener;
        if (mLoaded && listener != null) listener.onMapLoaded();
    }

    /**
     * A tap dx, dy pixels from the centre of the map view, reported at the point under it: web
     * Mercator with 256-pixel tiles, the screen turned by the camera's bearing.
     */
    void onTap(float dx, float dy) {
        if (mOnMapClickListener == null) return;
        double bearing = Math.toRadians(mCameraPosition.bearing);
        double wx = dx * Math.cos(bearing) - dy * Math.sin(bearing);
        double wy = dx * Math.sin(bearing) + dy * Math.cos(bearing);
        double worldSize = 256 * Math.pow(2, mCameraPosition.zoom);
        LatLng target = mCameraPosition.target;
        double sin = Math.sin(Math.toRadians(target.latitude));
        double x = (target.longitude + 180) / 360 * worldSize + wx;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize + wy;
        double lng = x / worldSize * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / worldSize)));
        mOnMapClickListener.onMapClick(new LatLng(lat, lng));
    }

    void onLoaded() {
        if (mLoaded) return;
        mLoaded = true;
        if (mOnMapLoadedListener != null) mOnMapLoadedListener.onMapLoaded();
    }
}
