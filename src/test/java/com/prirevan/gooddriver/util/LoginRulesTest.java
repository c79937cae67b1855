package com.prirevan.gooddriver.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules LoginActivity's form rests on: which accounts count as mobile numbers (they get the
 * account-type lookup) and the password digest the login and the password reset send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRulesTest {

    @Test
    public void mobileNumbersAreElevenDigitsFromThirteenOn() {
        assertTrue(PatternUtils.isMobile("13812345678"));
        assertTrue(PatternUtils.isMobile("19912345678"));
        assertFalse(PatternUtils.isMobile("12812345678"));
        assertFalse(PatternUtils.isMobile("1381234567"));
        assertFalse(PatternUtils.isMobile("138123456789"));
        assertFalse(PatternUtils.isMobile("1381234567a"));
        assertFalse(PatternUtils.isMobile("driver@mail"));
        assertFalse(PatternUtils.isMobile(""));
        assertFalse(PatternUtils.isMobile(null));
    }

    @Test
    public void passwordDigestIsLowerCaseHexSoLoginAndResetAgree() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.MD5("123456"));
        // The reset sends MD5(p).toLowerCase(), the login MD5(p): the same text for one password.
        String digest = MD5Utils.MD5("密码Pass1");
        assertEquals(32, digest.length());
        assertEquals(digest.toLowerCase(), digest);
    }
}
