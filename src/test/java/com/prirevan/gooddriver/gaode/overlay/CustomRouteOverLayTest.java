/*
 * Calculates AMapNaviPath routes from A through optional way points and passes each, with a list
 * of traffic statuses, to CustomRouteOverLay. The test then inspects the polylines and markers on
 * a MapView's AMap. Each status covers a length in metres along the route. A new polyline is
 * expected where a status ends, cutting a segment if needed, and the last status is stretched to
 * the route's end. Distances are checked with AMapUtils.calculateLineDistance within small
 * tolerances.
 */
package com.prirevan.gooddriver.gaode.overlay;

import android.app.Application;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * CustomRouteOverLay cuts a route into one line per traffic stretch with the geometry helper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomRouteOverLayTest {

    // About 1113 m apart along a meridian, then about 556 m further.
    private static final NaviLatLng A = new NaviLatLng(30.0, 120.0);
    /**
     * B and C lie due north of A, on the same longitude 120.0.
     */
    private static final NaviLatLng B = new NaviLatLng(30.01, 120.0);
    private static final NaviLatLng C = new NaviLatLng(30.015, 120.0);

    /**
     * Each test gets a new MapView, so the counted polylines and markers are only this test's.
     */
    private final AMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();

    @After
    public void tearDown() {
        // Destroys the navi singleton so a route calculated in one test is not left for the next.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    private AMapNaviPath route(NaviLatLng... wayAndEnd) {
        AMapNavi navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        // All but the last argument are way points and the last is the end; for route(B) the way
        // list is empty.
        List<NaviLatLng> ways = Arrays.asList(wayAndEnd).subList(0, wayAndEnd.length - 1);
        navi.calculateDriveRoute(Collections.singletonList(A),
                Collections.singletonList(wayAndEnd[wayAndEnd.length - 1]), ways, 0);
        // The path is read straight after calculateDriveRoute, with no looper idling in between.
        return navi.getNaviPath();
    }

    /**
     * Distance in metres between a drawn point and a route point, after converting the NaviLatLng
     * to a LatLng.
     */
    private static float metres(LatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(a, new LatLng(b.getLatitude(), b.getLongitude()));
    }

    @Test
    public void aStretchEndingInsideASegmentIsCutAtItsLength() {
        AMapNaviPath path = route(B);
        // A to B is about 1113 m and 400 + 713 = 1113, so the first status ends 400 m in, inside
        // the single A–B segment.
        new CustomRouteOverLay(map, path, Arrays.asList(new AMapTrafficStatus(400, 1), new AMapTrafficStatus(713, 3)))
                .addToMap();

        List<Polyline> lines = map.getPolylines();
        assertEquals(2, lines.size());
        List<LatLng> first = lines.get(0).getPoints();
        List<LatLng> second = lines.get(1).getPoints();
        assertEquals(2, first.size());
        // The cut point is a new point 400 m from A, within 1 m.
        assertEquals(400f, metres(first.get(1), A), 1f);
        // The cut point ends one line and starts the next, which runs to the end of the route.
        assertEquals(first.get(1), second.get(0));
        // The second line ends exactly on B.
        assertEquals(0f, metres(second.get(second.size() - 1), B), 0.01f);
        // Start and end markers.
        assertEquals(2, map.getMapScreenMarkers().size());
    }

    @Test
    public void aStretchEndingOnAPointKeepsThatPointAndTheLastTakesTheRest() {
        AMapNaviPath path = route(B, C);
        // The length of the first step (A to B) makes the first status end exactly on the way
        // point B.
        int ab = path.getSteps().get(0).getLength();
        // The second status, 100 m, is far shorter than B to C at about 556 m.
        new CustomRouteOverLay(map, path, Arrays.asList(new AMapTrafficStatus(ab, 2), new AMapTrafficStatus(100, 4)))
                .addToMap();

        List<Polyline> lines = map.getPolylines();
        assertEquals(2, lines.size());
        List<LatLng> first = lines.get(0).getPoints();
        // The first line ends on B itself rather than on a new cut point.
        assertEquals(0f, metres(first.get(first.size() - 1), B), 0.01f);
        // Statuses shorter than the route: the last one still reaches the end point.
        List<LatLng> second = lines.get(1).getPoints();
        // Although the statuses end short of C, the last line still reaches C.
        assertEquals(0f, metres(second.get(second.size() - 1), C), 0.01f);
        // Start, end and one way point marker.
        assertEquals(3, map.getMapScreenMarkers().size());
    }

    @Test
    public void withoutTrafficOneLineIsDrawnAndRemovedAgain() {
        // With null statuses the whole route is one line made of just A and B.
        CustomRouteOverLay overlay = new CustomRouteOverLay(map, route(B), null);
        overlay.addToMap();
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());

        // destroy removes the line and the start and end markers alike.
        overlay.destroy();
        assertEquals(0, map.getPolylines().size());
        assertEquals(0, map.getMapScreenMarkers().size());
    }
}
