package com.prirevan.gooddriver.tool;

import android.app.Application;

import com.prirevan.gooddriver.model.local.RouteLineResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's route line decoded into {lat, lng} points, as RouteLineResult and the static-map
 * address take it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeHelperTest {

    @Test
    public void routeLineDecodesToPointsWithSpeeds() {
        // (38.5, -120.2), (40.7, -120.95), (43.252, -126.453) encoded per the format.
        RouteLineResult result = RouteLineResult.getRouteLineResult("_p~iF~ps|U_ulLnnqC_mqNvxq`@", "10,20.5,30");
        List<double[]> points = result.getLatLngs();
        assertEquals(3, points.size());
        assertEquals(38.5, points.get(0)[0], 1e-9);
        assertEquals(-120.2, points.get(0)[1], 1e-9);
        assertEquals(40.7, points.get(1)[0], 1e-9);
        assertEquals(-120.95, points.get(1)[1], 1e-9);
        assertEquals(43.252, points.get(2)[0], 1e-9);
        assertEquals(-126.453, points.get(2)[1], 1e-9);
        assertEquals(20.5f, result.getSpeeds().get(1), 0f);
    }

    @Test
    public void brokenOrEmptyLines() {
        // A line cut inside a value is no route.
        assertNull(CodeHelper.decodeLine("_p~iF~ps|U_"));
        assertNull(CodeHelper.decodeLine("_p~iF\u0001"));
        assertTrue(CodeHelper.decodeLine("").isEmpty());
        assertNull(RouteLineResult.getRouteLineResult("", null));
    }
}
