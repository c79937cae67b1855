package com.prirevan.gooddriver.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The datum changes between GPS fixes, the AMap map and the Baidu route lines, and the distances
 * the point filters use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationUtilsTest {

    private static final double LAT = 31.230416, LNG = 121.473701;

    @Test
    public void datumChangesInvertEachOther() {
        double[] bd = LocationUtils.wgs2bds(LAT, LNG);
        // Inside China the offsets are a few hundred metres.
        float shift = LocationUtils.calcDistanceP2P(LAT, LNG, bd[0], bd[1]);
        assertTrue(String.valueOf(shift), shift > 100 && shift < 2000);
        double[] back = LocationUtils.bds2wgs(bd[0], bd[1]);
        assertEquals(0, LocationUtils.calcDistanceP2P(LAT, LNG, back[0], back[1]), 0.5);

        double[] gcj = LocationUtils.wgs2mgs(LAT, LNG);
        double[] gcjFromBd = LocationUtils.bds2gcj(bd[0], bd[1]);
        assertEquals(0, LocationUtils.calcDistanceP2P(gcj[0], gcj[1], gcjFromBd[0], gcjFromBd[1]), 0.5);

        // Outside China nothing moves.
        assertArrayEquals(new double[]{48.8566, 2.3522}, LocationUtils.wgs2mgs(48.8566, 2.3522), 0);
    }

    @Test
    public void distancesAndNearPoints() {
        // Shanghai to Beijing, about 1067 km.
        assertEquals(1067000, LocationUtils.calcDistanceP2P(LAT, LNG, 39.9042, 116.4074), 5000);
        // Over a city's span the flat formula agrees to a metre.
        assertEquals(LocationUtils.calcDistanceP2P(LAT, LNG, LAT + 0.05, LNG + 0.05),
                LocationUtils.distanceSimplify(LAT, LNG, LAT + 0.05, LNG + 0.05), 1);
        assertTrue(LocationUtils.isNearPoint(LAT, LNG, LAT + 0.00005, LNG));
        assertFalse(LocationUtils.isNearPoint(LAT, LNG, LAT + 0.0002, LNG));
        assertTrue(LocationUtils.isSamePoint(LAT, LNG, LAT + 1e-8, LNG));
        assertFalse(LocationUtils.isSamePoint(LAT, LNG, LAT + 2e-6, LNG));
    }
}
