// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
// It has no road network: a route runs in straight segments through start, way points and end, with
// real great-circle lengths, and progress is measured against it from the device's GPS fixes,
// taken from WGS-84 into AMap's coordinates (GCJ-02) as the SDK does.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.col.sln3.ln;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.prirevan.gooddriver.util.LocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** Route calculation error codes. */
    public static final int ERROR_START_POINT = 3;
    public static final int ERROR_END_POINT = 6;
    public static final int ERROR_WAY_POINT = 12;

    /** Icon types of the manoeuvre at the end of a step: every step ends at a way point or the end. */
    private static final int ICON_ARRIVED_WAYPOINT = 10;
    private static final int ICON_ARRIVED_DESTINATION = 15;

    /** Speed used for times when no fix gives one, in m/s (40 km/h). */
    private static final double NOMINAL_SPEED = 40 / 3.6;
    /** Within this distance of the end the destination counts as reached, in metres. */
    private static final int ARRIVE_DISTANCE = 30;
    /** Farther than this from the route the driver is off it, in metres. */
    private static final int YAW_DISTANCE = 80;

    private static AMapNavi sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new CopyOnWriteArrayList<>();

    private AMapNaviPath mPath;
    private List<AMapNaviGuide> mGuides;
    private int mStrategy;
    private int mRouteId;
    private boolean mNavigating;
    private boolean mAimless;
    private boolean mUseExtraGps;
    private Location mLastLocation;
    private boolean mGpsRegistered;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!mUseExtraGps) onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private AMapNavi(Context context) {
        mContext = context;
    }

    /** One engine per application; after destroy() the next call makes a new one. */
    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new AMapNavi(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    /** Calculates from the current position; fails with ERROR_START_POINT without a fix. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        Location location = currentLocation();
        List<NaviLatLng> from = new ArrayList<>();
        if (location != null) from.add(toAmap(location));
        return calculateDriveRoute(from, to, wayPoints, strategy);
    }

    /**
     * Builds the route at once and reports it on the main thread: the path is set before
     * onCalculateRouteSuccess, or onCalculateRouteFailure gives the first invalid point's code.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        final int error;
        if (from == null || from.isEmpty() || !isValid(from.get(0))) error = ERROR_START_POINT;
        else if (to == null || to.isEmpty() || !isValid(to.get(to.size() - 1))) error = ERROR_END_POINT;
        else if (wayPoints != null && !allValid(wayPoints)) error = ERROR_WAY_POINT;
        else error = 0;
        if (error != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener listener : mListeners) {
                        listener.onCalculateRouteFailure(error);
                        listener.onCalculateRouteFailure(new AMapCalcRouteResult(error, null));
                    }
                }
            });
            return false;
        }
        // The strategy is only kept for reroutes and never shapes the path, unlike AMap, which
        // uses it to choose routes that avoid congestion, tolls or highways.
        mStrategy = strategy;
        List<NaviLatLng> ways = wayPoints == null ? new ArrayList<NaviLatLng>() : new ArrayList<>(wayPoints);
        setPath(buildPath(from.get(0), ways, to.get(to.size() - 1)));
        final int[] ids = {++mRouteId};
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : mListeners) {
                    listener.onCalculateRouteSuccess(ids);
                    listener.onCalculateRouteSuccess(new AMapCalcRouteResult(0, ids));
                }
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return mPath;
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        return mGuides;
    }

    /** The path's traffic stretches that overlap [start, start + length) metres, clipped to it. */
    public List<AMapTrafficStatus> getTrafficStatuses(int start, int length) {
        List<AMapTrafficStatus> result = new ArrayList<>();
        if (mPath == null) return result;
        int end = start + length;
        int offset = 0;
        for (AMapTrafficStatus status : mPath.getTrafficStatuses()) {
            int from = Math.max(offset, start);
            int to = Math.min(offset + status.getLength(), end);
            if (to > from) result.add(new AMapTrafficStatus(to - from, status.getStatus()));
            offset += status.getLength();
        }
        return result;
    }

    /** Starts guidance along the calculated path; false without one. */
    public boolean startNavi(final int type) {
        // The type is only passed on to onStartNavi, so progress always follows real fixes, while
        // AMap's emulator type drives along the route by itself with no GPS.
        if (mPath == null) return false;
        mNavigating = true;
        registerGps();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : mListeners) listener.onStartNavi(type);
                Location location = currentLocation();
                if (location != null) onLocation(location);
                else reportProgress(mPath.getStartPoint(), 0);
            }
        });
        return true;
    }

    public void stopNavi() {
        mNavigating = false;
        unregisterGpsIfIdle();
    }

    public boolean startAimlessMode(int type) {
        mAimless = true;
        registerGps();
        return true;
    }

    public void stopAimlessMode() {
        mAimless = false;
        unregisterGpsIfIdle();
    }

    public void setIsUseExtraGPSData(boolean use) {
        mUseExtraGps = use;
    }

    /** A fix from outside the device's GPS (type 1, WGS-84), used while setIsUseExtraGPSData(true) is in force. */
    public void setExtraGPSData(int type, Location location) {
        if (mUseExtraGps && location != null) onLocation(location);
    }

    public void destroy() {
        mNavigating = false;
        mAimless = false;
        unregisterGpsIfIdle();
        mListeners.clear();
        mHandler.removeCallbacksAndMessages(null);
        mPath = null;
        mGuides = null;
        synchronized (AMapNavi.class) {
            if (sInstance == this) sInstance = null;
        }
    }

    // ---------------------------------------------------------------------------------------

    private static boolean isValid(NaviLatLng point) {
        // The map data covers China only.
        return point != null && point.getLatitude() >= 3.8 && point.getLatitude() <= 53.6
                && point.getLongitude() >= 73.5 && point.getLongitude() <= 135.1;
    }

    private static boolean allValid(List<NaviLatLng> points) {
        for (NaviLatLng point : points) if (!isValid(point)) return false;
        return true;
    }

    private void setPath(AMapNaviPath path) {
        mPath = path;
        List<AMapNaviGuide> guides = new ArrayList<>();
        List<AMapNaviStep> steps = path.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            AMapNaviStep step = steps.get(i);
            guides.add(new AMapNaviGuide(step.getLinks().get(0).getRoadName(), step.getLength(), step.getTime(),
                    iconAtEndOf(i), step.getCoords().get(0)));
        }
        mGuides = guides;
    }

    private AMapNaviPath buildPath(NaviLatLng start, List<NaviLatLng> ways, NaviLatLng end) {
        List<NaviLatLng> coords = new ArrayList<>();
        coords.add(start);
        coords.addAll(ways);
        coords.add(end);
        List<AMapNaviStep> steps = new ArrayList<>();
        List<AMapTrafficStatus> traffic = new ArrayList<>();
        int allLength = 0;
        int allTime = 0;
        for (int i = 0; i + 1 < coords.size(); i++) {
            List<NaviLatLng> segment = new ArrayList<>();
            segment.add(coords.get(i));
            segment.add(coords.get(i + 1));
            int length = ln.a(coords.get(i), coords.get(i + 1));
            int time = (int) Math.round(length / NOMINAL_SPEED);
            // No road names are known, and no traffic: one unnamed link and one unknown stretch.
            List<AMapNaviLink> links = Collections.singletonList(new AMapNaviLink(segment, ""));
            steps.add(new AMapNaviStep(segment, links, length, time));
            traffic.add(new AMapTrafficStatus(length, 0));
            allLength += length;
            allTime += time;
        }
        return new AMapNaviPath(start, end, new ArrayList<>(ways), coords, steps, traffic, allLength, allTime);
    }

    /** The manoeuvre where step i ends. */
    private int iconAtEndOf(int i) {
        // Only arrival icons occur in this stub, while AMap's guides carry turn icons such as
        // left, right or U-turn.
        List<AMapNaviStep> steps = mPath.getSteps();
        if (i == steps.size() - 1) return ICON_ARRIVED_DESTINATION;
        return ICON_ARRIVED_WAYPOINT;
    }

    private Location currentLocation() {
        if (mUseExtraGps && mLastLocation != null) return mLastLocation;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return mLastLocation;
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : mLastLocation;
        } catch (SecurityException | IllegalArgumentException e) {
            return mLastLocation;
        }
    }

    /** A fix (WGS-84) in AMap's coordinates (GCJ-02), in which the app gives the route's points. */
    private static NaviLatLng toAmap(Location location) {
        double[] gcj = LocationUtils.wgs2mgs(location.getLatitude(), location.getLongitude());
        return new NaviLatLng(gcj[0], gcj[1]);
    }

    private void registerGps() {
        if (mGpsRegistered) return;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, mGpsListener, Looper.getMainLooper());
            mGpsRegistered = true;
        } catch (SecurityException | IllegalArgumentException e) {
            mGpsRegistered = false;
        }
    }

    private void unregisterGpsIfIdle() {
        if (!mGpsRegistered || mNavigating || mAimless) return;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(mGpsListener);
        mGpsRegistered = false;
    }

    private void onLocation(final Location location) {
        mLastLocation = location;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLocation(location);
                }
            });
            return;
        }
        if (!mNavigating && !mAimless) return;
        NaviLatLng here = toAmap(location);
        int speedKmh = location.hasSpeed() ? Math.round(location.getSpeed() * 3.6f) : 0;
        for (AMapNaviListener listener : mListeners) listener.onLocationChange(new AMapNaviLocation(here));
        if (mNavigating && mPath != null) reportProgress(here, speedKmh);
    }

    /** Places the point on the path and reports what remains; arrival and leaving the route too. */
    private void reportProgress(NaviLatLng here, int speedKmh) {
        List<NaviLatLng> coords = mPath.getCoordList();
        List<AMapNaviStep> steps = mPath.getSteps();
        int bestStep = 0;
        double bestOffset = 0;
        double bestDistance = Double.MAX_VALUE;
        int stepStart = 0;
        int bestStepStart = 0;
        for (int i = 0; i + 1 < coords.size(); i++) {
            NaviLatLng a = coords.get(i);
            NaviLatLng b = coords.get(i + 1);
            int length = steps.get(i).getLength();
            // Offset along the segment of the point's foot, from the distances to both ends.
            double da = ln.a(a, here);
            double db = ln.a(b, here);
            double along = length == 0 ? 0 : (da * da - db * db + (double) length * length) / (2.0 * length);
            along = Math.max(0, Math.min(length, along));
            NaviLatLng foot = ln.a(a, b, (int) Math.round(along));
            double off = ln.a(foot, here);
            if (off < bestDistance) {
                bestDistance = off;
                bestStep = i;
                bestOffset = along;
                bestStepStart = stepStart;
            }
            stepStart += length;
        }
        if (bestDistance > YAW_DISTANCE) {
            reroute(here, bestStep);
            return;
        }
        int travelled = (int) Math.round(bestStepStart + bestOffset);
        int pathRetain = Math.max(0, mPath.getAllLength() - travelled);
        int stepRetain = Math.max(0, (int) Math.round(steps.get(bestStep).getLength() - bestOffset));
        // Times use the fix's speed, or 40 km/h at 3 km/h and below, so they swing with each fix,
        // while AMap estimates remaining time from its road data.
        double speed = speedKmh > 3 ? speedKmh / 3.6 : NOMINAL_SPEED;
        String currentRoad = steps.get(bestStep).getLinks().get(0).getRoadName();
        String nextRoad = bestStep + 1 < steps.size() ? steps.get(bestStep + 1).getLinks().get(0).getRoadName() : "";
        NaviInfo info = new NaviInfo(pathRetain, (int) Math.round(pathRetain / speed), bestStep, stepRetain,
                (int) Math.round(stepRetain / speed), iconAtEndOf(bestStep), speedKmh, currentRoad, nextRoad);
        // No guidance text goes to listeners in this stub, unlike AMap, which sends it through
        // onGetNavigationText as the drive goes on.
        for (AMapNaviListener listener : mListeners) listener.onNaviInfoUpdate(info);
        if (pathRetain <= ARRIVE_DISTANCE) {
            mNavigating = false;
            unregisterGpsIfIdle();
            for (AMapNaviListener listener : mListeners) listener.onArriveDestination();
        }
    }

    /** Off the route: a new route from here through the remaining way points to the end. */
    private void reroute(NaviLatLng here, int step) {
        for (AMapNaviListener listener : mListeners) listener.onReCalculateRouteForYaw();
        List<NaviLatLng> coords = mPath.getCoordList();
        List<NaviLatLng> ways = new ArrayList<>(coords.subList(Math.min(step + 1, coords.size() - 1), coords.size() - 1));
        List<NaviLatLng> from = Collections.singletonList(here);
        List<NaviLatLng> to = Collections.singletonList(mPath.getEndPoint());
        calculateDriveRoute(from, to, ways, mStrategy);
    }
}
