/*
 * Checks PhoneHelper.isRearview on width and height pairs: only the two landscape strips of about
 * 2.67:1 count as a mirror, while portrait screens, 16:9, 2400x1080 and a zero height do not.
 */
package com.prirevan.gooddriver.module.phone;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screen test the start uses to tell a rearview mirror from a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneHelperTest {

    @Test
    public void onlyWideStripScreensAreMirrors() {
        assertTrue(PhoneHelper.isRearview(1280, 480));
        assertTrue(PhoneHelper.isRearview(1920, 720));
        assertFalse(PhoneHelper.isRearview(1080, 1920));
        assertFalse(PhoneHelper.isRearview(1920, 1080));
        // At 2.22:1 this is wider than 16:9, yet it is still not a mirror; the accepted strips are
        // 2.67:1.
        assertFalse(PhoneHelper.isRearview(2400, 1080));
        assertFalse(PhoneHelper.isRearview(480, 1280));
        // A zero height must give false rather than fail.
        assertFalse(PhoneHelper.isRearview(1280, 0));
    }
}
