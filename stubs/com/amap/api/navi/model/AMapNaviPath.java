// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/** A calculated route: its points, steps, traffic, length (m) and time (s). */
public class AMapNaviPath {
    private final NaviLatLng startPoint;
    private final NaviLatLng endPoint;
    private final List<NaviLatLng> wayPoint;
    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;
    private final List<AMapTrafficStatus> trafficStatuses;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(NaviLatLng startPoint, NaviLatLng endPoint, List<NaviLatLng> wayPoint, List<NaviLatLng> coordList,
                        List<AMapNaviStep> steps, List<AMapTrafficStatus> trafficStatuses, int allLength, int allTime) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.wayPoint = wayPoint;
        this.coordList = coordList;
        this.steps = steps;
        this.trafficStatuses = trafficStatuses;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    public List<NaviLatLng> getWayPoint() {
        return wayPoint;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public LatLngBounds getBoundsForPath() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (NaviLatLng point : coordList) {
            builder.include(new LatLng(point.getLatitude(), point.getLongitude(), false));
        }
        return builder.build();
    }
}
