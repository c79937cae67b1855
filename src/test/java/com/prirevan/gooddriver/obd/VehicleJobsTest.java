/*
 * Runs each vehicle job against ObdAdapter on a new connection made through ConnectManager.
 * device() serves jobs that talk only to the adapter, and vehicle() serves those that need the car
 * connected. Listeners are dynamic proxies that log each callback into calls as its name plus
 * first argument, so a job's outcome is the entry just before onStop. Jobs that wait for the car
 * to change get a background driver thread from later, which alters the adapter and moves the
 * Robolectric clock. start() runs on the test thread, and the log is checked as soon as it
 * returns.
 */
package com.prirevan.gooddriver.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirevan.gooddriver.controler.ConnectControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.command.CAN_AT_WF;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnectImpl;
import com.prirevan.gooddriver.obd.vehicle.VehicleDeepCheck;
import com.prirevan.gooddriver.obd.vehicle.VehicleDeepCheckClear;
import com.prirevan.gooddriver.obd.vehicle.VehicleDetect;
import com.prirevan.gooddriver.obd.vehicle.VehicleDeviceUpdate;
import com.prirevan.gooddriver.obd.vehicle.VehicleFirmwareSetting;
import com.prirevan.gooddriver.obd.vehicle.VehicleScan;
import com.prirevan.gooddriver.obd.vehicle.VehicleTireLearn;
import com.prirevan.gooddriver.obd.vehicle.VehicleVoltageCheck;
import com.prirevan.gooddriver.obd.vehicle.perfrom.VehiclePerformDetect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import host.ObdAdapter;

/**
 * The public vehicle jobs, each run on a fresh connection to the stand-in adapter until its
 * listener reports the job's result.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ObdAdapter adapter;
    private USER_VEHICLE vehicle;
    /**
     * Synchronized because proxy callbacks can come from job threads. reported() also locks it
     * while iterating.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        adapter = ObdAdapter.plugIn(app);
        vehicle = ConnectJobTest.logInWithAdapter();
    }

    @After
    public void tearDown() {
        ConnectManager.getInstance().release();
        adapter.unplug();
    }

    /** Connects to the adapter, then to the car when asked, as the jobs' screens do; locks the device. */
    private VehicleConnect connect(final boolean vehicleToo) throws InterruptedException {
        DeviceConnect device = ConnectControler.getDeviceConnect(app, ConnectControler.getObdDevice(vehicle),
                ConnectControler.getVehicleParams(vehicle));
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Object> connected = new AtomicReference<>();
        ConnectManager.getInstance().connectDevice(device, new ConnectManager.OnConnectListener() {
            @Override
            public void onConnectState(int connectType) {
            }

            @Override
            public void onConnectSucceed(DeviceConnect deviceConnect) {
                if (vehicleToo) {
                    ConnectManager.getInstance().connectVehicle(new VehicleConnectImpl(deviceConnect), this);
                } else {
                    // The device is locked before it is handed to a job, and so is the vehicle's
                    // device below.
                    deviceConnect.lock();
                    connected.set(deviceConnect);
                    done.countDown();
                }
            }

            @Override
            public void onConnectSucceed(VehicleConnect vehicleConnect) {
                vehicleConnect.getDeviceConnect().lock();
                connected.set(vehicleConnect);
                done.countDown();
            }

            @Override
            public void onConnectFailed(ConnectError error) {
                connected.set(error);
                done.countDown();
            }

            @Override
            public boolean isCancel() {
                return false;
            }
        });
        // Fails on timeout. If the vehicle was asked for and the connect failed, the cast below
        // throws ClassCastException on the stored error.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Clears the log so that callbacks from earlier jobs do not count toward the next one.
        calls.clear();
        return vehicleToo ? (VehicleConnect) connected.get() : null;
    }

    private VehicleConnect vehicle() throws InterruptedException {
        return connect(true);
    }

    private DeviceConnect device() throws InterruptedException {
        connect(false);
        // connect(false) returns null, so the locked device is fetched from the manager.
        return ConnectManager.getInstance().getDeviceConnect();
    }

    /** A listener that notes each callback by name (and its first argument) and never cancels. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Always false, so every job runs to its end.
            if (method.getName().equals("isCancel")) return false;
            // equals, hashCode and toString are forwarded to the test instance.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            // A List first argument is left out; any other is appended after a space. onResult
            // with 1 logs "onResult 1", and with null it logs "onResult null".
            calls.add(method.getName() + (args != null && args.length > 0 && !(args[0] instanceof List) ? " " + args[0] : ""));
            // Returning null fits only void callbacks.
            return null;
        }));
    }

    /** The driver: after a pause, does something to the car, with the clock moved on by the pause. */
    private static void later(long millis, Runnable action) {
        Thread driver = new Thread(() -> {
            try {
                // A real sleep, so the job's thread sees the change after a real delay. advanceBy
                // then moves SystemClock by the same amount.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
            action.run();
        }, "driver");
        // Daemon, so a driver still sleeping when the test ends does not keep the JVM alive.
        driver.setDaemon(true);
        driver.start();
    }

    /** The job's last report before onStop. */
    private String result() {
        // Relies on onStop being the job's last callback and on at least two calls having been
        // logged.
        return calls.get(calls.size() - 2);
    }

    private boolean reported(String prefix) {
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(prefix)) return true;
            }
        }
        return false;
    }

    @Test
    public void eachVehicleJobReachesItsResult() throws Exception {
        VehicleDetect detect = new VehicleDetect(vehicle());
        detect.setOnVehicleDetectListener(listener(VehicleDetect.OnVehicleDetectListener.class));
        assertTrue(detect.start());
        assertTrue(result().startsWith("onDetectResult"));

        VehicleScan scan = new VehicleScan(device());
        scan.setOnVehicleScanListener(listener(VehicleScan.OnVehicleScanListener.class));
        assertTrue(scan.start());
        assertEquals("onResult null", result());// a fuel calculation mode was found

        VehicleDeepCheck deep = new VehicleDeepCheck(device());
        deep.setOnVehicleDeepCheckListener(listener(VehicleDeepCheck.OnVehicleDeepCheckListener.class));
        assertTrue(deep.start());
        assertTrue(result().startsWith("onResult"));

        // no brand CAN command lists given: nothing to clear
        VehicleDeepCheckClear clear = new VehicleDeepCheckClear(vehicle());
        clear.setOnVehicleClearListener(listener(VehicleDeepCheckClear.OnVehicleClearListener.class));
        assertTrue(clear.start());
        assertEquals("onResult 1", result());

        adapter.rpm = 0;// engine off, ignition on: turning the key makes the voltage dip, then rise
        adapter.voltage = "12.6V";
        VehicleVoltageCheck voltage = new VehicleVoltageCheck(device());
        voltage.setOnVehicleVoltageCheckListener(listener(VehicleVoltageCheck.OnVehicleVoltageCheckListener.class));
        // The voltage dips to 9.8 V after 1 s and rises to 14.1 V at 2.5 s. start() returns once
        // the check has seen both.
        later(1000, () -> adapter.voltage = "9.8V");
        later(2500, () -> adapter.voltage = "14.1V");
        assertTrue(voltage.start());
        // The dip must have been reported as its own event.
        assertTrue(reported("onEvent " + VehicleVoltageCheck.OnVehicleVoltageCheckListener.EVENT_VOLTAGE_DOWN));
        assertEquals("onResult", result());
        // Restores a running engine for the jobs that follow.
        adapter.rpm = 820;

        VehicleTireLearn learn = new VehicleTireLearn(device(), 2, false);
        learn.setOnVehicleTireLearnListener(listener(VehicleTireLearn.OnVehicleTireLearnListener.class));
        assertTrue(learn.start());
        assertEquals("onResult null", result());

        VehicleFirmwareSetting setting = new VehicleFirmwareSetting(device());
        setting.setOnVehicleFirmwareSettingListener(listener(VehicleFirmwareSetting.OnVehicleFirmwareSettingListener.class));
        // Adds one setting, which the log then shows being sent as ATWF1000.
        setting.addCommand(new CAN_AT_WF.Builder().setWindowUpWhileLock(true).build());
        later(1500, setting::stop);// it runs until the screen closes
        assertTrue(setting.start());
        // The double space comes from a first argument whose text begins with a space.
        assertTrue(reported("onUpdateStop  send ATWF1000"));

        // a plain ELM327 has no boot loader: ATBOOT is never accepted
        File firmware = File.createTempFile("firmware", ".bin");
        // Only the length of the file is set here. The job stops at the boot step before its
        // content matters.
        Files.write(firmware.toPath(), new byte[600]);
        VehicleDeviceUpdate update = new VehicleDeviceUpdate(device());
        update.setFile(firmware);
        update.setOnVehicleDeviceUpdateListener(listener(VehicleDeviceUpdate.OnVehicleDeviceUpdateListener.class));
        assertTrue(update.start());
        assertEquals("onError BootDataException", result());

        // pull away to 100 km/h, stop, switch off
        VehiclePerformDetect perform = new VehiclePerformDetect(vehicle());
        perform.setOnVehiclePerformDetectListener(listener(VehiclePerformDetect.OnVehiclePerformDetectListener.class));
        for (int i = 1; i <= 10; i++) {
            final int speed = i * 10;
            // Speed climbs 10 km/h every 300 ms from 0.8 s and reaches 100 at 3.5 s. It drops to 0
            // at 4 s, and the ignition goes off at 5 s.
            later(500 + i * 300, () -> adapter.speed = speed);
        }
        later(4000, () -> adapter.speed = 0);
        later(5000, () -> adapter.ignition = false);
        assertTrue(perform.start());
        // The stop must have been detected before the job's result.
        assertTrue(reported("onDetectStop"));
        assertEquals("onResult null", result());
    }

    @Test
    public void shortFirmwareUpdateReachesFullProgress() throws Exception {
        // With a boot loader, the adapter accepts ATBOOT, so the update can run to the end.
        adapter.bootLoader = true;
        File firmware = File.createTempFile("firmware", ".bin");
        Files.write(firmware.toPath(), new byte[50]);// one padded frame
        VehicleDeviceUpdate update = new VehicleDeviceUpdate(device());
        update.setFile(firmware);
        update.setOnVehicleDeviceUpdateListener(listener(VehicleDeviceUpdate.OnVehicleDeviceUpdateListener.class));
        assertTrue(update.start());
        // Progress must reach 100 even for a single frame.
        assertTrue(calls.contains("onUpdate 100"));
        assertTrue(result().startsWith("onUpdateSucceed"));
    }
}
