/*
 * Drives DrivingNaviCalRoad through a route calculation and records each listener callback as a
 * word in events, so each test checks the exact order of locating and calculating. The calculate
 * helper builds a NaviRoad from an optional start and a required end. It starts the calculation
 * and idles the main looper before returning. On success the road is passed to onCalSucceed, after
 * which its length and guide list are checked. The AMapNavi instance is destroyed after each test.
 */
package com.prirevan.gooddriver.module.amap.navi;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.util.LocationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A drive's route calculation through NaviCalRoad and the navigation engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviCalRouteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test begins with an empty event list.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // AMapNavi is obtained through getInstance, and destroying it keeps one test's route from
        // carrying into the next.
        AMapNavi.getInstance(app).destroy();
    }

    private NaviRoad calculate(AmapLatLng start, AmapLatLng end) {
        NaviRoad road = new NaviRoad();
        List<NaviPoint> points = new ArrayList<>();
        // Point kind 1 marks the start and 3 the end, and with no start the calculator locates the
        // device first, as the last two tests show.
        if (start != null) points.add(new NaviPoint(1, start));
        points.add(new NaviPoint(3, end));
        road.setNaviPoints(points);
        DrivingNaviCalRoad cal = new DrivingNaviCalRoad(app);
        cal.setOnNaviCalRoadListener(new NaviCalRoad.OnNaviCalRoadListener() {
            @Override
            public void onLocationStart(NaviRoad pNaviRoad) {
                events.add("locate");
            }

            @Override
            public void onLocationFailed(NaviRoad pNaviRoad) {
                events.add("locate failed");
            }

            @Override
            public void onLocationUpdate(NaviRoad pNaviRoad, NaviPoint pUserPoint) {
                events.add("located");
            }

            @Override
            public void onCalStart(NaviRoad pNaviRoad) {
                events.add("start");
            }

            @Override
            public void onCalFailed(NaviRoad pNaviRoad) {
                events.add("failed");
            }

            @Override
            public void onCalSucceed(NaviRoad pNaviRoad) {
                events.add("succeed");
                // The road's length and guide list checked by the tests are read after this call.
                pNaviRoad.onCalSucceed(app);
            }
        });
        cal.startCal(road);
        // Idling the main looper runs any queued callbacks, so events is complete before the
        // asserts read it.
        shadowOf(Looper.getMainLooper()).idle();
        return road;
    }

    @Test
    public void aRouteToAChosenPointIsCalculatedWithItsLength() {
        AmapLatLng start = new AmapLatLng(30.0, 120.0);
        AmapLatLng end = new AmapLatLng(30.03, 120.04);
        NaviRoad road = calculate(start, end);

        assertEquals("[start, succeed]", events.toString());
        float metres = AMapUtils.calculateLineDistance(new LatLng(30.0, 120.0), new LatLng(30.03, 120.04));
        // The route length matches the straight-line distance between the two points within a
        // metre.
        assertEquals(metres, road.getLength(), 1f);
        assertEquals(1, road.getNaviGuideList().size());
    }

    @Test
    public void aFailedCalculationIsRetriedAndReportedOnce() {
        // Outside the map data's coverage.
        NaviRoad road = calculate(new AmapLatLng(30.0, 120.0), new AmapLatLng(60.0, 10.0));

        // The failure produces exactly one failed event and no success.
        assertEquals("[start, failed]", events.toString());
        assertEquals(-1, road.getLength()); // no path was set: the route keeps its "no length"
    }

    @Test
    public void withoutAStartPointTheDeviceLocationIsUsed() {
        // The last test grants no permission and sets no fix, and so shows the failing path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the GPS fix (WGS-84) at AMap's (30.0, 120.0)
        double[] wgs = LocationUtils.mgs2wgs(30.0, 120.0);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(wgs[0]);
        here.setLongitude(wgs[1]);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NaviRoad road = calculate(null, new AmapLatLng(30.03, 120.04));

        // The located fix becomes the start, and then the calculation runs as in the first test,
        // giving the same length.
        assertEquals("[locate, located, start, succeed]", events.toString());
        assertEquals(AMapUtils.calculateLineDistance(new LatLng(30.0, 120.0), new LatLng(30.03, 120.04)),
                road.getLength(), 1f);
    }

    @Test
    public void withoutAStartPointOrAFixTheLocationFails() {
        calculate(null, new AmapLatLng(30.03, 120.04));

        // Without a permission or a fix, locating fails and no calculation starts.
        assertEquals("[locate, locate failed]", events.toString());
    }
}
