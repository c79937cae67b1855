/*
 * Checks that a finished, not yet uploaded drive is uploaded in the background to a local test
 * server. The upload is triggered either by a connectivity broadcast or by the delayed upload
 * alarm. Each test logs a fresh account in, stores one route through the driving-route database
 * helpers, and then triggers the upload. It then polls until the local list of not-uploaded routes
 * is empty. The @After hook waits for background work, so one test's upload does not run on into
 * the next.
 */
package com.prirevan.gooddriver.components.broadcast;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.module.rearview.DelayBroadcastReceiver;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingRouteDataBaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.task.web.LoginTask;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Date;

import localserver.LocalServer;
import localserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stored drives go to the server in the background: when Wi-Fi comes up (not on mobile data unless
 * asked to), and on the delayed upload the main screen schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadTest {

    /**
     * Started once before the class and stopped once after it; each test adds its own account
     * (driver11, driver12) to its store.
     */
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** The upload goes on after the row is marked (its broadcasts): it ends within the test. */
    @After
    public void awaitUploadEnd() {
        // Waits up to 10000 ms for BackgroundWork to finish.
        BackgroundWork.awaitDone(10000);
    }

    /** Logs a user in on the server and stores one finished drive of theirs, not yet uploaded. */
    private static void storedDrive(String account) {
        // The server is given the MD5 of the password and the login sends the same digest, so both
        // sides must hash the same string the same way.
        sServer.getStore().addAccount(account, null, MD5Utils.MD5("secret"));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask(account, MD5Utils.MD5("secret")).doTaskSync());
        // Inserts the route row for the user the login just set; the returned id is used to read
        // the ROUTE back.
        int lrId = DrivingRouteDataBaseOperation.insertDrivingRoute(UserControler.getUserId(), 0, "LVIN0000000000009", 1600, "92");
        ROUTE route = VehicleRouteDatabaseOperation.getRouteById(lrId);
        // Start one hour ago (3600000 ms) and end 1800000 ms, half an hour, later, so the drive
        // lies wholly in the past.
        Date start = new Date(System.currentTimeMillis() - 3600000);
        route.setR_START_TIME(start);
        route.setR_END_TIME(new Date(start.getTime() + 1800000));
        route.setR_MILEAGE(8.5f);
        // The route goes through both update steps; afterwards exactly one local not-uploaded
        // route must exist, and a successful upload removes it from that list.
        DrivingRouteDataBaseOperation.updateRouteBeforeDriving(route);
        DrivingRouteDataBaseOperation.updateRouteAfterDriving(route);
        assertEquals(1, VehicleRouteDatabaseOperation.getLocalRouteList(false).size());
    }

    private static void network(int type) {
        Application app = RuntimeEnvironment.getApplication();
        // Builds a connected NetworkInfo of the given type and makes it the active network before
        // broadcasting CONNECTIVITY_ACTION, so receivers read the new type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Polls every 20 ms until the deadline, idling the main looper each round so posted upload
     * steps run; success means the not-uploaded route list became empty.
     */
    private static boolean uploadedWithin(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (VehicleRouteDatabaseOperation.getLocalRouteList(false).isEmpty()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void wiFiUploadsTheStoredDriveButMobileDataDoesNotByDefault() throws Exception {
        storedDrive("driver11");

        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the route must still be waiting after a full second, since by default
        // nothing is uploaded on it.
        assertTrue(!uploadedWithin(1000));

        network(ConnectivityManager.TYPE_WIFI);
        // Switching to Wi-Fi must then upload the route within 20 s.
        assertTrue(uploadedWithin(20000));
    }

    @Test
    public void theDelayedUploadFiresAfterItsDelay() throws Exception {
        storedDrive("driver12");
        Application app = RuntimeEnvironment.getApplication();

        // Asks for the upload 30000 ms ahead; the test reads the scheduled alarm instead of
        // waiting that long.
        DelayBroadcastReceiver.postUploadRoute(app, null, 30000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time, in elapsed-realtime terms, is at most 30 s from now.
        assertTrue(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() <= 30000);
        // Fires the alarm by hand: the receiver gets the intent saved in the alarm's
        // PendingIntent.
        new DelayBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        assertTrue(uploadedWithin(20000));
    }
}
