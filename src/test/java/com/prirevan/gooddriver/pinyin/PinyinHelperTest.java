package com.prirevan.gooddriver.pinyin;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Brand and series names keyed by pinyin for the A-Z index of the vehicle picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinHelperTest {

    @Test
    public void namesBecomeToneLessPinyin() {
        assertEquals("dazhong", PinyinHelper.getPingyin("大众"));
        assertEquals("baomax5", PinyinHelper.getPingyin("宝马X5"));
        assertEquals("", PinyinHelper.getPingyin(null));
    }
}
