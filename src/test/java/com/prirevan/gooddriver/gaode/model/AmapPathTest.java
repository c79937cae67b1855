/*
 * Builds AmapPath objects from hand-made JSON of web driving routes and checks the congestion
 * summary and the search for the differing step. Each step carries a road, a distance, a polyline
 * and traffic sections. The helpers tmc, step and path assemble JSON in the shape parseJson reads,
 * with every distance written as a string.
 */
package com.prirevan.gooddriver.gaode.model;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Web driving routes: steps, their merged traffic and the stretch that sets a route apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmapPathTest {

    /**
     * Every section gets the same short polyline; only distance and status feed the checks.
     */
    private static JSONObject tmc(int distance, String status) throws Exception {
        return new JSONObject().put("distance", String.valueOf(distance)).put("status", status)
                .put("polyline", "120.0,30.0;120.001,30.0");
    }

    private static JSONObject step(String road, int distance, String polyline, JSONObject... tmcs) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject t : tmcs) array.put(t);
        return new JSONObject().put("road", road).put("distance", String.valueOf(distance))
                .put("polyline", polyline).put("tmcs", array);
    }

    private static AmapPath path(JSONObject... steps) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject s : steps) array.put(s);
        // The path totals of 1500 m and 600 s are fixed and are not compared with the steps.
        return (AmapPath) new AmapPath().parseJson(new JSONObject().put("distance", "1500").put("duration", "600")
                .put("steps", array));
    }

    @Test
    public void theWorstLongestTrafficRunNamesTheCongestion() throws Exception {
        // The second step has 700 + 500 m of 拥堵 in a row, then a 缓行 break, then 300 m more. The
        // expected message counts only the longest run, 1200 m, shown as 1.2公里.
        AmapPath path = path(
                step("文一路", 900, "120.0,30.0;120.01,30.0", tmc(300, "畅通"), tmc(600, "缓行")),
                step("学院路", 2000, "120.01,30.0;120.02,30.0", tmc(700, "拥堵"), tmc(500, "拥堵"), tmc(100, "缓行"),
                        tmc(300, "拥堵")));

        AmapStep step = path.getMaxCongestionStep();
        assertEquals("学院路", step.getRoad());
        assertEquals(3, step.getMergeTrafficState());
        assertEquals("拥堵1.2公里", step.getMergeCongestionTrafficMessage());
        // A round trip through JSON keeps the steps and their traffic.
        AmapPath copy = (AmapPath) new AmapPath().parseJson(path.toJsonObject());
        assertEquals("拥堵1.2公里", copy.getMaxCongestionStep().getMergeCongestionTrafficMessage());
    }

    @Test
    public void theDifferingStretchIsTheStepAtAThirdOfTheLongestUnsharedRun() throws Exception {
        // The same step object goes into both routes, so the first step counts as shared.
        JSONObject shared = step("文一路", 500, "120.0,30.0;120.005,30.0");
        // After the shared step, this route adds steps of 250 m and 650 m.
        AmapPath mine = path(shared, step("古墩路", 250, "120.005,30.0;120.0076,30.0"),
                step("天目山路", 650, "120.0076,30.0;120.01,30.0;120.014,30.0"));
        // The other route leaves on a different step, so both later steps of the first route are
        // unshared.
        AmapPath other = path(shared, step("教工路", 800, "120.005,30.0;120.005,30.008"));

        // Unshared run 250 + 650 = 900 m; a third, 300 m, falls in the second step.
        assertEquals("天目山路", mine.findMaxDiffStep(Collections.singletonList(other)).getRoad());
        // A route whose steps are all in the other has none.
        assertNull(path(shared).findMaxDiffStep(Collections.singletonList(mine)));
        // With no congestion there is no congested step.
        assertNull(mine.getMaxCongestionStep());
    }
}
