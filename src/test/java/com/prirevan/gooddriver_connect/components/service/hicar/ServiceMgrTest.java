/*
 * Plays the car's host: it binds the app's HiCar service and sends shortcut actions, then checks
 * which activity, if any, was started.
 */
package com.prirevan.gooddriver_connect.components.service.hicar;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.HiCarHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car's host binds the app's HiCar service and taps its shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceMgrTest {

    @Test
    public void theIndexActionOpensTheMainScreenAndOthersDoNothing() {
        Application app = RuntimeEnvironment.getApplication();
        HiCarHost host = HiCarHost.start(app);
        host.bindCarService(ServiceMgr.class);

        // The reply's errorCode of 0 is the success answer for the index action.
        Bundle reply = host.sendAction("index");

        assertEquals(0, reply.getInt("errorCode"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a service, not an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        host.sendAction("navi");
        // null means no activity was started after index's; navi leaves the screen as it is.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
