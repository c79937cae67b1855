/*
 * Builds a learned commute in the analysis database and checks what DrivingRoadRecommend offers
 * and how a line group follows the car along it. setUp logs in user 31, stores two lines of one
 * group (the straight main line and an eastward detour), both from home to work, and six trips;
 * tearDown removes the lines again. recommendAt wires a recommender to a recording proxy listener
 * and waits for its first callback, while the remaining tests drive a stored group or line
 * directly with NowGrid fixes.
 */
package com.prirevan.gooddriver.module.driving;

import android.os.Looper;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.module.amap.controler.NaviRoadGroupControler;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.NowGrid;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GRID;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_SIMPLE;
import com.prirevan.gooddriver.module.analyze.model.RouteSimple;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.sqlite.analyze.AnalyzeDatabaseAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The learned commute-line recommendation, from the user's stored trips and lines (Baidu
 * coordinates): a main line straight north from home to work, and a second line that leaves it
 * eastwards and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingRoadRecommendTest {

    /**
     * The three longitudes share HOME_LAT and WORK_LAT: LNG carries the straight line and both
     * ends of the detour, and EAST, 0.003 degrees further, carries only the detour's northward
     * leg.
     */
    private static final int U_ID = 31;
    private static final double HOME_LAT = 30.2800, WORK_LAT = 30.3000, LNG = 120.1500, EAST = 120.1530;

    /**
     * Kept in step by index: calls.get(i) names the i-th listener callback and args.get(i) holds
     * its arguments.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        USER user = new USER();
        user.setU_ID(U_ID);
        UserControler.loginOrLogout(user);

        // The straight line is 201 cells, 0.02 degrees north in 0.0001 steps; the detour goes 50
        // cells north, 30 east, 100 north, 30 west and 50 north, so it meets the main line only
        // below 30.2850 and above 30.2950.
        List<double[]> straight = new ArrayList<>();
        walk(straight, HOME_LAT, LNG, WORK_LAT, LNG);
        List<double[]> detour = new ArrayList<>();
        walk(detour, HOME_LAT, LNG, 30.2850, LNG);
        walk(detour, 30.2850, LNG, 30.2850, EAST);
        walk(detour, 30.2850, EAST, 30.2950, EAST);
        walk(detour, 30.2950, EAST, 30.2950, LNG);
        walk(detour, 30.2950, LNG, WORK_LAT, LNG);
        // Clearing first means a line left by an earlier run cannot add a third line to the group.
        AnalyzeDatabaseAgent.deleteAllLine(U_ID);
        // Both lines go into group 1 with the same ends; the higher paired rate (8 against 3) is
        // the one the tests expect as the main line.
        AnalyzeDatabaseAgent.addLine(line(1, 8, straight));
        AnalyzeDatabaseAgent.addLine(line(2, 3, detour));

        // five trips home to work, one elsewhere
        List<RouteSimple> trips = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            JSONObject trip = new JSONObject().put("R_ID", i + 1).put("R_START_TIME", "2026-12-0" + (i + 1) + " 08:00:00")
                    .put("R_START_LAT", HOME_LAT).put("R_START_LNG", LNG)
                    .put("R_END_LAT", i < 5 ? WORK_LAT : 30.2500).put("R_END_LNG", LNG).put("R_END_ADDR", i < 5 ? "公司" : "超市");
            // parseJson returns the base type, hence the cast; the user id is set afterwards
            // because the JSON carries none.
            RouteSimple route = (RouteSimple) new RouteSimple().parseJson(trip);
            route.setU_ID(U_ID);
            trips.add(route);
        }
        AnalyzeDatabaseAgent.addRouteList(trips, false);
    }

    /**
     * The analysis database is one per process and outlives the test: the next test's user 31 (the
     * drive tests') has learned no lines, or the recommendation would take over its drive.
     */
    @After
    public void tearDown() {
        AnalyzeDatabaseAgent.deleteAllLine(U_ID);
    }

    /** Grid cells (0.0001 degree) from one point to another along a straight street. */
    private static void walk(List<double[]> cells, double lat1, double lng1, double lat2, double lng2) {
        // Steps are counted along the longer axis, e.g. 30.2850 to 30.2950 is 0.01 / 0.0001 = 100
        // steps, and rounding absorbs floating-point error in the quotient.
        int n = (int) Math.round(Math.max(Math.abs(lat2 - lat1), Math.abs(lng2 - lng1)) / 0.0001);
        // Once the list holds cells, the first point is skipped because it is the previous
        // segment's last cell, so joined segments do not repeat a cell.
        for (int i = cells.isEmpty() ? 0 : 1; i <= n; i++)
            cells.add(new double[]{lat1 + (lat2 - lat1) * i / n, lng1 + (lng2 - lng1) * i / n});
    }

    private static USER_COMMON_LINE_SIMPLE line(int id, int rate, List<double[]> cells) throws Exception {
        JSONArray grids = new JSONArray();
        for (double[] cell : cells)
            grids.put(new JSONObject().put("ULG_LAT", USER_COMMON_LINE_GRID.getLatIndex(cell[0])).put("ULG_LNG", USER_COMMON_LINE_GRID.getLngIndex(cell[1])));
        JSONObject json = new JSONObject().put("U_ID", U_ID).put("UCL_ID", id).put("UCLG_ID", 1).put("UCL_RATE_PAIRED", rate)
                .put("UCL_BEGIN_LAT", HOME_LAT).put("UCL_BEGIN_LNG", LNG).put("UCL_BEGIN_ADDR", "家")
                .put("UCL_END_LAT", WORK_LAT).put("UCL_END_LNG", LNG).put("UCL_END_ADDR", "公司")
                .put("UCL_UPDATE_TIME", "2026-12-01 00:00:00").put("GRIDs", grids);
        return (USER_COMMON_LINE_SIMPLE) new USER_COMMON_LINE_SIMPLE().parseJson(json);
    }

    private static LocationData fix(double lat, double lng, float speed, float bearing) {
        LocationData data = new LocationData();
        data.setLat(lat);
        data.setLng(lng);
        data.setSpeed(speed);
        data.setBearing(bearing);
        // Stamped with the current time so every fix is as fresh as a live GPS fix.
        data.setTime(System.currentTimeMillis());
        return data;
    }

    private DrivingRoadRecommend recommendAt(double lat, double lng) throws Exception {
        DrivingRoadRecommend recommend = new DrivingRoadRecommend(RuntimeEnvironment.getApplication()) {
            @Override
            protected NaviRoad getNaviRoad() {
                // With no navigation road the recommender has only the learned group and the
                // current fix to go on.
                return null;
            }
        };
        recommend.setOnDrivingRoadRecommendListener((DrivingRoadRecommend.OnDrivingRoadRecommendListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DrivingRoadRecommend.OnDrivingRoadRecommendListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] a) {
                        Class<?>[] types = method.getParameterTypes();
                        // The last parameter's type tells apart overloads that share a name, so
                        // onRecommend with a group reads differently from onRecommend with a
                        // single line.
                        calls.add(method.getName() + "(" + (types.length == 0 ? "" : types[types.length - 1].getSimpleName()) + ")");
                        args.add(a);
                        return null;
                    }
                }));
        recommend.setLearnGroup(NaviRoadGroupControler.getLearnGroups(U_ID));
        recommend.onLocationChanged(fix(lat, lng, 0, 0));
        recommend.startRecommend();
        // Polls for at most 200 rounds of 20 ms, about four seconds, running posted main-thread
        // work each round and stopping at the first callback.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recommend;
    }

    @Test
    public void atHomeTheCommuteGroupIsRecommended() throws Exception {
        recommendAt(HOME_LAT, LNG);

        assertEquals("[onRecommend(USER_COMMON_LINE_GROUP)]", calls.toString());
        // The group is the callback's second argument; both stored lines count as pass lines while
        // the car stands at home.
        USER_COMMON_LINE_GROUP group = (USER_COMMON_LINE_GROUP) args.get(0)[1];
        assertEquals(1, group.getGroupId());
        assertEquals(2, group.getPassLines(null).size());
        assertEquals(8, group.getMainLine().getUCL_RATE_PAIRED());
    }

    @Test
    public void awayFromHomeTheEndIsReachedByAnAmapRoute() throws Exception {
        // 0.02 degrees east of home, off every stored cell, so no learned group applies and the
        // single line built for the commute's end is offered instead.
        recommendAt(30.2900, 120.1700);

        assertEquals("[onRecommend(USER_COMMON_LINE)]", calls.toString());
        USER_COMMON_LINE line = (USER_COMMON_LINE) args.get(0)[1];
        // An id of -1 marks the line as built for this start rather than loaded from the stored
        // lines.
        assertEquals(-1, line.getId());
        assertFalse(line.isPassLine());
        assertEquals(WORK_LAT, line.getUCL_END_LAT(), 1e-9);
    }

    @Test
    public void leavingTheMainLineDropsItAtTheDecisionPoint() throws Exception {
        USER_COMMON_LINE_GROUP group = NaviRoadGroupControler.getGroup(1, 1);
        // The start line is marked and the decision points are built before any fix, since
        // changeLineState measures the car against them.
        group.markStartLine();
        group.createDecisionPoints();

        // 30.2830 still lies on the stretch both lines share, so neither is dropped.
        group.changeLineState(new NowGrid(fix(30.2830, LNG, 40, 0)));
        assertFalse(group.isLineStateChanged());
        // This point lies on the detour's east leg only, so the main line leaves the group and the
        // detour, id 2, is the single pass line left.
        group.changeLineState(new NowGrid(fix(30.2900, EAST, 40, 0)));
        assertTrue(group.isLineStateChanged());
        assertEquals(Collections.singletonList(2), ids(group.getPassLines(null)));
    }

    @Test
    public void drivingAwayFromTheEndIsReversing() throws Exception {
        USER_COMMON_LINE line = NaviRoadGroupControler.getGroup(1, 1).getMainLine();
        line.onLocationChanged(new NowGrid(fix(30.2900, LNG, 40, 0)));
        assertEquals(0, line.getNaviState());
        // below 30 km/h the heading is not trusted, so the car is still on the line
        line.onLocationChanged(new NowGrid(fix(30.2900, LNG, 20, 180)));
        assertEquals(0, line.getNaviState());
        // 0.01 degrees east is off the line, which reads as state 1.
        line.onLocationChanged(new NowGrid(fix(30.2900, 120.1600, 40, 90)));
        assertEquals(1, line.getNaviState());
        // Four fixes heading south back along the line, moving away from its end at 40 km/h, give
        // state -2.
        for (double lat : new double[]{30.2890, 30.2880, 30.2870, 30.2860})
            line.onLocationChanged(new NowGrid(fix(lat, LNG, 40, 180)));
        assertEquals(-2, line.getNaviState());
    }

    private static List<Integer> ids(java.util.Collection<USER_COMMON_LINE> lines) {
        List<Integer> ids = new ArrayList<>();
        // Ids follow the iteration order of the given collection.
        for (USER_COMMON_LINE line : lines) ids.add(line.getId());
        return ids;
    }
}
