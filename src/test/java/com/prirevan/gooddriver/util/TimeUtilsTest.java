/*
 * Sets the default zone to Asia/Shanghai before each test and restores it after. Parsing and
 * formatting with TimeUtils and the day numbers from getDate then do not depend on the machine's
 * zone. The tests cover round trips between patterns, a null result for text that does not fit,
 * and day counting.
 */
package com.prirevan.gooddriver.util;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Dates the code writes and parses back (database text, server fields, the adapter's
 * yyyyMMddHHmmss records) and the day arithmetic the "today / yesterday" labels rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {

    /**
     * The zone in effect before the test, put back in tearDown so later tests are unaffected.
     */
    private TimeZone mDefault;

    @Before
    public void setUp() {
        mDefault = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mDefault);
    }

    @Test
    public void formatsParseBackToTheSameInstant() {
        // Parsed once; the same Date then formats under several patterns and parses back equal
        // from the compact form.
        Date date = TimeUtils.string2Date("2024-03-01 08:05:09", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2024-03-01 08:05:09", TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("20240301080509", TimeUtils.date2String(date, "yyyyMMddHHmmss"));
        assertEquals(date, TimeUtils.string2Date("20240301080509", "yyyyMMddHHmmss"));
        assertEquals("08:05", TimeUtils.date2String(date, "HH:mm"));
        // 2024-03-01 is a Friday, and the expected text is the label getWeekCN gives for that day.
        assertEquals("星期五", TimeUtils.getWeekCN(date));
    }

    @Test
    public void textThatDoesNotFitGivesNull() {
        // G5_WIFI_AT_RIDXDATE takes a non-null result as a valid adapter date.
        assertNull(TimeUtils.string2Date("20240230", "yyyyMMdd"));
        // Parsing is strict: neither February 30 on the line above nor month 13 here rolls over
        // into a later date.
        assertNull(TimeUtils.string2Date("2024-13-01", "yyyy-MM-dd"));
        assertNull(TimeUtils.string2Date("abc", "HH:mm"));
        // Null text and a null date both give null instead of throwing.
        assertNull(TimeUtils.string2Date(null, "HH:mm"));
        assertNull(TimeUtils.date2String(null, "HH:mm"));
    }

    @Test
    public void daysCountLocalMidnights() {
        long lateEvening = TimeUtils.string2Date("2024-03-01 23:59", "yyyy-MM-dd HH:mm").getTime();
        long nextMorning = TimeUtils.string2Date("2024-03-02 00:01", "yyyy-MM-dd HH:mm").getTime();
        long sameMorning = TimeUtils.string2Date("2024-03-01 00:00", "yyyy-MM-dd HH:mm").getTime();
        // 23:59 and 00:01 the next morning are two minutes apart but on different local days, so
        // getDate differs by 1.
        assertEquals(1, TimeUtils.getDate(nextMorning) - TimeUtils.getDate(lateEvening));
        assertTrue(TimeUtils.isSameDate(sameMorning, lateEvening));
        assertFalse(TimeUtils.isSameDate(lateEvening, nextMorning));
        // Across a month end the difference stays a day count.
        long monthLater = TimeUtils.string2Date("2024-04-01 12:00", "yyyy-MM-dd HH:mm").getTime();
        // March has 31 days, so 2024-03-01 and 2024-04-01 are 31 day numbers apart.
        assertEquals(31, TimeUtils.getDate(monthLater) - TimeUtils.getDate(lateEvening));
    }
}
