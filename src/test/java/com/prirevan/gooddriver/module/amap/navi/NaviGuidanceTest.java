/*
 * Follows a navigation session from route calculation to arrival. A listener built on
 * AMapNaviListenerHandler records route, start and arrival events and keeps every NaviInfo update.
 * The test calculates a short drive due north and starts navigation. It then feeds two GPS fixes
 * one second apart through the shadow location manager, idling the main looper after each step so
 * updates arrive in order. The asserts compare the remaining distance in each update with the path
 * length.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.prirevan.gooddriver.util.LocationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Turn-by-turn updates reach the app's handler as the device moves along a calculated route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviGuidanceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AMapNavi.getInstance(app).destroy();
    }

    /** The GPS fix (WGS-84) at a point of AMap's map (GCJ-02), the route's coordinates. */
    private static Location fix(double lat, double lng) {
        // Routes are in AMap coordinates, so each fix is first converted to the GPS frame, the
        // form a real receiver reports.
        double[] wgs = LocationUtils.mgs2wgs(lat, lng);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(wgs[0]);
        location.setLongitude(wgs[1]);
        // 10 m/s is 36 km/h, the current speed the halfway update reports.
        location.setSpeed(10f);
        location.setAccuracy(5f);
        // Both the wall time and the elapsed-realtime stamp are set, so the fix carries a current
        // timestamp.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void progressAlongTheRouteIsReportedUntilArrival() {
        // Navigation reads GPS fixes, so the fine location permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<String> events = new ArrayList<>();
        final List<NaviInfo> infos = new ArrayList<>();
        AMapNavi navi = AMapNavi.getInstance(app);
        navi.addAMapNaviListener(new AMapNaviListenerHandler() {
            @Override
            public void onCalculateRouteSuccessPost(int[] routeIds) {
                events.add("route");
            }

            @Override
            public void onStartNaviPost(int type) {
                events.add("start");
            }

            @Override
            public void onNaviInfoUpdatePost(NaviInfo naviinfo) {
                infos.add(naviinfo);
            }

            @Override
            public void onArriveDestinationPost() {
                events.add("arrive");
            }
        });
        // Start and end differ only by 0.02 degree of latitude, about 2.2 km due north, so the fix
        // at 30.01 falls at the route's midpoint.
        navi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(30.0, 120.0)),
                Collections.singletonList(new NaviLatLng(30.02, 120.0)), null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The length is read once the calculation callbacks have run, and each update's remaining
        // distance is measured against it.
        int length = navi.getNaviPath().getAllLength();
        navi.startNavi(1);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // One fix a second, as a GPS receiver gives them.
        gps.simulateLocation(fix(30.01, 120.0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gps.simulateLocation(fix(30.02, 120.0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("[route, start, arrive]", events.toString());
        // The first update still has the whole path remaining.
        assertEquals(length, infos.get(0).getPathRetainDistance());
        NaviInfo halfway = infos.get(1);
        // At the midpoint fix the remaining distance is half the length, within 2 m.
        assertEquals(length / 2f, halfway.getPathRetainDistance(), 2f);
        assertEquals(36, halfway.getCurrentSpeed());
        // At the end fix at most a metre is left, and arrival has been reported.
        assertTrue(infos.get(2).getPathRetainDistance() <= 1);
    }
}
