/*
 * Tests that opening MainFragmentActivity makes the app send a car status card to a HiCarHost
 * started on the test application. Each test builds a user with one vehicle and a bare DEVICE,
 * sets that user on MainApp and sets up the activity. It then polls the host's recorded calls for
 * reportAtomCapability and reads the card's Bundle. The second test first stores a check report
 * with two trouble codes and looks up both in the DOF cache, so the card holds one described code
 * and one without a description. Background work is awaited after each test so tasks the main
 * screen started do not run into the next one.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.dict.model.DOF;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import host.HiCarHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen reports the car status card to the car once the vehicle's condition is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHiCarCardTest {

    /** The main screen's tasks (no server here: they fail) end within the test, not in the next one. */
    @After
    public void awaitBackgroundWork() {
        BackgroundWork.awaitDone(10000);
    }

    /**
     * Polls for up to 20 seconds, idling the main looper each round so posted work runs, and
     * returns the first recorded call with the given method. It returns null on timeout, so the
     * caller's assertNotNull reports the failure.
     */
    private static HiCarHost.Call awaitCall(HiCarHost host, String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (HiCarHost.Call call : host.getCalls()) {
                if (method.equals(call.method)) return call;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void theStatusCardWithItsHomeShortcutReachesTheCar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started before the screen is set up, so the report made while the activity starts can be
        // recorded.
        HiCarHost host = HiCarHost.start(app);
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(7301); // an id no other test stores trouble codes for
        // A bare device with no readings, which is why the checks below expect zero tyre pressures
        // and no codes.
        vehicle.setDEVICE(new DEVICE());
        USER user = new USER();
        user.setU_ID(3);
        ArrayList<USER_VEHICLE> vehicles = new ArrayList<>();
        vehicles.add(vehicle);
        user.setUSER_VEHICLEs(vehicles);
        // The screen takes the current user from MainApp, so it is set before the activity is
        // built.
        MainApp.mApp.setUser(user);

        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        HiCarHost.Call report = awaitCall(host, "reportAtomCapability");

        assertNotNull("no card reported", report);
        assertEquals(1003001001, report.data.getInt("atomCapabilityId"));
        Bundle card = report.data.getBundle("data");
        assertEquals(60, card.getInt("lifespan"));
        Bundle content = card.getBundle("content");
        ArrayList<Bundle> shortcuts = content.getParcelableArrayList("shortcutSwitch");
        assertEquals("index", shortcuts.get(0).getString("singleClickAction"));
        // no tire reading yet: the card carries zeros rather than failing
        assertEquals(0f, content.getBundle("tirePressure").getFloat("leftFrontTp"), 0f);
        assertEquals(0, content.getParcelableArrayList("alarmCodes").size());
    }

    @Test
    public void aCodeTheDictionaryLacksIsReportedWithoutTheDescriptionBeforeIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HiCarHost host = HiCarHost.start(app);
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(7302); // an id no other test stores trouble codes for
        vehicle.setU_ID(3);
        vehicle.setDEVICE(new DEVICE());
        USER user = new USER();
        user.setU_ID(3);
        ArrayList<USER_VEHICLE> vehicles = new ArrayList<>();
        vehicles.add(vehicle);
        user.setUSER_VEHICLEs(vehicles);
        MainApp.mApp.setUser(user);
        // the last check found a code the dictionary describes, then one it lacks; both were looked up before
        VehicleCheckReport report = new VehicleCheckReport();
        report.setU_ID(3);
        report.setUV_ID(7302);
        report.setUVCR_TIME(new Date());
        // Two codes in this order, P0300 then P3FFF; the card is expected to keep that order.
        report.setDTCList(VehicleCheckReport.UVCR_DTC.toList(Arrays.asList("P0300", "P3FFF"), null));
        // A positive result means the report row was stored.
        assertTrue(CheckDatabaseAgent.addReport(report) > 0);
        DOF.getCache("P0300", null);
        DOF.getCache("P3FFF", null);
        // Polls P0300's cache, idling the main looper, until it is no longer empty or 10 seconds
        // pass.
        long end = System.currentTimeMillis() + 10000;
        while (DOF.getCache("P0300", null).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Waits for the remaining background lookups, including the one for P3FFF, so none is
        // still running when the screen builds the card.
        BackgroundWork.awaitDone(10000);
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        HiCarHost.Call call = awaitCall(host, "reportAtomCapability");

        assertNotNull("no card reported", call);
        ArrayList<Bundle> codes = call.data.getBundle("data").getBundle("content").getParcelableArrayList("alarmCodes");
        assertEquals(2, codes.size());
        // The first code has a description, so its tips are not empty.
        assertNotEquals("", codes.get(0).getString("alarmTips"));
        assertEquals("P3FFF", codes.get(1).getString("alarmCode"));
        // The code without a description still follows the described one, with empty tips.
        assertEquals("", codes.get(1).getString("alarmTips"));
    }
}
