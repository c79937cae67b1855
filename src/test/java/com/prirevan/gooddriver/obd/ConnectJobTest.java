/*
 * Runs the connect and vehicle jobs against ObdAdapter, plugged into the Robolectric application,
 * for a user logged in by logInWithAdapter. Each connect goes through ConnectManager:
 * connectDevice reports to a Listener, whose device success immediately requests the vehicle
 * connect. The latch is released by the vehicle success or by the first failure. Tests then
 * inspect the ConnectError list, the state callbacks and the commands the adapter recorded in
 * received. tearDown releases the ConnectManager singleton and unplugs the adapter, so no
 * connection carries into the next test.
 */
package com.prirevan.gooddriver.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.ConnectControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.MODE4_MODE;
import com.prirevan.gooddriver.obd.command.MODE9_02_VIN;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.manager.ConnectAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.manager.ObdManager;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannel;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnectImpl;
import com.prirevan.gooddriver.obd.vehicle.VehicleReset;
import com.prirevan.gooddriver.obd.vehicle.VehicleTireCheck;
import com.prirevan.gooddriver.ui.ClassConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import host.ObdAdapter;

/**
 * The OBD jobs through ConnectManager (device then vehicle connect), auto-connect from its alarm,
 * VehicleReset and VehicleTireCheck, for a logged-in user whose car carries the stand-in adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {

    private ObdAdapter adapter;
    private DeviceConnect deviceConnect;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        adapter = ObdAdapter.plugIn(app);
        USER_VEHICLE vehicle = logInWithAdapter();
        // The device and its parameters are read back from the stored vehicle, which depends on
        // logInWithAdapter having stored it first.
        deviceConnect = ConnectControler.getDeviceConnect(app, ConnectControler.getObdDevice(vehicle),
                ConnectControler.getVehicleParams(vehicle));
    }

    /** Logs in a user whose car carries the stand-in adapter, as the login stores it. */
    static USER_VEHICLE logInWithAdapter() {
        // The device is built from JSON in the shape a login reply carries it: Bluetooth module,
        // the adapter's address and password 1234.
        DEVICE box = BaseControler.getObject("{\"P_MODULE\":" + DEVICE.MODULE_BLUETOOTH + ",\"D_MAC_ADDRESS\":\""
                + ObdAdapter.ADDRESS + "\",\"D_MAC_PASSWORD\":\"1234\"}", DEVICE.class);
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(7);
        vehicle.setU_ID(31);
        vehicle.setUV_DEFAULT(1);
        vehicle.setDEVICE(box);
        USER user = new USER();
        user.setU_ID(31);
        user.setUSER_VEHICLEs(new ArrayList<>(Collections.singletonList(vehicle)));
        // Logging in lets VehicleControler find vehicle 7. The object returned comes from that
        // lookup, not from the local one.
        UserControler.loginOrLogout(user);
        return VehicleControler.getVehicleById(7);
    }

    @After
    public void tearDown() {
        // ConnectManager is a singleton, so releasing it here keeps one test's connection out of
        // the next.
        ConnectManager.getInstance().release();
        adapter.unplug();
    }

    /** Connects device then vehicle, as the home screen's connect button does. */
    private static class Listener implements ConnectManager.OnConnectListener {
        /**
         * Counted down once, by either the vehicle success or a failure. Any later callback leaves
         * it at zero.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<VehicleConnect> vehicle = new AtomicReference<>();
        /**
         * Filled from the manager's callbacks and read by the test thread only after the latch has
         * been released.
         */
        final List<ConnectError> failures = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();

        @Override
        public void onConnectState(int connectType) {
            states.add(connectType);
        }

        @Override
        public void onConnectSucceed(DeviceConnect deviceConnect) {
            // Chains the second step. The device success starts the vehicle connect with this same
            // listener, so the vehicle result releases the same latch.
            ConnectManager.getInstance().connectVehicle(new VehicleConnectImpl(deviceConnect), this);
        }

        @Override
        public void onConnectSucceed(VehicleConnect vehicleConnect) {
            vehicle.set(vehicleConnect);
            done.countDown();
        }

        @Override
        public synchronized void onConnectFailed(ConnectError error) {
            failures.add(error);
            done.countDown();
        }

        @Override
        public boolean isCancel() {
            // Never cancels, so the manager runs each step to its end.
            return false;
        }
    }

    private VehicleConnect connect() throws InterruptedException {
        Listener listener = new Listener();
        // A false return means no job was started. The 30-second wait puts a limit on a hang.
        assertTrue(ConnectManager.getInstance().connectDevice(deviceConnect, listener));
        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        // Compared with an empty list so that a failure message shows which ConnectError occurred.
        assertEquals(new ArrayList<ConnectError>(), listener.failures);
        return listener.vehicle.get();
    }

    @Test
    public void connectReachesTheVehicle() throws Exception {
        VehicleConnect vehicle = connect();

        assertTrue(ConnectManager.getInstance().isConnected());
        // The 14.2 V reading comes back from the adapter over the vehicle connection.
        assertEquals(0, vehicle.getSupportProtocol());
        assertEquals(14.2f, vehicle.getVoltage().getValue(), 0.01f);
        // The adapter logs every command it receives. This checks that echo off, automatic
        // protocol, the supported-PID query and an rpm read were all sent.
        assertTrue(adapter.received.containsAll(Arrays.asList("ATE0", "ATSP0", "0100", "010C")));
    }

    @Test
    public void autoConnectFiresFromItsAlarmAndStartsTheDrivingService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh process: the agent is built for this application
        Field instance = ConnectAgent.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the static field through reflection makes getInstance below build a new agent
        // for this test's application instead of reusing an earlier one.
        instance.set(null, null);
        ObdManager.init(app);

        // Vehicle 7 was stored by logInWithAdapter in setUp.
        ConnectAgent.getInstance(app).startAutoConnect(VehicleControler.getVehicleById(7));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The auto-connect alarm repeats every 20 seconds. fireAlarm delivers it at once instead
        // of waiting.
        assertEquals(20000L, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();// ConnectReceiver

        Intent started = null;
        // The connect runs off the test thread, so this polls up to 300 times at 100 ms, about 30
        // seconds, for the driving service to start.
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).peekNextStartedService();
        }
        assertNotNull(started);
        assertEquals(ClassConfig.getDrivingService().getName(), started.getComponent().getClassName());
        // After an auto-connect, the device connection is left locked.
        assertTrue(ConnectManager.getInstance().getDeviceConnect().isLock());
        assertTrue(adapter.received.contains("010C"));
        // Cancels the repeating alarm so it does not outlive the test.
        ConnectAgent.getInstance(app).cancelAutoConnect();
    }

    @Test
    public void refusedConnectionFailsOnce() throws Exception {
        // switchOff makes the adapter refuse the Bluetooth link.
        adapter.switchOff();
        Listener listener = new Listener();
        ConnectManager.getInstance().connectDevice(deviceConnect, listener);
        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        // Waits half a second past the latch so that a second failure, if one came, would be
        // caught by the assertion below.
        Thread.sleep(500);
        assertEquals(Arrays.asList(ConnectError.ConnectFailedNormal), listener.failures);
        // Only the device-connect state is reported, because the vehicle step is never reached.
        assertEquals(Arrays.asList(ConnectManager.OnConnectListener.CONNECT_DEVICE), listener.states);
        assertTrue(!ConnectManager.getInstance().isConnected());
    }

    private ConnectError connectExpectingFailure() throws InterruptedException {
        Listener listener = new Listener();
        ConnectManager.getInstance().connectDevice(deviceConnect, listener);
        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        // A success would release the latch with no failures recorded, so this check would fail.
        assertEquals(1, listener.failures.size());
        return listener.failures.get(0);
    }

    @Test
    public void ignitionOffIsReportedAsVehicleOff() throws Exception {
        // The device link works but the ignition is off. The vehicle connect must report
        // VehicleOff, and no rpm read may be sent.
        adapter.ignition = false;
        assertEquals(ConnectError.VehicleOff, connectExpectingFailure());
        assertTrue(!adapter.received.contains("010C"));
    }

    @Test
    public void vehicleResetReadsAndClearsTroubleCodes() throws Exception {
        VehicleConnect vehicle = connect();
        final List<String> before = new ArrayList<>();
        final AtomicInteger after = new AtomicInteger(-1);
        final AtomicInteger result = new AtomicInteger(-1);

        VehicleReset reset = new VehicleReset(vehicle);
        reset.setOnVehicleResetListener(new VehicleReset.OnVehicleResetListener() {
            @Override
            public void beforeResetResult(int count, List<String> codes, List<DATA_BUS_OBD> data, MODE9_02_VIN vin, MODE4_MODE clear) {
                before.addAll(codes);
            }

            @Override
            public void afterResetResult(int count, List<String> codes, List<DATA_BUS_OBD> data) {
                after.set(count);
            }

            @Override
            public void onError(ConnectError error) {
                // Any error fails the test from inside the job's callback.
                throw new AssertionError(error);
            }

            @Override
            public void onResult(int r) {
                result.set(r);
            }

            @Override
            public void onStart(VehicleChannel channel) {
            }

            @Override
            public void onStop(VehicleChannel channel) {
            }

            @Override
            public boolean isCancel() {
                return false;
            }
        });
        // The checks follow start() directly, so the job's callbacks must all have run before it
        // returns.
        assertTrue(reset.start());

        // The adapter starts with P0133 and P0300 stored. After the clear, the reported count is 0
        // and the adapter's own list is empty.
        assertEquals(Arrays.asList("P0133", "P0300"), before);
        assertEquals(0, after.get());
        assertEquals(0, result.get());
        assertTrue(adapter.troubleCodes.isEmpty());
    }

    @Test
    public void tireCheckReadsFourTyres() throws Exception {
        connect();
        // Indexed by each tyre's getIndex(), from 0 to 3.
        final TIRE_AT_T[] tires = new TIRE_AT_T[4];
        final AtomicInteger updates = new AtomicInteger();
        VehicleTireCheck check = new VehicleTireCheck(deviceConnect);
        check.setOnVehicleTireCheckListener(new VehicleTireCheck.OnVehicleTireCheckListener() {
            @Override
            public void onUpdate(TIRE_AT_T tire) {
                tires[tire.getIndex()] = tire;
                updates.incrementAndGet();
            }

            @Override
            public void onError(ConnectError error) {
            }

            @Override
            public void onStart(VehicleChannel channel) {
            }

            @Override
            public void onStop(VehicleChannel channel) {
            }

            @Override
            public boolean isCancel() {
                // the job stamps readings with SystemClock, which only moves when the test moves it
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                // Ends the job once four updates have arrived.
                return updates.get() >= 4;
            }
        });
        assertTrue(check.start());

        for (int i = 0; i < 4; i++) {
            assertNotNull(tires[i]);
            // Each tyre's pressure must match the value the adapter holds for that position.
            assertEquals(adapter.tirePressures[i], tires[i].getPressure(), 0.01f);
        }
    }
}
