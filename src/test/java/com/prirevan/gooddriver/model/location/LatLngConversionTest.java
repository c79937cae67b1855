/*
 * Checks the two coordinate classes in three ways. First, conversion from AmapLatLng to
 * BaiduLatLng and back. Second, their text forms in both orders, including rejection of malformed
 * text. Third, getDistance and the 500 metre nearness test.
 */
package com.prirevan.gooddriver.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LatLngConversionTest
{
    @Test
    public void amapToBaiduAndBackStaysWithinAMetre()
    {
        // Four points at different latitudes, so the size and direction of the shift are checked
        // in more than one place.
        double[][] points = {{39.908823, 116.397470}, {31.230416, 121.473701}, {22.543099, 114.057868}, {45.8, 126.53}};
        for (double[] p : points)
        {
            AmapLatLng amap = new AmapLatLng(p[0], p[1]);
            BaiduLatLng baidu = amap.toBaidu();
            // BD-09 sits a few hundred metres north-east of GCJ-02
            double shift = baidu.getDistance(new BaiduLatLng(amap.getLat(), amap.getLng()));
            assertTrue("shift " + shift, shift > 300 && shift < 1500);
            assertTrue(baidu.getLat() > amap.getLat() && baidu.getLng() > amap.getLng());

            AmapLatLng back = baidu.toAmap();
            // The reverse conversion is not an exact inverse, so the round trip is judged by a
            // distance under one metre.
            assertTrue("round trip error", amap.getDistance(back) < 1.0);
        }
    }

    @Test
    public void textFormsKeepTheirOrderAndRejectBadInput()
    {
        BaiduLatLng baidu = new BaiduLatLng(39.915, 116.404);
        assertEquals("39.915,116.404", baidu.toLatLng());
        assertEquals("116.404,39.915", baidu.toLngLat());
        assertEquals(baidu, BaiduLatLng.fromLatLng(baidu.toLatLng()));

        AmapLatLng amap = AmapLatLng.fromLngLat("116.397,39.908");
        assertEquals(39.908, amap.getLat(), 0);
        assertEquals(116.397, amap.getLng(), 0);
        assertEquals(amap, AmapLatLng.fromLatLng(amap.toLatLng()));

        assertNull(AmapLatLng.fromLatLng(null));
        // A single value, a non-number and three values are all rejected with null rather than an
        // exception.
        assertNull(AmapLatLng.fromLatLng("39.9"));
        assertNull(BaiduLatLng.fromLatLng("39.9,abc"));
        assertNull(BaiduLatLng.fromLatLng("1,2,3"));
    }

    @Test
    public void distanceAndNear500()
    {
        BaiduLatLng a = new BaiduLatLng(39.915, 116.404);
        // 0.004 degree of latitude is about 445 m
        BaiduLatLng b = new BaiduLatLng(39.919, 116.404);
        // 0.005 degree of latitude is about 556 m, past the 500 m limit, while b at about 445 m is
        // inside it.
        BaiduLatLng c = new BaiduLatLng(39.920, 116.404);
        assertEquals(445, a.getDistance(b), 2);
        assertTrue(a.isNear500(b));
        assertTrue(!a.isNear500(c));
        // A null point is never near.
        assertTrue(!a.isNear500(null));
    }
}
